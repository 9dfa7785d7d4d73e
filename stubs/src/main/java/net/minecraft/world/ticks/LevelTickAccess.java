// Stand-in for the game's LevelTickAccess: a level's scheduled ticks (only named here).
package net.minecraft.world.ticks;

public interface LevelTickAccess<T> {
}
