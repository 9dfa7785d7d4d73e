/*
 * Tests the integrated server inside the test client, plus the client's leaving of a server.
 * Characters are created in the client's game folder, then made current and their same-named world
 * started directly on the client thread, bypassing the picker and world list. The tests check that
 * the character's name becomes the player's name everywhere, where a re-entering character is
 * placed under each spawn method, and the fallback to world spawn. A last test checks that
 * disconnecting waits for a final sync from a fake server, at most once. The spawn method is a
 * shared mutable config value, reset after every test.
 */
package com.elrifen.transdimensional.server;

import static com.elrifen.transdimensional.TransdimensionalConfig.SpawnMethod.AT_RESPAWN;
import static com.elrifen.transdimensional.TransdimensionalConfig.SpawnMethod.GLOBAL_POSITION;
import static com.elrifen.transdimensional.TransdimensionalConfig.SpawnMethod.SAVE_POSITION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrifen.transdimensional.TestGame;
import com.elrifen.transdimensional.TransdimensionalConfig;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;
import com.elrifen.transdimensional.network.RequestFinalSyncPayload;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientNetwork;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The singleplayer server inside the test client, and the client's leaving. */
class SingleplayerTest {
    static Path gameDir;

    @BeforeAll
    static void boot() {
        gameDir = TestGame.boot();
        TestGame.title();
    }

    @AfterEach
    void defaults() {
        // Restores the default so a test that changes the spawn method does not affect the next
        // one.
        TransdimensionalConfig.get().spawnMethod = SAVE_POSITION;
    }

    /** A character of the test client; its world of the same name starts as a new survival world. */
    static CharacterProfile character(String name, boolean creative) throws Exception {
        CharacterProfile p = CharacterManager.createCharacter(gameDir, name, TestGame.ID);
        p.setCreative(creative);
        p.save(CharacterManager.characterDir(gameDir, p.characterId()));
        return p;
    }

    /** As the picker then the world list do: the character goes live, then its world is played. */
    static void enter(CharacterProfile p, String expected) {
        // Runs on the client thread; the callback returns a value, hence the null.
        TestGame.onClient(() -> {
            ClientSelectedCharacter.set(p);
            ClientNetwork.playSingleplayer(gameDir.resolve("saves/" + p.name()));
            return null;
        });
        // Waits until the printed screen shows the expected text.
        Kit.screen(expected);
    }

    static void play(CharacterProfile p, String expected) {
        enter(p, expected);
        // Quitting after entering makes the character's state be saved on leave, for the next
        // entry to read.
        Kit.quit();
    }

    @Test
    void ownerIsAcceptedAsIsAndTheCharactersNameIsThePlayersName() throws Exception {
        CharacterProfile nimbus = character("Nimbus", true);
        enter(nimbus, "Player Nimbus (Tester)");
        // The singleplayer server has only this one player.
        ServerPlayer player = Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayers().get(0);
        // Five different name accessors must all give the character name.
        for (String name : List.of(player.getName().getString(), player.getPlainTextName(), player.getScoreboardName(),
                player.nameAndId().name(), player.getDisplayName().getString())) {
            assertEquals("Nimbus", name);
        }
        Kit.client("cmd list", "Message Players online: Nimbus");
        Kit.quit();
    }

