// Stand-in for the game's ItemModelResolver: named only to build an entity renderer context.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
