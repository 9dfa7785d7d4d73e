// Stand-in for the game's WorldBorder: a level's world border (only named here).
package net.minecraft.world.level.border;

public class WorldBorder {
}
