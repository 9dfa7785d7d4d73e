// Stand-in for the game's LightChunkGetter: where a light engine gets chunks from.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;

public interface LightChunkGetter {
    LightChunk getChunkForLighting(int chunkX, int chunkZ);

    BlockGetter getLevel();
}
