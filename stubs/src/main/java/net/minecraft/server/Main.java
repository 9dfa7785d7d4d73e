// Stand-in for the game's dedicated server launcher: in its folder (world in ./world), --port P, console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class Main {
    /**
     * The game's launcher also reads server.properties, eula.txt and many options. This stub
     * parses only --port, ignoring a trailing one with no value, and always uses ./world.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = 25565;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer(Path.of("world")) {
        };
        server.start(port);
        System.out.println("Listening on 127.0.0.1:" + server.getPort());
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null && server.isRunning(); line = in.readLine()) {
                    String command = line;
                    if (command.isBlank()) {
                        continue;
                    }
                    server.execute(() -> server.runCommand(command, System.out::println));
                }
            } catch (IOException ignored) {
            }
        }, "Server console");
        console.setDaemon(true);
        console.start();
        while (server.isRunning()) {
            Thread.sleep(50);
        }
        System.out.println("Stopped");
        System.exit(0);
    }
}
