/*
 * Drives the account features through the picker and editor screens while the service started in
 * start() answers cape lookups from account/profile.json, which profile() rewrites per test. It
 * covers a new character copying the account's skin, model and cape, resetting to the account
 * skin, and listing, choosing and previewing owned capes. Private decoding methods are then called
 * by reflection on textures that lack parts, and a refused token is tried. All tests share one
 * booted game, so characters pile up on disk and are looked up by name.
 */
package com.elrifen.transdimensional.account;

import static com.elrifen.transdimensional.TestGame.run;
import static com.elrifen.transdimensional.character.CharacterManager.*;
import static org.junit.jupiter.api.Assertions.*;

import com.elrifen.transdimensional.TestGame;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.*;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.yggdrasil.standin.ProfileService;
import com.sun.net.httpserver.HttpsServer;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.client.*;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.*;

/** J14-J16 through the mod's screens (profile service stand-in on 443), then their rules. */
class AccountTest {
    static final Path GAME = TestGame.boot();
    static final String URL = "https://api.minecraftservices.com/";
    /**
     * Single quotes stand for double ones; profile() swaps them before writing. Only Migrator has
     * state ACTIVE, which the cape list shows as "(worn)".
     */
    static final String CAPES = "{'id':'m','alias':'Migrator','state':'ACTIVE','url':'" + URL + "m.png'},"
            + "{'id':'v','alias':'Vanilla','url':'" + URL + "v.png'}";

    static HttpsServer service;

    @BeforeAll
    static void start() throws Exception {
        // Each cape image gets its own first pixel, so assertPreviewCape can tell from pixel (0,0)
        // which cape the preview holds.
        AccountFixture.png(GAME, "m.png", 32, 0xFF00AA00);
        AccountFixture.png(GAME, "v.png", 32, 0xFF0000AA);
        // The service gets the fixture's token and the profile file; aRefusedTokenListsNone
        // expects an empty list for any other token.
        service = ProfileService.start(AccountFixture.TOKEN, GAME.resolve("account/profile.json"));
    }

    @AfterAll
    static void stop() {
        service.stop(0);
    }

    @Test
    void j16NewCharacterTakesTheAccountLook() throws Exception {
        // The fixture's textures carry slim metadata and a cape, so a fresh editor starts on Slim
        // and Account.
        assertShows(inPicker("click Create Character"), "\"Model: Slim\"", "\"Cape: Account\"");
        CharacterProfile c = create("FromAccount");
        assertTrue(c.isSlimModel());
        assertArrayEquals(bytes("skin.png"), readSkinOrEmpty(GAME, c.characterId()));
        assertArrayEquals(bytes("cape.png"), readCapeOrEmpty(GAME, c.characterId()));
    }

    @Test
    void j14ResetBringsTheAccountSkinBack() throws Exception {
        UUID id = createCharacter(GAME, "ResetMe", TestGame.ID).characterId();
        // Any bytes other than skin.png would do here; what matters is that the saved skin and
        // model differ from the account's before the reset.
        writeSkin(GAME, id, bytes("cape.png"), false);
        inPicker("select ResetMe");
        assertShows(run("click Edit"), "\"Skin: custom\"", "\"Model: Classic\"");
        // After the reset the model follows the account's slim metadata, and the model button
        // turns inactive.
        assertShows(run("click transdimensional:reset_skin"), "\"Skin: account\"", "\"Model: Slim\" (inactive)");
        run("click Done");
        assertArrayEquals(bytes("skin.png"), readSkinOrEmpty(GAME, id));
        assertTrue(CharacterProfile.load(characterDir(GAME, id)).isSlimModel());
    }

    @Test
    void j15OwnedCapesAreListedChosenAndPreviewed() throws Exception {
        // No id, no url, a failed download: left out.
        profile("{'alias':'NoId','url':'" + URL + "m.png'},{'id':'noUrl'},{'id':'gone','url':'" + URL + "gone.png'}," + CAPES);
        inPicker("click Create Character");
        String picker = run("click Cape: Account");
        assertShows(picker, "\"Migrator (worn)\"", "\"Vanilla\"");
        assertFalse(picker.matches("(?s).*(NoId|noUrl|gone).*"), picker);
        // Choosing Vanilla marks it as the selection; the preview then picks up v.png's first
        // pixel.
        assertShows(run("click Vanilla"), "\"> Vanilla <\"");
        assertPreviewCape(0xFF0000AA);
        run("click Done");
        // A cancelled choice leaves the editor's preview on the cape it holds.
        run("click Cape: Account");
        run("click Migrator");
        assertPreviewCape(0xFF00AA00);
        run("click Cancel");
        assertPreviewCape(0xFF0000AA);
        // Saving stores the chosen account cape by its id, "v".
        assertEquals("v", create("CapeFromAccount").accountCapeId());
        // No cape previews the account's body and model without the account's cape.
        run("click Create Character");
        // With No Cape the preview keeps the account's own skin texture, named after the test
        // account's id.
        String account = "skin=minecraft:skins/" + TestGame.ID;
        assertShows(run("click Cape: Account"), account);
        assertShows(run("click No Cape"), account, "cape=none");
        assertShows(run("click Done"), "\"Cape: None\"", account, "cape=none");
    }

