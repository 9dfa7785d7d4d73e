// Stand-in for the game's PlayerAdvancements: a player's advancement progress, kept as the JSON text of its file.
package net.minecraft.server;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;

public class PlayerAdvancements {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Path playerSavePath;
    private final ServerPlayer player;
    /**
     * Holds the file's JSON as raw text; the game's class parses it into progress for each
     * advancement.
     */
    private String json = "{}";

    public PlayerAdvancements(Path playerSavePath, ServerPlayer player) {
        this.playerSavePath = playerSavePath;
        this.player = player;
        try {
            if (Files.isRegularFile(playerSavePath)) {
                json = Files.readString(playerSavePath);
            }
        } catch (IOException e) {
            LOGGER.error("Couldn't read player advancements from {}", playerSavePath, e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(playerSavePath.getParent());
            Files.writeString(playerSavePath, json);
        } catch (IOException e) {
            LOGGER.error("Couldn't save player advancements to {}", playerSavePath, e);
        }
    }
}
