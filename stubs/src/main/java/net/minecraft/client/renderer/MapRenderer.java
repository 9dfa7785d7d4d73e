// Stand-in for the game's MapRenderer: named only to build an entity renderer context.
package net.minecraft.client.renderer;

public class MapRenderer {
}
