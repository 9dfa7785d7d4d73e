// Stand-in for the game's NbtUtils: the data version stored in a tag.
package net.minecraft.nbt;

public final class NbtUtils {
    public static int getDataVersion(CompoundTag tag) {
        return tag.getIntOr("DataVersion", -1);
    }
}
