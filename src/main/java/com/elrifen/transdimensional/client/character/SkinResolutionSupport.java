package com.elrifen.transdimensional.client.character;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Validates and describes skin/cape texture resolutions: the classic 64-wide formats plus integer
 * multiples of them up to {@link #MAX_SCALE}× (128×128 HD skins, 128×64 HD capes, and so on).
 */
public final class SkinResolutionSupport {
	/** The resolution every skin/cape texture scales from (1×). */
	public static final int BASE_SIZE = 64;

	/** The largest supported scale factor (so at most 256×256 skins, 256×128 capes). */
	public static final int MAX_SCALE = 4;

	private SkinResolutionSupport() {}

	public record Dimensions(int width, int height) {}

	/** Reads an image's pixel dimensions synchronously. */
	public static Dimensions readDimensions(Path pngFile) throws IOException {
		BufferedImage image = ImageIO.read(pngFile.toFile());
		if (image == null) throw new IOException("Not a readable image: " + pngFile);
		return new Dimensions(image.getWidth(), image.getHeight());
	}

	/**
	 * A valid skin is the classic 64×64 / 64×32 format, or any integer multiple of it on both
	 * axes up to {@link #MAX_SCALE}×, preserving the same 1:1 or 2:1 aspect ratio.
	 */
	public static boolean isSupportedDimensions(int width, int height) {
		// Width must be a positive multiple of 64: 64, 128, 192 or 256; 320 is scale 5 and fails.
		if (width <= 0 || width % BASE_SIZE != 0) return false;
		int scale = width / BASE_SIZE;
		if (scale > MAX_SCALE) return false;
		// Height must match the ratio exactly: 128×128 and 128×64 pass, 128×96 fails.
		return height == width || height == width / 2;
	}

	/** Whether the image has the 2:1 (64×32-style) legacy skin layout. */
	public static boolean isLegacyFormat(int width, int height) {
		// Checks the ratio only, e.g. 128×64 gives true; width is not validated here.
		return height == width / 2;
	}

	/** A valid cape is the classic 64×32 format or any integer multiple up to {@link #MAX_SCALE}×. */
	public static boolean isSupportedCapeDimensions(int width, int height) {
		if (width <= 0 || width % BASE_SIZE != 0) return false;
		int scale = width / BASE_SIZE;
		if (scale > MAX_SCALE) return false;
		// Capes accept only 2:1, so 64×64 is rejected.
		return height == width / 2;
	}

	/** The integer scale factor of an image {@code width} pixels wide (at least 1). */
	public static int scaleOf(int width) {
		// Integer division truncates and is clamped, e.g. 32 gives 1 and 200 gives 3.
		return Math.max(1, width / BASE_SIZE);
	}

	/**
	 * Whether the PNG in {@code pngBytes} is the classic 64-wide format, as opposed to a wider HD
	 * skin. Undecodable bytes default to {@code true}.
	 */
	public static boolean isStandardResolution(byte[] pngBytes) {
		try (ByteArrayInputStream in = new ByteArrayInputStream(pngBytes)) {
			BufferedImage image = ImageIO.read(in);
			// Only width exactly 64 is standard; null images and decode failures default to
			// standard too.
			return image == null || image.getWidth() == BASE_SIZE;
		} catch (IOException e) {
			return true;
		}
	}
}
