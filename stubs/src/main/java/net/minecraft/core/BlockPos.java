// Stand-in for the game's BlockPos: integer block coordinates.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.util.Mth;

public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static final Codec<BlockPos> CODEC = Codec.of(
            pos -> new IntArrayTag(new int[] { pos.x, pos.y, pos.z }),
            tag -> {
                // Decoding casts and indexes with no check, so a wrong tag or a short array
                // throws, where the game's codec returns an error.
                int[] a = ((IntArrayTag) tag).value();
                return new BlockPos(a[0], a[1], a[2]);
            });

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos above() {
        return new BlockPos(x, y + 1, z);
    }

    public BlockPos below() {
        return new BlockPos(x, y - 1, z);
    }
}