    @Test
    void positionIsKeptPerWorldBySpawnMethod() throws Exception {
        CharacterProfile drift = character("Drift", false);
        Path folder = CharacterManager.characterDir(gameDir, drift.characterId());
        CompoundTag elsewhere = new CompoundTag();
        // A stored position that the first entry into this world must not use.
        elsewhere.store("Pos", Vec3.CODEC, new Vec3(40, 90, 40));
        NbtIo.writeCompressed(elsewhere, folder.resolve("playerdata.dat"));
        // The first entry is at the world spawn, 0.5 64 0.5, despite the stored 40 90 40.
        enter(drift, "Position 0.50 64.00 0.50");
        // Sets a respawn point at 3 64 3 before moving to 7 70 7.
        TestGame.run("cmd spawnpoint Tester 3 64 3");
        Kit.client("cmd tp Tester 7 70 7", "Position 7.00 70.00 7.00");
        Kit.quit();
        // SAVE_POSITION returns the character to 7 70 7.
        play(drift, "Position 7.00 70.00 7.00");
        TransdimensionalConfig.get().spawnMethod = GLOBAL_POSITION;
        // GLOBAL_POSITION gives 7.5 64 7.5: the saved x and z at block centre, at height 64.
        play(drift, "Position 7.50 64.00 7.50");
        TransdimensionalConfig.get().spawnMethod = AT_RESPAWN;
        // AT_RESPAWN gives 3.5 64 3.5, the centre of the respawn point's block.
        play(drift, "Position 3.50 64.00 3.50");
    }

    @Test
    void withNoRespawnPointOrAnUnknownDimensionTheWorldSpawnIsUsed() throws Exception {
        CharacterProfile moor = character("Moor", false);
        Path data = CharacterManager.characterDir(gameDir, moor.characterId()).resolve("playerdata.dat");
        enter(moor, "Player Moor");
        Kit.client("cmd tp Tester 9 70 9", "Position 9.00 70.00 9.00");
        Kit.quit();
        TransdimensionalConfig.get().spawnMethod = AT_RESPAWN;
        // With AT_RESPAWN and no respawn point ever set, the world spawn 0.5 64 0.5 is used.
        play(moor, "Position 0.50 64.00 0.50");
        CompoundTag tag = NbtIo.readCompressed(data, NbtAccounter.unlimitedHeap());
        // Rewrites the saved data to another dimension at 9 70 9; under GLOBAL_POSITION the test
        // still expects the world spawn.
        tag.putString("Dimension", "minecraft:the_nether");
        tag.store("Pos", Vec3.CODEC, new Vec3(9, 70, 9));
        NbtIo.writeCompressed(tag, data);
        TransdimensionalConfig.get().spawnMethod = GLOBAL_POSITION;
        play(moor, "Position 0.50 64.00 0.50");
    }

    @Test
    void leavingWaitsForTheFinalSyncAtMostThreeSecondsOnce() throws Exception {
        // Counts final-sync requests reaching the fake server.
        AtomicInteger requests = new AtomicInteger();
        // A loopback server socket on a free port with a backlog of one, accepting the single test
        // connection.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // The fake server answers login with the finish-configuration frame, switches
                    // to play on the client's echo, and decodes every other frame as a payload.
                    new Connection(socket.accept(), false, c -> (kind, in) -> {
                        if (kind == Connection.LOGIN) {
                            c.send(Connection.FINISH_CONFIGURATION, o -> o.writeBoolean(false));
                        } else if (kind == Connection.FINISH_CONFIGURATION) {
                            c.play = true;
                        } else if (c.readPayload(in) instanceof RequestFinalSyncPayload) {
                            requests.incrementAndGet();
                        }
                    });
                } catch (Exception ignored) {
                }
            }).start();
            TestGame.run("connect 127.0.0.1:" + socket.getLocalPort());
            // Gives the client time to reach play on the fake server.
            Kit.sleep(3000);
            TestGame.onClient(() -> {
                // Two disconnects in the same client task must still cause only one request.
                Minecraft.getInstance().disconnectFromWorld(Component.literal("bye"));
                Minecraft.getInstance().disconnectFromWorld(Component.literal("bye"));
                return null;
            });
            Kit.sleep(1000);
            // A second later the client is still connected, so leaving is waiting for a sync the
            // fake server never sends.
            assertTrue(Minecraft.getInstance().getConnection() != null);
            // The client still reaches the title screen within the screen helper's wait.
            Kit.screen("Title Screen");
            // Exactly one request despite the two disconnect calls.
            assertEquals(1, requests.get());
        }
    }
}
