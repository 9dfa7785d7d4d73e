package com.elrifen.transdimensional.account;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.Base64;
import javax.imageio.ImageIO;

/** TestGame's account: its access token and session textures (a slim skin, a cape). */
public final class AccountFixture {
    public static final String TOKEN = "account-token";

    /** Writes the skin and cape under gameDir/account; returns the launcher's --profileProperties. */
    public static String profileProperties(Path gameDir) {
        return "[{\"name\":\"textures\",\"value\":\"" + base64("{'textures':{'SKIN':{'url':'" + png(gameDir, "skin.png", 64, 0xFF336699)
                + "','metadata':{'model':'slim'}},'CAPE':{'url':'" + png(gameDir, "cape.png", 32, 0xFFAA2222) + "'}}}") + "\"}]";
    }

    /** JSON (' for ") in base64, as in a packed textures value. */
    static String base64(String json) {
        return Base64.getEncoder().encodeToString(json.replace('\'', '"').getBytes());
    }

    /** A 64-wide PNG whose first pixel is argb at gameDir/account/NAME; returns its file: URL. */
    static String png(Path gameDir, String name, int height, int argb) {
        BufferedImage image = new BufferedImage(64, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb);
        try {
            Path file = Files.createDirectories(gameDir.resolve("account")).resolve(name);
            ImageIO.write(image, "png", file.toFile());
            return file.toUri().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
