// Stand-in for the game's ChunkSource: a level's chunk provider (only named here).
package net.minecraft.world.level.chunk;

public class ChunkSource {
}
