/*
 * Shared helpers for the dedicated-server tests. Server writes a config into a folder, then runs a
 * dedicated server as a child JVM there. A daemon thread copies the server's console output into a
 * queue, so run() pairs each console command with the next printed line. Player is a raw protocol
 * client whose listener queues decoded payloads, a "play" marker and State snapshots for tests to
 * take in order. The static helpers poll the test client's printed screen or a condition with
 * bounded waits, then assert.
 */
package com.elrifen.transdimensional.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrifen.transdimensional.TestGame;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;
import com.elrifen.transdimensional.network.SyncCharactersPayload;
import com.elrifen.transdimensional.network.SyncPlayerDataPayload;
import com.elrifen.transdimensional.network.SyncRemoteSkinPayload;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Test-side pieces: a dedicated server in its own folder (a child process), a plain protocol client, waits. */
final class Kit {
    /**
     * A blank 64x64 image encoded once; tests use it as skin and cape bytes and compare it byte
     * for byte.
     */
    static final byte[] PNG = png();

    /** The dedicated server launcher, started as the README says, in dir with the given characterMode. */
    static final class Server implements AutoCloseable {
        final Path dir;
        final int port;
        private final Process process;
        private final PrintStream console;
        /**
         * Filled by the reader thread and drained by next(); run() takes whatever line is next, so
         * any unread output would be taken as a command's reply.
         */
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        Server(Path dir, String characterMode) throws IOException {
            this.dir = dir;
            Files.createDirectories(dir.resolve("config"));
            // Written before the process starts, so the server reads the mode at boot.
            Files.writeString(dir.resolve("config/transdimensional-server.json"), "{\"characterMode\":\"" + characterMode + "\"}");
            // Reuses this JVM's -javaagent argument with "=client" switched to "=server";
            // orElseThrow fails if the test JVM runs without an agent.
            String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                    .filter(a -> a.startsWith("-javaagent:")).findFirst().orElseThrow().replace("=client", "=server");
            // Same java binary and classpath as the tests; port 0 lets the server take a free
            // port, and the working directory places world/ and config/ under dir.
            process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), agent,
                    "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", "--port", "0")
                    .directory(dir.toFile()).redirectError(dir.resolve("stderr.log").toFile()).start();
            // Autoflush sends each println to the server's stdin at once.
            console = new PrintStream(process.getOutputStream(), true);
            // Daemon, so the reader never keeps the test JVM alive.
            Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream())).lines().forEach(lines::add));
            reader.setDaemon(true);
            reader.start();
            // The first console line must end in ":port"; for example "...:54321" gives 54321.
            String first = next();
            port = Integer.parseInt(first.substring(first.lastIndexOf(':') + 1));
        }

        /** The test client joins from the title screen; with a name, it picks that character. */
        void join(String name) {
            TestGame.title();
            // Drops any character a previous test left selected, so the picker starts with none.
            ClientSelectedCharacter.clear();
            client("connect 127.0.0.1:" + port, "Choose Character");
            if (name != null) {
                TestGame.run("select " + name);
                // A joined character is shown as its name with the account name in parentheses.
                client("click Play", "Player " + name + " (Tester)");
            }
        }

        /** A console command and the line it prints. */
        String run(String command) {
            console.println(command);
            return next();
        }

        private String next() {
            try {
                // Waits up to 20 seconds; a null line fails with a pointer to the server's stderr
                // log.
                String line = lines.poll(20, TimeUnit.SECONDS);
                assertNotNull(line, "no server output; see " + dir.resolve("stderr.log"));
                return line;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }

        Path characterDir(UUID id) {
            return CharacterManager.characterDir(dir, id);
        }

        /** A player with the mod, at the character choice. */
        Player player(UUID id) throws Exception {
            // Declaring these channels makes the server treat the player as modded; waiting for
            // the list leaves it at the choice.
            Player p = new Player(port, id, "Raw", SyncCharactersPayload.TYPE, SyncRemoteSkinPayload.TYPE,
                    SyncPlayerDataPayload.TYPE);
            p.next(SyncCharactersPayload.class);
            return p;
        }

        void leave(Player p, String name) {
            // The first wait makes sure the player reached play before it disconnects; the second
            // that the server processed the disconnect before the next step.
            waitFor(() -> run("list").contains(name));
            p.close();
            waitFor(() -> !run("list").contains(name));
        }

        /** A character of this server's own list, as a submitted one is kept. */
        CharacterProfile character(UUID owner, String name, boolean hardcore, boolean creative) throws IOException {
            // Created in the server's folder rather than the test client's.
            CharacterProfile p = CharacterManager.createCharacter(dir, name, owner);
            p.setHardcore(hardcore);
            p.setCreative(creative);
            p.save(characterDir(p.characterId()));
            return p;
        }

        @Override
        public void close() throws InterruptedException {
            // Asks the server to stop through its console and kills it if it is still running
            // after 10 seconds.
            console.println("stop");
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroy();
            }
        }
    }

    /** A second player: a plain client speaking the frames, recording what it gets (payloads, "play", states). */
    static final class Player implements Connection.Listener, AutoCloseable {
        final UUID id;
        final Connection connection;
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        /** channels: the payload ids this client says it can receive (none: a client without the mod). */
        Player(int port, UUID id, String name, CustomPacketPayload.Type<?>... channels) throws IOException {
            this.id = id;
            // The connection's listener factory returns this object, so every incoming frame
            // reaches handle.
            connection = new Connection(new Socket("127.0.0.1", port), true, c -> this);
            // The login frame carries the UUID, the name, the channel count and then each channel
            // id.
            connection.send(Connection.LOGIN, o -> {
                o.writeUTF(id.toString());
                o.writeUTF(name);
                o.writeInt(channels.length);
                for (CustomPacketPayload.Type<?> type : channels) {
                    o.writeUTF(type.id().toString());
                }
            });
        }

        @Override
        public void handle(int kind, DataInputStream in) throws IOException {
            if (kind == Connection.PAYLOAD) {
                received.add(connection.readPayload(in));
            } else if (kind == Connection.FINISH_CONFIGURATION) {
                // Switches to play and echoes the frame back before queuing the "play" marker.
                connection.play = true;
                connection.send(Connection.FINISH_CONFIGURATION, o -> { });
                received.add("play");
            } else if (kind == Connection.STATE) {
                // Reads x, y, z and health in that order, giving for example "0.5 64.0 0.5 health
                // 20.0".
                received.add(new State(in.readDouble() + " " + in.readDouble() + " " + in.readDouble() + " health " + in.readFloat()));
            }
        }

        void send(CustomPacketPayload payload) {
            connection.send(new ServerboundCustomPayloadPacket(payload));
        }

        /** The next received thing of that kind, skipping others. */
        <T> T next(Class<T> kind) throws InterruptedException {
            // Waits up to 10 seconds for each item; items of other kinds are discarded for good,
            // so a later call cannot see them.
            for (Object o; (o = received.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (kind.isInstance(o)) {
                    return kind.cast(o);
                }
            }
            throw new AssertionError("nothing of " + kind.getSimpleName());
        }

        @Override
        public void close() {
            connection.disconnect(net.minecraft.network.chat.Component.literal("bye"));
        }
    }

    /**
     * Wraps the state text so next(String.class) matches only the "play" marker.
     */
    record State(String where) {
    }

    /** The test client's typed command, after which the printed screen must hold the text (waits a little for it). */
    static String client(String command, String expected) {
        TestGame.run(command);
        return screen(expected);
    }

    static String screen(String expected) {
        String screen = TestGame.screen();
        // Up to 150 further reads 100 ms apart, about 15 seconds, before the assertion fails with
        // the last screen.
        for (int i = 0; i < 150 && !screen.contains(expected); i++) {
            sleep(100);
            screen = TestGame.screen();
        }
        assertTrue(screen.contains(expected), "expected '" + expected + "' in:\n" + screen);
        return screen;
    }

    static void quit() {
        client("quit", "Title Screen");
    }

    static void waitFor(BooleanSupplier condition) {
        // Up to 100 checks 50 ms apart, about 5 seconds, then one final check is asserted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A 64x64 PNG. */
    private static byte[] png() {
        try {
            // A new ARGB image starts with every pixel zero, so the encoded image is fully
            // transparent.
            var image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            var out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