    /** Some frames later the preview's cape is the one whose first pixel is argb. */
    static void assertPreviewCape(int argb) throws Exception {
        Identifier preview = Identifier.fromNamespaceAndPath("transdimensional", "custom_cape/" + new UUID(0, 0));
        int colour = 0;
        // Polls up to 100 times with a 20 ms sleep after each try, about two seconds, since the
        // texture is filled some frames after the click; a missing texture, or one that is not a
        // DynamicTexture, reads as 0 and polling continues.
        for (int i = 0; i < 100 && colour != argb; i++, Thread.sleep(20)) {
            assertShows(TestGame.screen(), "cape=" + preview);
            colour = TestGame.onClient(() -> Minecraft.getInstance().getTextureManager().getTexture(preview)
                    instanceof DynamicTexture t ? t.getPixels().getPixel(0, 0) : 0);
        }
        assertEquals(argb, colour);
    }

    @Test
    void texturesMayLackSkinCapeOrMetadata() throws Exception {
        Property onlyCape = textures("CAPE", "cape.png");
        Property wideSkin = textures("SKIN", "skin.png");
        assertEquals(Optional.empty(), decode("decodeSkin", onlyCape));
        assertTrue(decode("decodeCape", onlyCape).isPresent());
        assertFalse(((AccountTextureService.SkinResult) decode("decodeSkin", wideSkin).orElseThrow()).slim());
        assertEquals(Optional.empty(), decode("decodeCape", wideSkin));
    }

    @Test
    void aRefusedTokenListsNone() throws Exception {
        profile(CAPES);
        Minecraft mc = Minecraft.getInstance();
        Field user = Minecraft.class.getDeclaredField("user");
        user.setAccessible(true);
        Object signedIn = user.get(mc);
        // Same name and id as the signed-in user, but a token other than AccountFixture.TOKEN.
        user.set(mc, new User(TestGame.NAME, TestGame.ID, "refused"));
        try {
            assertEquals(List.of(), MojangCapeService.fetchOwnedCapes().join());
        } finally {
            // Restores the signed-in user even when the assertion fails, since later tests in the
            // shared game still call the service.
            user.set(mc, signedIn);
        }
    }

    static void assertShows(String screen, String... lines) {
        Arrays.stream(lines).forEach(line -> assertTrue(screen.contains(line), screen));
    }

    static String inPicker(String command) {
        TestGame.title();
        run("click Singleplayer");
        return run(command);
    }

    static CharacterProfile create(String name) {
        run("type " + name);
        run("click Create");
        // Reads the characters back from disk for the test account and takes the first with the
        // given name.
        return listCharacters(GAME, TestGame.ID).stream().filter(c -> c.name().equals(name)).findFirst().orElseThrow();
    }

    static void profile(String capes) throws Exception {
        Files.writeString(GAME.resolve("account/profile.json"), ("{'capes':[" + capes + "]}").replace('\'', '"'));
    }

    static byte[] bytes(String accountFile) throws Exception {
        return Files.readAllBytes(GAME.resolve("account").resolve(accountFile));
    }

    static Property textures(String entry, String file) {
        return new Property("textures", AccountFixture.base64("{'textures':{'" + entry + "':{'url':'" + GAME.resolve("account/" + file).toUri() + "'}}}"));
    }

    /** The mod's decoding (the lookup around it is cached per JVM). */
    static Optional<?> decode(String method, Property textures) throws Exception {
        // The decode methods are private and static, so they are found and invoked reflectively
        // with a null receiver.
        Method m = AccountTextureService.class.getDeclaredMethod(method, Property.class);
        m.setAccessible(true);
        return (Optional<?>) m.invoke(null, textures);
    }
}
