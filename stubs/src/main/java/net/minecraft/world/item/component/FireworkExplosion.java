// Stand-in for the game's FireworkExplosion: one firework explosion (only named here).
package net.minecraft.world.item.component;

public class FireworkExplosion {
}
