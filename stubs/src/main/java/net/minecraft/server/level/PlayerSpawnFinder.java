// Stand-in for the game's PlayerSpawnFinder: finds a safe spawn near a block (here: its bottom centre).
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class PlayerSpawnFinder {
    public static CompletableFuture<Vec3> findSpawn(ServerLevel level, BlockPos pos) {
        return CompletableFuture.completedFuture(new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5));
    }
}
