// Stand-in for the game's BlockModelResolver: named only to build an entity renderer context.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.ModelManager;

public class BlockModelResolver {
    public BlockModelResolver(ModelManager modelManager) {
    }
}
