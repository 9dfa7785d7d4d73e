/*
 * Tests a dedicated server in CLIENT_CHOICE mode, where characters live in the test client's own
 * game folder rather than the server's. One server process is started in a temporary folder before
 * all tests and stopped after them, so files and players can carry over between tests. Tests drive
 * either the in-process test client through TestGame commands or raw protocol players from Kit.
 * They check that uploaded state is played and written back into the client's character folder and
 * never stored server-side, that hardcore death removes the local character, and that stale, empty
 * or corrupt staged data yields a fresh player.
 */
package com.elrifen.transdimensional.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.elrifen.transdimensional.TestGame;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.network.SelectCharacterPayload;
import com.elrifen.transdimensional.network.SubmitPlayerDataPayload;
import com.elrifen.transdimensional.network.SyncRemoteSkinPayload;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The test client's local characters on a dedicated CLIENT_CHOICE server in its own folder. */
class ClientChoiceServerTest {
    /**
     * Shared by every test in the class as the server's working folder, so tests remove leftovers
     * they depend on, such as the vanilla playerdata file.
     */
    @TempDir
    static Path dir;
    static Kit.Server server;
    static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        // The test client's game folder, where local characters are created; distinct from the
        // server folder dir.
        gameDir = TestGame.boot();
        server = new Kit.Server(dir, "CLIENT_CHOICE");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * Creates and saves a character in the client's folder, connects the test client and selects
     * it in the picker without pressing Play. The folder is returned so a test can drop
     * playerdata.dat or skin.png into it before Play.
     */
    static Path local(String name, boolean hardcore) throws Exception {
        CharacterProfile p = CharacterManager.createCharacter(gameDir, name, TestGame.ID);
        p.setHardcore(hardcore);
        Path folder = CharacterManager.characterDir(gameDir, p.characterId());
        p.save(folder);
        // With no name, join stops at the Choose Character screen.
        server.join(null);
        TestGame.run("select " + name);
        return folder;
    }

    @Test
    void uploadedStateIsPlayedAndTheFinalStateComesBack() throws Exception {
        // Removes a vanilla file an earlier test may have left, so the walk at the end only sees
        // files this test could have caused.
        Files.deleteIfExists(dir.resolve("world/playerdata/" + TestGame.ID + ".dat"));
        UUID id = UUID.randomUUID();
        // A raw modded player that enters play first, so it is online to receive the test client's
        // skin broadcast.
        Kit.Player watcher = server.player(id);
        watcher.send(new SelectCharacterPayload(UUID.randomUUID(), "Owl", false));
        watcher.next(String.class);
        CompoundTag state = new CompoundTag();
        state.putFloat("Health", 7);
        // The state and skin are written after selection but before Play, and the test still
        // expects Health 7.0 in game.
        Path folder = local("Lumen", false);
        NbtIo.writeCompressed(state, folder.resolve("playerdata.dat"));
        Files.write(folder.resolve("skin.png"), Kit.PNG);
        Kit.client("click Play", "Health 7.0");
        SyncRemoteSkinPayload skin = watcher.next(SyncRemoteSkinPayload.class);
        assertEquals(TestGame.ID, skin.playerUuid());
        assertArrayEquals(Kit.PNG, skin.pngBytes());
        // The position set here must be what comes back into the local file after quitting.
        server.run("tp Tester 20 65 20");
        Kit.quit();
        CompoundTag back = NbtIo.readCompressed(folder.resolve("playerdata.dat"), NbtAccounter.unlimitedHeap());
        assertEquals(new Vec3(20, 65, 20), back.read("Pos", Vec3.CODEC).orElseThrow());
        // No path under the server folder may contain "playerdata": the uploaded state is not kept
        // by the server.
        try (Stream<Path> files = Files.walk(dir)) {
            assertEquals(List.of(), files.filter(f -> Files.isRegularFile(f) && f.toString().contains("playerdata")).toList());
        }
        server.leave(watcher, "Owl");
    }

    @Test
    void clientDeletesItsOwnHardcoreCharacterOnDeath() throws Exception {
        Path folder = local("Ash", true);
        Kit.client("click Play", "Player Ash (Tester)");
        server.run("kill Tester");
        // The list command refreshes the printed screen, which must show the death screen; the
        // folder is already gone at that point.
        Kit.client("cmd list", "Game Over!");
        assertFalse(Files.exists(folder));
        Kit.client("click Title Screen", "Title Screen");
        // Checks again once the server has dropped the player, so the disconnect does not recreate
        // the folder.
        Kit.waitFor(() -> !server.run("list").contains("Tester"));
        assertFalse(Files.exists(folder));
    }

    @Test
    void aNewCharacterJoinsFreshAfterOneWithSavedStateLeft() throws Exception {
        // Both players use this one account UUID, so the second join shows that the first
        // character's staged state does not carry over.
        UUID id = UUID.randomUUID();
        CompoundTag state = new CompoundTag();
        state.putFloat("Health", 13.5f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NbtIo.writeCompressed(state, bytes);
        Kit.Player ava = server.player(id);
        UUID character = UUID.randomUUID();
        // The staged state is submitted before the selection that names the same character id; the
        // other two byte arrays are empty.
        ava.send(new SubmitPlayerDataPayload(character, bytes.toByteArray(), new byte[0], new byte[0]));
        ava.send(new SelectCharacterPayload(character, "Ava", false));
        // The State string is x, y, z and health; 13.5 shows the staged NBT was applied.
        assertEquals("0.5 64.0 0.5 health 13.5", ava.next(Kit.State.class).where());
        server.leave(ava, "Ava");
        Kit.Player hana = server.player(id);
        hana.send(new SelectCharacterPayload(UUID.randomUUID(), "Hana", false));
        // Health 20.0 is the default of a fresh player, so nothing from Ava was reused.
        assertEquals("0.5 64.0 0.5 health 20.0", hana.next(Kit.State.class).where());
        server.leave(hana, "Hana");
    }

    @Test
    void emptyOrCorruptStagedDataLoadsAFreshPlayer() throws Exception {
        UUID id = UUID.randomUUID();
        // An empty array and three bytes that are not compressed NBT; both must give the same
        // default state as no data at all.
        for (byte[] staged : new byte[][] {new byte[0], {1, 2, 3}}) {
            Kit.Player p = server.player(id);
            UUID character = UUID.randomUUID();
            p.send(new SubmitPlayerDataPayload(character, staged, new byte[0], new byte[0]));
            p.send(new SelectCharacterPayload(character, "Rook", false));
            assertEquals("0.5 64.0 0.5 health 20.0", p.next(Kit.State.class).where());
            // Leaving between rounds frees the account UUID that the next round reuses.
            server.leave(p, "Rook");
        }
    }
}
