// Stand-in for the game's AtlasManager: named only to build an entity renderer context.
package net.minecraft.client.renderer.texture;

public class AtlasManager {
}
