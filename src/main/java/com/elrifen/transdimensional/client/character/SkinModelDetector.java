package com.elrifen.transdimensional.client.character;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Determines whether a skin PNG uses the slim (3-pixel-arm) model by probing the alpha of the
 * pixel at (54,20), scaled for HD skins: opaque on a wide skin, fully transparent on a slim one.
 * The file is read synchronously with ImageIO, so this works before the skin is persisted or
 * registered as a texture.
 */
public final class SkinModelDetector {
	private SkinModelDetector() {}

	/** Returns {@code true} when the PNG at {@code pngFile} looks like a slim skin. */
	public static boolean looksSlim(Path pngFile) {
		try {
			BufferedImage image = ImageIO.read(pngFile.toFile());
			// Unreadable files and images under 64×64, including 64×32 legacy skins, count as
			// wide.
			if (image == null || image.getWidth() < SkinResolutionSupport.BASE_SIZE || image.getHeight() < SkinResolutionSupport.BASE_SIZE) return false;
			// The probe scales with HD skins: (108,40) on a 128-wide skin. getRGB returns ARGB, so
			// the top byte is alpha: 0x00FFFFFF gives 0 (slim), 0xFF000000 gives 255 (wide).
			int scale = SkinResolutionSupport.scaleOf(image.getWidth());
			int alpha = (image.getRGB(54 * scale, 20 * scale) >>> 24) & 0xFF;
			return alpha == 0;
		} catch (IOException e) {
			return false;
		}
	}
}
