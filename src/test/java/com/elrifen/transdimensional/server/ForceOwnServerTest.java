/*
 * Tests a dedicated server in FORCE_OWN_CHARACTER mode, where characters and their game data are
 * kept in the server's own folder under each owner's UUID. One server process in a temporary
 * folder serves all tests, which use both the in-process test client and raw Kit players, some of
 * them without the mod. The tests cover the join being held at the character choice until an
 * accepted pick, refused picks answered with the list again, and new characters stored
 * server-side. They also cover server-kept data files versus vanilla files for unmodded clients,
 * hardcore deletion, skin and cape relay between players, the locked default game mode, an empty
 * final sync, and how submitted characters are checked and saved.
 */
package com.elrifen.transdimensional.server;

import static com.elrifen.transdimensional.character.CharacterProfile.CapeMode.ACCOUNT;
import static com.elrifen.transdimensional.character.CharacterProfile.CapeMode.CUSTOM;
import static com.elrifen.transdimensional.character.CharacterProfile.CapeMode.NONE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrifen.transdimensional.TestGame;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.network.RequestFinalSyncPayload;
import com.elrifen.transdimensional.network.SelectCharacterPayload;
import com.elrifen.transdimensional.network.SubmitCharacterPayload;
import com.elrifen.transdimensional.network.SyncCharactersPayload;
import com.elrifen.transdimensional.network.SyncPlayerDataPayload;
import com.elrifen.transdimensional.network.SyncRemoteSkinPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The test client and plain players on a dedicated FORCE_OWN_CHARACTER server in its own folder. */
class ForceOwnServerTest {
    @TempDir
    static Path dir;
    static Kit.Server server;

