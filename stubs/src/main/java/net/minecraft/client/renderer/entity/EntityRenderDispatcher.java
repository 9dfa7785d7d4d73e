// Stand-in for the game's EntityRenderDispatcher: named only to build an entity renderer context.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
}
