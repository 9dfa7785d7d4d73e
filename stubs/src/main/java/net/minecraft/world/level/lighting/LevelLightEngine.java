// Stand-in for the game's LevelLightEngine: a level's block and sky light (holds its settings only).
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.chunk.LightChunkGetter;

public class LevelLightEngine {
    protected final LightChunkGetter chunkSource;
    protected final boolean hasBlockLight;
    protected final boolean hasSkyLight;

    public LevelLightEngine(LightChunkGetter chunkSource, boolean hasBlockLight, boolean hasSkyLight) {
        this.chunkSource = chunkSource;
        this.hasBlockLight = hasBlockLight;
        this.hasSkyLight = hasSkyLight;
    }
}
