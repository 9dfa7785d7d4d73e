package com.elrifen.transdimensional.client.character;

import com.elrifen.transdimensional.client.mixin.SkinTextureDownloaderAccessor;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * Registers an in-memory skin image as a client {@link ClientAsset.Texture} without reading from
 * or writing to disk.
 */
public final class InMemorySkins {

	/**
	 * Registers {@code pngBytes} as a texture under {@code textureId} and returns the resulting
	 * {@link ClientAsset.Texture}. Decoding runs on {@link Util#nonCriticalIoPool()}; the texture
	 * registration happens on the client's main thread via {@code mc}.
	 *
	 * <p>When {@code standardResolution} is {@code true} the decoded image is passed through {@link
	 * SkinTextureDownloaderAccessor#transdimensional$processLegacySkin} before registration;
	 * otherwise it registers as-is.
	 */
	public static CompletableFuture<ClientAsset.Texture> register(
			Identifier textureId, byte[] pngBytes, boolean standardResolution) {
		// Carries the texture path with an empty URL; the same object is returned once the texture
		// is registered.
		ClientAsset.DownloadedTexture texture = new ClientAsset.DownloadedTexture(textureId, "");
		Minecraft mc = Minecraft.getInstance();

		return CompletableFuture.supplyAsync(
						() -> {
							try {
								// Decoding runs on the IO pool; the checked IOException is wrapped
								// so the returned future completes exceptionally and callers'
								// thenAccept is skipped.
								NativeImage image = NativeImage.read(pngBytes);
								return standardResolution
										? SkinTextureDownloaderAccessor.transdimensional$processLegacySkin(
												image, "<in-memory>")
										: image;
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
						},
						Util.nonCriticalIoPool().forName("transdimensional-decode-skin"))
				.thenApplyAsync(
						fixedSkin -> {
							// Runs on the client thread through the mc executor, so the texture
							// manager is touched only there.
							DynamicTexture dynamicTexture = new DynamicTexture(texture.texturePath()::toString, fixedSkin);
							mc.getTextureManager().register(texture.texturePath(), dynamicTexture);
							return texture;
						},
						mc);
	}
}
