/*
 * Checks the rules the client jobs depend on, mostly below the screen level: which character kinds
 * the editor offers for a server's list, accepted skin and cape sizes, slim detection from one arm
 * pixel, the creative and hardcore gates following the live config, and the layout of food and
 * thirst icons. Screen tests reuse the shared client and Ui's commands, while the others call the
 * mod's classes directly. The config is reset after each test.
 */
package com.elrifen.transdimensional.client;

import static com.elrifen.transdimensional.client.Ui.count;
import static com.elrifen.transdimensional.client.Ui.png;
import static com.elrifen.transdimensional.client.Ui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrifen.transdimensional.TestGame;
import com.elrifen.transdimensional.TransdimensionalServerConfig;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.SkinModelDetector;
import com.elrifen.transdimensional.client.character.SkinResolutionSupport;
import com.elrifen.transdimensional.client.character.compat.DehydrationThirstCompat;
import com.elrifen.transdimensional.client.gui.CharacterSource;
import com.elrifen.transdimensional.client.gui.CreateCharacterScreen;
import com.elrifen.transdimensional.network.SyncCharactersPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules the client jobs rest on. */
class ClientRulesTest {
    @AfterEach
    void defaults() {
        // Restores hardcore worlds off and the creative gate on, the values the other client tests
        // expect.
        Ui.config(false, true);
    }

    @Test
    void kindCyclesOnlyThroughTheKindsTheServerAllows() {
        // Outside a creative world, Kind toggles between Default and Hardcore and never offers
        // Creative; in a creative world it stays on Creative.
        assertEquals(List.of("Kind: Default", "Kind: Hardcore", "Kind: Default"), kinds(false));
        assertEquals(List.of("Kind: Creative", "Kind: Creative", "Kind: Creative"), kinds(true));
    }

    /** The new-character editor over a server's list that forces the world's creative flag. */
    private static List<String> kinds(boolean creativeWorld) {
        // An empty server list whose save callback does nothing; only the Kind button is read.
        CharacterSource source = new CharacterSource.Server(new SyncCharactersPayload(List.of(),
                TransdimensionalServerConfig.CharacterMode.FORCE_OWN_CHARACTER, creativeWorld, true), (id, name, hardcore) -> { });
        TestGame.onClient(() -> {
            Minecraft.getInstance().gui.setScreen(CreateCharacterScreen.createNew(new TitleScreen(), source, saved -> { }));
            return null;
        });
        // Three readings: as opened, after one click, after two.
        return List.of(kind(run()), kind(run("click Kind")), kind(run("click Kind")));
    }

    private static String kind(String screen) {
        // Keeps only the quoted label of the first line that carries a Kind button.
        return screen.lines().filter(l -> l.contains("\"Kind: ")).findFirst().orElseThrow().replaceAll(".*\"(.*)\".*", "$1");
    }

    @Test
    void skinAndCapeSizes() {
        // 64x32 and 128x128 skins pass, while 100x50, 128x96 and 320x320 are refused.
        assertTrue(SkinResolutionSupport.isSupportedDimensions(64, 32) && SkinResolutionSupport.isSupportedDimensions(128, 128));
        assertFalse(SkinResolutionSupport.isSupportedDimensions(100, 50) || SkinResolutionSupport.isSupportedDimensions(128, 96)
                || SkinResolutionSupport.isSupportedDimensions(320, 320));
        assertTrue(SkinResolutionSupport.isSupportedCapeDimensions(64, 32) && SkinResolutionSupport.isSupportedCapeDimensions(128, 64));
        // Capes pass at 64x32 and 128x64, but a 64x64 or 100x50 image is refused.
        assertFalse(SkinResolutionSupport.isSupportedCapeDimensions(64, 64) || SkinResolutionSupport.isSupportedCapeDimensions(100, 50));
    }

