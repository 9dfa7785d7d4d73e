/*
 * Mixin invoker for the skin downloader's private legacy-skin conversion of a NativeImage.
 */
package com.elrifen.transdimensional.client.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SkinTextureDownloader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(SkinTextureDownloader.class)
public interface SkinTextureDownloaderAccessor {

    @Invoker("processLegacySkin")
    static NativeImage transdimensional$processLegacySkin(NativeImage image, String url) {
        // Mixin supplies the real body, so this throw only runs if the invoker was not applied.
        throw new AssertionError();
    }

}
