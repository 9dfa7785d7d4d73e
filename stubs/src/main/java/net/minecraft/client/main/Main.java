// Stand-in for the game's client launcher: starts the client, then runs typed commands and prints the screen after each.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> flags = new HashMap<>();
        // Arguments are read only as --name value pairs. The game parses its options with
        // joptsimple and accepts many more.
        for (int i = 0; i + 1 < args.length; i += 2) {
            flags.put(args[i].substring(2), args[i + 1]);
        }
        // A missing --uuid fails here, where the game derives an offline UUID from the user name.
        start(Path.of(flags.get("gameDir")), flags.get("username"), UUID.fromString(flags.get("uuid")),
                flags.getOrDefault("accessToken", ""), flags.get("profileProperties"));
        System.out.println(screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            System.out.println(command(line));
        }
        System.exit(0);
    }

    /** Starts the client thread: the Minecraft instance, then the main and client entrypoints, then the title screen. */
    public static Minecraft start(Path gameDir, String name, UUID id, String accessToken, String profileProperties) {
        FabricLoader.getInstance().setGameDir(gameDir);
        PropertyMap properties = new PropertyMap();
        if (profileProperties != null) {
            for (JsonElement e : JsonParser.parseString(profileProperties).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                properties.put(p.get("name").getAsString(), new Property(p.get("name").getAsString(),
                        p.get("value").getAsString(), p.has("signature") ? p.get("signature").getAsString() : null));
            }
        }
        CompletableFuture<Minecraft> started = new CompletableFuture<>();
        // The game renames its main thread to Render thread and loops there. Here a daemon thread
        // of that name runs the loop, so the main thread can read commands and the loop ends with
        // the JVM.
        Thread thread = new Thread(() -> {
            try {
                Files.createDirectories(gameDir);
                Minecraft minecraft = new Minecraft(gameDir.toFile(), new User(name, id, accessToken),
                        new GameProfile(id, name, properties));
                loadTranslations();
                // Fabric runs these entrypoints from inside the game's client constructor. Here
                // they run after it returns and after translations are loaded.
                FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
                FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                        .forEach(ClientModInitializer::onInitializeClient);
                minecraft.gui.setScreen(new TitleScreen());
                started.complete(minecraft);
                while (true) {
                    minecraft.runFrame();
                }
            } catch (Throwable t) {
                started.completeExceptionally(t);
                throw new IllegalStateException(t);
            }
        }, "Render thread");
        thread.setDaemon(true);
        thread.start();
        return started.join();
    }

    /** Puts every assets/NAMESPACE/lang/en_us.json on the class path into Component.translator. */
    private static void loadTranslations() throws Exception {
        Map<String, String> lang = new HashMap<>();
        // Only en_us is read, straight from the class path, and a later file replaces an earlier
        // file's keys. The game loads languages through its resource packs.
        for (URL root : Collections.list(ClassLoader.getSystemResources("assets"))) {
            List<URL> files;
            if (root.openConnection() instanceof JarURLConnection jar) {
                String base = root.toString().substring(0, root.toString().indexOf("!/") + 2);
                files = jar.getJarFile().stream().map(e -> e.getName())
                        .filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).map(n -> url(base + n)).toList();
            } else {
                try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                    files = dirs.map(d -> d.resolve("lang/en_us.json")).filter(Files::isRegularFile)
                            .map(p -> url(p.toUri().toString())).toList();
                }
            }
            for (URL file : files) {
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
        Component.translator = key -> lang.getOrDefault(key, key);
    }

    private static URL url(String spec) {
        try {
            return new URL(spec);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs one typed command on the client thread, waits until its work has settled, and returns the screen. */
    public static String command(String line) {
        Minecraft minecraft = Minecraft.getInstance();
        String error = CompletableFuture.supplyAsync(() -> {
            try {
                return Commands.run(minecraft, line);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return "error: " + e;
            }
        }, minecraft).join();
        settle(minecraft);
        String screen = screen();
        return error == null ? screen : error + "\n" + screen;
    }

    /** The current screen as text, drawn on the client thread. */
    public static String screen() {
        Minecraft minecraft = Minecraft.getInstance();
        return CompletableFuture.supplyAsync(() -> Commands.describe(minecraft), minecraft).join();
    }

    /**
     * Waits until the work a command started has settled: the client queue has been empty and no thread has been
     * running (threads blocked on a socket, a selector or stdin count as waiting) for 200 ms; 30 s at most.
     */
    private static void settle(Minecraft minecraft) {
        long start = System.nanoTime();
        long quietSince = start;
        while (System.nanoTime() - quietSince < 200_000_000L && System.nanoTime() - start < 30_000_000_000L) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (minecraft.isBusy() || Thread.getAllStackTraces().entrySet().stream().anyMatch(Main::working)) {
                quietSince = System.nanoTime();
            }
        }
    }

    private static boolean working(Map.Entry<Thread, StackTraceElement[]> thread) {
        ThreadGroup group = thread.getKey().getThreadGroup();
        if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE
                || thread.getValue().length == 0 || group == null || group.getParent() == null
                || group.getName().equals("InnocuousThreadGroup")) {
            return false;
        }
        String top = thread.getValue()[0].getClassName();
        return !(top.startsWith("sun.nio.ch.") || top.startsWith("java.net.") || top.startsWith("java.io.FileInputStream"));
    }
}
