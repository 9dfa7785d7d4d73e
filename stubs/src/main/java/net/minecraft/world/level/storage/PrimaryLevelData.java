// Stand-in for the game's PrimaryLevelData: a world's level.dat (name, game type, hardcore).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public record PrimaryLevelData(String levelName, GameType gameType, boolean hardcore) implements WritableLevelData {

    /** Reads worldDir/level.dat; a missing file is written as a survival world named after the folder. */
    public static PrimaryLevelData read(Path worldDir) throws IOException {
        Path file = worldDir.resolve(LevelResource.LEVEL_DATA_FILE.id());
        if (!Files.isRegularFile(file)) {
            CompoundTag data = new CompoundTag();
            data.putString("LevelName", worldDir.getFileName().toString());
            data.putInt("GameType", 0);
            data.putBoolean("hardcore", false);
            CompoundTag root = new CompoundTag();
            root.put("Data", data);
            Files.createDirectories(worldDir);
            NbtIo.writeCompressed(root, file);
        }
        CompoundTag data = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompoundOrEmpty("Data");
        return new PrimaryLevelData(data.getStringOr("LevelName", ""), GameType.byId(data.getIntOr("GameType", 0)),
                data.getBooleanOr("hardcore", false));
    }

    @Override
    public RespawnData getRespawnData() {
        // Always the overworld at 0, 64, 0 facing 0, 0, not the saved respawn point that the
        // game's class returns.
        return RespawnData.of(Level.OVERWORLD, new BlockPos(0, 64, 0), 0, 0);
    }

    @Override
    public long getGameTime() {
        // Always 0 here, while the game's class returns the world's saved time.
        return 0;
    }

    @Override
    public boolean isHardcore() {
        return hardcore;
    }

    @Override
    public Difficulty getDifficulty() {
        // Always NORMAL here, not the saved difficulty.
        return Difficulty.NORMAL;
    }

    @Override
    public boolean isDifficultyLocked() {
        return false;
    }
}
