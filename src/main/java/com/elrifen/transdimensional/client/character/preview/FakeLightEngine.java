/*
 * A thin LevelLightEngine subclass that passes its chunk getter and its block-light and sky-light
 * flags straight to the superclass constructor.
 */
package com.elrifen.transdimensional.client.character.preview;

import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class FakeLightEngine extends LevelLightEngine {
    public FakeLightEngine(final LightChunkGetter chunkSource,
                    final boolean blockLight,
                    final boolean skyLight) {
        super(chunkSource, blockLight, skyLight);
    }
}
