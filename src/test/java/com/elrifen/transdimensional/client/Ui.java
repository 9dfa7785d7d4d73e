package com.elrifen.transdimensional.client;

import com.elrifen.transdimensional.TestGame;
import com.elrifen.transdimensional.TransdimensionalConfig;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** Steps shared by the client tests: typed commands, input files, characters and worlds on disk. */
final class Ui {
    static final Path GAME = TestGame.boot();

    private Ui() {
    }

    /** Runs the typed commands from a fresh title screen; returns the last printed screen. */
    static String fromTitle(String... commands) {
        TestGame.title();
        return run(commands);
    }

    static String run(String... commands) {
        String screen = TestGame.screen();
        for (String command : commands) {
            screen = TestGame.run(command);
        }
        return screen;
    }

    /** A PNG; a slim one has the transparent arm pixel (54,20) of its layout. */
    static Path png(String name, int width, int height, boolean slim) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int scale = Math.max(1, width / 64);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, slim && x / scale == 54 && y / scale == 20 ? 0 : 0xFF808080);
            }
        }
        try {
            Path file = Files.createDirectories(GAME.resolve("input")).resolve(name);
            ImageIO.write(image, "png", file.toFile());
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the stand-in zenity answers to the next file dialogs, in turn. */
    static void answer(Path... files) throws IOException {
        Files.write(Path.of(System.getenv("ZENITY_ANSWERS")), Arrays.stream(files).map(Path::toString).toList());
    }

    static CharacterProfile character(String name, boolean hardcore, boolean creative) throws IOException {
        CharacterProfile profile = CharacterManager.createCharacter(GAME, name, TestGame.ID);
        profile.setHardcore(hardcore);
        profile.setCreative(creative);
        profile.save(CharacterManager.characterDir(GAME, profile.characterId()));
        return profile;
    }

    static Optional<CharacterProfile> find(String name) {
        return CharacterManager.listCharacters(GAME, TestGame.ID).stream().filter(p -> p.name().equals(name)).findFirst();
    }

    /** Writes saves/FOLDER/level.dat as the world list reads it. */
    static void world(String folder, int gameType, boolean hardcore) throws IOException {
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", folder);
        data.putInt("GameType", gameType);
        data.putBoolean("hardcore", hardcore);
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        NbtIo.writeCompressed(root, Files.createDirectories(GAME.resolve("saves").resolve(folder)).resolve("level.dat"));
    }

    /** The draws of one picker row: from its portrait to the next portrait. */
    static String row(String screen, String name) {
        int start = screen.lastIndexOf("draw entity", screen.indexOf("\"" + name + "\" skin="));
        int end = screen.indexOf("draw entity", start + 1);
        return screen.substring(start, end < 0 ? screen.length() : end);
    }

    static void config(boolean allowHardcoreWorlds, boolean preventCreativeMismatch) {
        TransdimensionalConfig.get().allowWorldHardcoreMode = allowHardcoreWorlds;
        TransdimensionalConfig.get().preventCreativeMismatch = preventCreativeMismatch;
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
