// Stand-in for the game's ClientAsset: client-side assets such as skin and cape textures.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    interface Texture extends ClientAsset {
        Identifier texturePath();
    }

    record DownloadedTexture(Identifier texturePath, String url) implements Texture {
    }
}
