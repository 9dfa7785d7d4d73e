// Stand-in for the game's LevelData: what a level knows about its world (respawn point, time, hardcore, difficulty).
package net.minecraft.world.level.storage;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public interface LevelData {
    RespawnData getRespawnData();

    long getGameTime();

    boolean isHardcore();

    Difficulty getDifficulty();

    boolean isDifficultyLocked();

    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
        public static final MapCodec<RespawnData> MAP_CODEC = MapCodec.of((data, out) -> {
            out.store("dimension", Level.RESOURCE_KEY_CODEC, data.dimension());
            out.store("pos", BlockPos.CODEC, data.pos());
            out.putFloat("yaw", data.yaw());
            out.putFloat("pitch", data.pitch());
        }, in -> new RespawnData(Level.RESOURCE_KEY_CODEC.decode(in.get("dimension")),
                BlockPos.CODEC.decode(in.get("pos")), in.getFloatOr("yaw", 0.0f), in.getFloatOr("pitch", 0.0f)));

        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
            return new RespawnData(dimension, pos, yaw, pitch);
        }
    }
}
