// Stand-in for the game's DataFixTypes: data kinds; the stand-in returns data unchanged.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;
import net.minecraft.nbt.CompoundTag;

public enum DataFixTypes {
    LEVEL, PLAYER;

    public CompoundTag updateToCurrentVersion(DataFixer fixer, CompoundTag tag, int version) {
        return tag;
    }
}
