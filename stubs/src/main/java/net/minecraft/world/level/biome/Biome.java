// Stand-in for the game's Biome: a biome (only named here).
package net.minecraft.world.level.biome;

public class Biome {
}
