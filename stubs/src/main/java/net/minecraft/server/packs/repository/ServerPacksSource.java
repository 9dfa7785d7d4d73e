// Stand-in for the game's ServerPacksSource: the built-in (vanilla) data packs.
package net.minecraft.server.packs.repository;

import net.minecraft.world.level.validation.DirectoryValidator;

public class ServerPacksSource {
    private final DirectoryValidator validator;

    public ServerPacksSource(DirectoryValidator validator) {
        this.validator = validator;
    }
}
