// Stand-in for the game's AbstractTexture: something the texture manager can hold.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