    @Test
    void slimIsGuessedFromTheEmptyArmPixel() {
        // Ui.png scales the transparent pixel by width/64, so the 128-wide image clears x 108 to
        // 109 and y 40 to 41.
        assertTrue(SkinModelDetector.looksSlim(png("slim.png", 64, 64, true)));
        assertTrue(SkinModelDetector.looksSlim(png("slim128.png", 128, 128, true)));
        assertFalse(SkinModelDetector.looksSlim(png("wide.png", 64, 64, false)));
        // The 64x32 image is opaque gray throughout and is read as wide.
        assertFalse(SkinModelDetector.looksSlim(png("old.png", 64, 32, false)));
    }

    @Test
    void creativeGateFollowsTheSetting() throws Exception {
        Ui.world("Gate Creative", 1, false);
        Ui.character("Gatekeeper", false, false);
        Ui.config(false, false);
        String worlds = Ui.fromTitle("click Singleplayer", "select Gatekeeper", "click Play", "select Gate Creative");
        // With the gate off, Play stays active and nothing is filled behind a tooltip.
        assertTrue(worlds.contains("Button \"Play Selected World\"\n") && !worlds.contains("fill"), worlds);
        assertTrue(run("click Create New World", "click Game Mode").contains("Button \"Create New World\"\n"));
        Ui.config(false, true);
        // Turning the gate back on takes effect on the next world selection without reopening the
        // game.
        assertTrue(run("escape", "select Gate Creative").contains("Button \"Play Selected World\" (inactive)"));
    }

    @Test
    void hardcoreModeIsRefusedUnlessAllowed() {
        WorldCreationUiState state = new WorldCreationUiState();
        state.setGameMode(WorldCreationUiState.SelectedGameMode.HARDCORE);
        // While hardcore worlds are not allowed, asking for HARDCORE leaves the state on SURVIVAL.
        assertEquals(WorldCreationUiState.SelectedGameMode.SURVIVAL, state.getGameMode());
        Ui.config(true, true);
        // The same state object accepts HARDCORE once the setting allows it.
        state.setGameMode(WorldCreationUiState.SelectedGameMode.HARDCORE);
        assertEquals(WorldCreationUiState.SelectedGameMode.HARDCORE, state.getGameMode());
    }

    @Test
    void foodRowIsMirroredUnderTheHearts() throws Exception {
        CharacterProfile hungry = Ui.character("Hungry", false, false);
        CompoundTag data = new CompoundTag();
        data.putInt("foodLevel", 1);
        NbtIo.writeCompressed(data, CharacterManager.characterDir(Ui.GAME, hungry.characterId()).resolve("playerdata.dat"));
        String row = Ui.row(Ui.fromTitle("click Singleplayer"), "Hungry");
        // The reluctant match stops at the first heart container, so this is the x of the leftmost
        // heart.
        int heartX = Integer.parseInt(row.replaceAll("(?s).*?heart/container @(\\d+),.*", "$1"));
        // Unmirrored, the first food icon is the rightmost one (heartX + 72).
        assertEquals(heartX, Integer.parseInt(row.replaceAll("(?s).*?food_half @(\\d+),.*", "$1")));
    }

    @Test
    void thirstIconsAreFullHalfAndEmpty() throws Exception {
        CharacterProfile thirsty = Ui.character("Thirsty", false, false);
        CompoundTag data = new CompoundTag();
        data.putInt("ThirstLevel", 7);
        NbtIo.writeCompressed(data, CharacterManager.characterDir(Ui.GAME, thirsty.characterId()).resolve("playerdata.dat"));
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // renderVitals only records its draws in graphics, so the sprite names can be counted from
        // graphics.drawn().
        assertEquals(9, new DehydrationThirstCompat().renderVitals(graphics, 0, 0, thirsty));
        String drawn = String.join("\n", graphics.drawn());
        // ThirstLevel 7 gives 3 full icons and 1 half, since 7 = 3 × 2 + 1; empty icons are
        // counted separately.
        assertEquals(List.of(3, 1, 10), List.of(count(drawn, "dehydration:hud/thirst_full"), count(drawn, "thirst_half"),
                count(drawn, "thirst_empty")));
    }
}
