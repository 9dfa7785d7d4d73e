// Stand-in for the game's LevelEntityGetter: a level's entity lookup (only named here).
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
}
