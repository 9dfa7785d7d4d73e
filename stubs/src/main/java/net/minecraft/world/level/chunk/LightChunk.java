// Stand-in for the game's LightChunk: a chunk as seen by lighting (only named here).
package net.minecraft.world.level.chunk;

public interface LightChunk {
}