    @BeforeAll
    static void start() throws Exception {
        TestGame.boot();
        server = new Kit.Server(dir, "FORCE_OWN_CHARACTER");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void joinWaitsForAnAcceptedChoiceAndBackAbortsIt() throws Exception {
        // Ember is created creative and Vale not; only the choice of Vale is expected to let the
        // client into play.
        server.character(TestGame.ID, "Ember", false, true);
        server.character(TestGame.ID, "Vale", false, false);
        server.join(null);
        TestGame.run("select Ember");
        // With Ember selected, the Play button is printed as inactive, so the join stays held at
        // the choice.
        assertTrue(TestGame.run("click Play").startsWith("inactive: Play"));
        Kit.client("click Back", "Title Screen");
        // An empty list shows that Back aborted the held join and left no player on the server.
        assertEquals("Players online: ", server.run("list"));
        server.join("Vale");
        assertEquals("Players online: Vale", server.run("list"));
        Kit.quit();
    }

    @Test
    void refusedChoiceSendsTheListAgain() throws Exception {
        UUID id = UUID.randomUUID();
        CharacterProfile ice = server.character(id, "Ice", false, true);
        CharacterProfile oak = server.character(id, "Oak", false, false);
        Kit.Player p = server.player(id);
        // An unknown character id is refused and answered with this owner's list again, which
        // holds both Ice and Oak.
        p.send(new SelectCharacterPayload(UUID.randomUUID(), "Ghost", false));
        assertEquals(2, p.next(SyncCharactersPayload.class).characters().size());
        // The creative Ice is refused the same way.
        p.send(new SelectCharacterPayload(ice.characterId(), "Ice", false));
        p.next(SyncCharactersPayload.class);
        p.send(new SelectCharacterPayload(oak.characterId(), "Oak", false));
        // "play" is queued when configuration finishes, so Oak was accepted.
        assertEquals("play", p.next(String.class));
        // The server lists the player by the character's name.
        Kit.waitFor(() -> server.run("list").contains("Oak"));
        server.leave(p, "Oak");
    }

    @Test
    void characterCreatedWhileJoiningLandsInTheServersFolder() throws Exception {
        server.join(null);
        TestGame.run("click Create Character");
        TestGame.run("type Wren");
        Kit.client("click Create", "Player Wren (Tester)");
        // The character made through the client's Create screen is found in the server's folder.
        CharacterProfile wren = CharacterManager.listCharacters(dir, TestGame.ID).stream()
                .filter(c -> c.name().equals("Wren")).findFirst().orElseThrow();
        // It must not also appear in the test client's own game folder, as returned by
        // TestGame.boot().
        assertFalse(Files.exists(CharacterManager.characterDir(TestGame.boot(), wren.characterId())));
        Kit.quit();
    }

    @Test
    void serverKeptDataSitsInTheCharacterFolder() throws Exception {
        CharacterProfile moss = server.character(TestGame.ID, "Moss", false, false);
        // Clears a vanilla file left by an earlier test, so the check below proves this join did
        // not write one.
        Files.deleteIfExists(dir.resolve("world/playerdata/" + TestGame.ID + ".dat"));
        server.join("Moss");
        Kit.quit();
        // The three per-player files of the server-kept character all live in its folder.
        for (String file : new String[] {"playerdata.dat", "stats.json", "advancements.json"}) {
            assertTrue(Files.exists(server.characterDir(moss.characterId()).resolve(file)), file);
        }
        assertFalse(Files.exists(dir.resolve("world/playerdata/" + TestGame.ID + ".dat")));
        // A client without the mod gets no selection task and keeps the vanilla files.
        Kit.Player plain = new Kit.Player(server.port, UUID.randomUUID(), "Plain");
        // It reaches play straight away, with no character list sent first.
        assertEquals("play", plain.next(String.class));
        server.leave(plain, "Plain");
        assertTrue(Files.exists(dir.resolve("world/playerdata/" + plain.id + ".dat")));
        assertTrue(Files.exists(dir.resolve("world/stats/" + plain.id + ".json")));
        assertTrue(Files.exists(dir.resolve("world/advancements/" + plain.id + ".json")));
    }

    @Test
    void hardcoreDeathMakesSpectatorAndDeletesTheCharacter() throws Exception {
        CharacterProfile hexa = server.character(TestGame.ID, "Hexa", true, false);
        server.join("Hexa");
        // The kill message uses the character name Hexa, not the account name.
        assertEquals("Killed Hexa", server.run("kill Tester"));
        Kit.client("cmd list", "Game Over!");
        // The character folder is deleted as soon as the death screen shows.
        assertFalse(Files.exists(server.characterDir(hexa.characterId())));
        Kit.client("click Spectate World", "Game mode spectator");
        // After choosing to spectate, the player stays online under the account name Tester, as
        // its character is gone.
        assertEquals("Players online: Tester", server.run("list"));
        Kit.quit();
        Kit.waitFor(() -> !server.run("list").contains("Tester"));
    }

    @Test
    void skinsAndCapesReachTheOtherPlayers() throws Exception {
        UUID id = UUID.randomUUID();
        CharacterProfile nova = server.character(id, "Nova", false, false);
        // Nova, the raw player's character, gets both a skin and a cape; Lark, the test client's
        // character, only a skin.
        Files.write(server.characterDir(nova.characterId()).resolve("skin.png"), Kit.PNG);
        Files.write(server.characterDir(nova.characterId()).resolve("cape.png"), Kit.PNG);
        CharacterProfile lark = server.character(TestGame.ID, "Lark", false, false);
        Files.write(server.characterDir(lark.characterId()).resolve("skin.png"), Kit.PNG);
        Kit.Player p = server.player(id);
        p.send(new SelectCharacterPayload(nova.characterId(), "Nova", false));
        p.next(String.class);
        server.join("Lark");
        // The test client must list Nova with remote skin and cape textures keyed by the raw
        // player's account UUID.
        Kit.client("cmd list", "Player Nova (Raw) skin transdimensional:remote_skin/" + id
                + " cape transdimensional:remote_cape/" + id);
        SyncRemoteSkinPayload skin;
        // Skips skin payloads about any other player until the one for the test client's UUID
        // arrives.
        do {
            skin = p.next(SyncRemoteSkinPayload.class);
        } while (!skin.playerUuid().equals(TestGame.ID));
        assertArrayEquals(Kit.PNG, skin.pngBytes());
        Kit.quit();
        server.leave(p, "Nova");
    }

    @Test
    void defaultGameTypeCannotBeChanged() {
        // The console still answers survival after asking for creative.
        assertEquals("Default game mode: survival", server.run("defaultgamemode creative"));
    }

    @Test
    void finalSyncOfAServerKeptCharacterIsEmpty() throws Exception {
        UUID id = UUID.randomUUID();
        CharacterProfile fir = server.character(id, "Fir", false, false);
        Kit.Player p = server.player(id);
        p.send(new SelectCharacterPayload(fir.characterId(), "Fir", false));
        p.next(String.class);
        // Asks for the state the server would hand back when leaving.
        p.send(new RequestFinalSyncPayload());
        SyncPlayerDataPayload answer = p.next(SyncPlayerDataPayload.class);
        assertEquals(fir.characterId(), answer.characterId());
        // All three lengths are non-negative, so a sum of 0 means each array is empty.
        assertEquals(0, answer.playerDataBytes().length + answer.advancementsBytes().length + answer.statsBytes().length);
        server.leave(p, "Fir");
    }

    @Test
    void submitRefusesAnotherOwnersIdAndAnExistingFolder() throws Exception {
        // Theirs belongs to the test client's account, while p uses another UUID.
        CharacterProfile theirs = server.character(TestGame.ID, "Theirs", false, false);
        UUID leftover = UUID.randomUUID();
        // A bare folder with no profile, under an id nobody owns.
        Files.createDirectories(server.characterDir(leftover));
        UUID id = UUID.randomUUID();
        Kit.Player p = server.player(id);
        for (UUID taken : new UUID[] {theirs.characterId(), leftover}) {
            // Each attempt is refused with the list sent again instead of play.
            p.send(submit(taken, "Thief", NONE));
            p.next(SyncCharactersPayload.class);
        }
        // The other owner's profile keeps its name, and no profile appears in the bare folder.
        assertEquals("Theirs", CharacterProfile.load(server.characterDir(theirs.characterId())).name());
        assertFalse(Files.exists(CharacterProfile.profileFile(server.characterDir(leftover))));
        // p never entered play, so it is closed without leave.
        p.close();
    }

    @Test
    void submitAppliesTheCapeMode() throws Exception {
        UUID id = UUID.randomUUID();
        // One character id is reused for all three modes; the same owner resubmitting it is
        // accepted each time, unlike the refused cases above.
        UUID cid = UUID.randomUUID();
        Path folder = server.characterDir(cid);
        for (CharacterProfile.CapeMode mode : new CharacterProfile.CapeMode[] {CUSTOM, ACCOUNT, NONE}) {
            Kit.Player p = server.player(id);
            p.send(submit(cid, "Cloak", mode));
            assertEquals("play", p.next(String.class));
            server.leave(p, "Cloak");
            CharacterProfile saved = CharacterProfile.load(folder);
            assertEquals(mode, saved.capeMode());
            assertNull(saved.accountCapeId());
            // cape.png exists after CUSTOM and ACCOUNT; NONE comes last, so its run must remove
            // the file earlier runs created.
            assertEquals(mode != NONE, Files.exists(folder.resolve("cape.png")), mode.name());
        }
    }

    /**
     * Builds a submission with all three boolean flags false and Kit.PNG in both image slots.
     */
    static SubmitCharacterPayload submit(UUID id, String name, CharacterProfile.CapeMode cape) {
        return new SubmitCharacterPayload(id, name, false, false, false, Kit.PNG, cape, Kit.PNG);
    }
}
