// Stand-in for the game's PlayerDataStorage: reads and writes players' data as gzip NBT files <playerDir>/<uuid>.dat.
package net.minecraft.world.level.storage;

import com.mojang.datafixers.DataFixer;
import com.mojang.logging.LogUtils;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.player.Player;
import org.slf4j.Logger;

public class PlayerDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final File playerDir;
    protected final DataFixer fixerUpper;

    public PlayerDataStorage(File playerDir, DataFixer fixerUpper) {
        this.playerDir = playerDir;
        this.fixerUpper = fixerUpper;
    }

    public void save(Player player) {
        try (ProblemReporter.ScopedCollector reporter =
                new ProblemReporter.ScopedCollector(player.problemPath(), LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(reporter, player.registryAccess());
            player.saveWithoutId(output);
            Path playerDirPath = this.playerDir.toPath();
            Files.createDirectories(playerDirPath);
            // Writes straight to <uuid>.dat, while the game's class writes a temporary file and
            // swaps it in, keeping the previous file as <uuid>.dat_old.
            NbtIo.writeCompressed(output.buildResult(), playerDirPath.resolve(player.getStringUUID() + ".dat"));
        } catch (Exception e) {
            LOGGER.warn("Failed to save player data for {}", player.getPlainTextName(), e);
        }
    }

    public Optional<CompoundTag> load(NameAndId nameAndId) {
        // Only the .dat file is tried here, while the game's class falls back to .dat_old when
        // .dat is missing or unreadable.
        Optional<CompoundTag> tag = this.load(nameAndId, ".dat");
        return tag.map(t -> DataFixTypes.PLAYER.updateToCurrentVersion(this.fixerUpper, t, NbtUtils.getDataVersion(t)));
    }

    private Optional<CompoundTag> load(NameAndId nameAndId, String suffix) {
        File file = new File(this.playerDir, String.valueOf(nameAndId.id()) + suffix);
        if (!file.isFile()) {
            return Optional.empty();
        }
        try {
            return Optional.of(NbtIo.readCompressed(file.toPath(), NbtAccounter.unlimitedHeap()));
        } catch (Exception e) {
            LOGGER.warn("Failed to load player data for {}", nameAndId.name(), e);
            return Optional.empty();
        }
    }
}
