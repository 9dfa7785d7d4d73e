package com.elrifen.transdimensional;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import com.elrifen.transdimensional.account.AccountFixture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

/**
 * The one client of the test JVM, started as the launcher starts it (Minecraft instance, then the main and
 * client entrypoints, then the title screen) in one temp game folder, signed in with the test account
 * (AccountFixture: token and session textures). Every test class uses it.
 */
public final class TestGame {
    public static final String NAME = "Tester";
    public static final UUID ID = UUID.fromString("11111111-2222-3333-4444-555555555555");
    private static Path gameDir;

    private TestGame() {
    }

    /** Starts the client once; returns its game folder. */
    public static synchronized Path boot() {
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("transdimensional-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Main.start(gameDir, NAME, ID, AccountFixture.TOKEN, AccountFixture.profileProperties(gameDir));
        }
        return gameDir;
    }

    /** Runs a typed client command (click LABEL, type TEXT, select ROW, open ROW, escape, connect, cmd, quit) and returns the printed screen. */
    public static String run(String command) {
        boot();
        return Main.command(command);
    }

    /** The current screen as the launcher prints it. */
    public static String screen() {
        boot();
        return Main.screen();
    }

    /** Runs code on the client thread and returns its result. */
    public static <T> T onClient(Supplier<T> task) {
        boot();
        return CompletableFuture.supplyAsync(task, Minecraft.getInstance()).join();
    }

    /** Back to a fresh title screen; returns it printed. */
    public static String title() {
        onClient(() -> {
            Minecraft.getInstance().gui.setScreen(new TitleScreen());
            return null;
        });
        return screen();
    }
}
