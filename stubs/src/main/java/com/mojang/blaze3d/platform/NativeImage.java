// Stand-in for blaze3d's NativeImage: an ARGB image held in a BufferedImage, read from PNG bytes.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Pixels live in a heap BufferedImage here, unlike the game's NativeImage, which keeps them in
 * native memory that close() must free.
 */
public class NativeImage {
    private final BufferedImage image;

    public NativeImage(int width, int height) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage read(byte[] png) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        return new NativeImage(image);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    public void setPixel(int x, int y, int argb) {
        image.setRGB(x, y, argb);
    }
}
