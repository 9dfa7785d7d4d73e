// Stand-in for the game's PackRepository: the data packs available from some sources.
package net.minecraft.server.packs.repository;

import java.util.List;

public class PackRepository {
    private final List<ServerPacksSource> sources;

    public PackRepository(ServerPacksSource... sources) {
        this.sources = List.of(sources);
    }
}
