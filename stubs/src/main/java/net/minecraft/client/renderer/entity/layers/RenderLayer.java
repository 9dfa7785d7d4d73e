// Stand-in for the game's RenderLayer: an extra part drawn on top of an entity model.
package net.minecraft.client.renderer.entity.layers;

public abstract class RenderLayer<S, M> {
}
