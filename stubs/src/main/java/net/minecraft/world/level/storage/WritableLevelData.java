// Stand-in for the game's WritableLevelData: level data that can be changed.
package net.minecraft.world.level.storage;

public interface WritableLevelData extends LevelData {
}
