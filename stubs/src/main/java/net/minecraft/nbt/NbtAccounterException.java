// Stand-in for the game's NbtAccounterException: NBT being read went over its size or depth quota.
package net.minecraft.nbt;

public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}
