// Stand-in for the game's ServerStatsCounter: a player's statistics, kept as the JSON text of its stats file.
package net.minecraft.stats;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;

public class ServerStatsCounter {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Path file;
    private String json = "{\"stats\":{}}";

    public ServerStatsCounter(MinecraftServer server, Path file) {
        this.file = file;
        try {
            if (Files.isRegularFile(file)) {
                json = Files.readString(file);
            }
        } catch (IOException e) {
            LOGGER.error("Couldn't read statistics file {}", file, e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            // Writes back the text read at construction unchanged, whereas the game serializes its
            // parsed stats.
            Files.writeString(file, json);
        } catch (IOException e) {
            LOGGER.error("Couldn't save stats to {}", file, e);
        }
    }
}
