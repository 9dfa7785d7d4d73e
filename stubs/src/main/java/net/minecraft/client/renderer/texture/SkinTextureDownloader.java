// Stand-in for the game's SkinTextureDownloader: reads a skin file, updates old 64x32 skins and registers the texture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

public class SkinTextureDownloader {
    private final TextureManager textureManager;
    private final Executor mainThreadExecutor;

    public SkinTextureDownloader(Proxy proxy, TextureManager textureManager, Executor mainThreadExecutor) {
        this.textureManager = textureManager;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    /** Reads the skin from the local copy (no download here) and registers it on the main thread. */
    public CompletableFuture<ClientAsset.Texture> downloadAndRegisterSkin(Identifier textureId, Path localCopy, String url,
            boolean processLegacySkin) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                NativeImage image = NativeImage.read(Files.readAllBytes(localCopy));
                return processLegacySkin ? processLegacySkin(image, url) : image;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, Util.nonCriticalIoPool()).<ClientAsset.Texture>thenApplyAsync(image -> {
            textureManager.register(textureId, new DynamicTexture(textureId::toString, image));
            return new ClientAsset.DownloadedTexture(textureId, url);
        }, mainThreadExecutor);
    }

    /** Turns an old 64x32 skin into the 64x64 layout by copying its leg and arm onto the left-side slots. */
    private static NativeImage processLegacySkin(NativeImage image, String url) {
        int width = image.getWidth();
        if (image.getHeight() * 2 != width) {
            return image;
        }
        int scale = width / 64;
        NativeImage full = new NativeImage(width, width);
        copy(image, full, 0, 0, 0, 0, width, width / 2);
        copy(image, full, 0, 16 * scale, 16 * scale, 48 * scale, 16 * scale, 16 * scale);
        copy(image, full, 40 * scale, 16 * scale, 32 * scale, 48 * scale, 16 * scale, 16 * scale);
        return full;
    }

    private static void copy(NativeImage from, NativeImage to, int fromX, int fromY, int toX, int toY, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                to.setPixel(toX + x, toY + y, from.getPixel(fromX + x, fromY + y));
            }
        }
    }
}
