/*
 * Runs each client job end to end: it starts from a fresh title screen, sends typed commands to
 * the shared client, and asserts on the printed screens and on the characters, worlds and config
 * left on disk. Ui supplies the commands, PNG inputs and file dialog answers, and writes
 * characters and worlds before a test opens the picker. The client and its config object live for
 * the whole JVM, so every test restores the settings it changes, and the portrait test unregisters
 * the vitals provider it adds.
 */
package com.elrifen.transdimensional.client;

import static com.elrifen.transdimensional.client.Ui.answer;
import static com.elrifen.transdimensional.client.Ui.count;
import static com.elrifen.transdimensional.client.Ui.fromTitle;
import static com.elrifen.transdimensional.client.Ui.png;
import static com.elrifen.transdimensional.client.Ui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrifen.transdimensional.TestGame;
import com.elrifen.transdimensional.TransdimensionalConfig;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.compat.ToughAsNailsThirstCompat;
import com.elrifen.transdimensional.client.gui.VitalsCompat;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Each client job, driven from the title screen by typed commands as the launcher reads them. */
class ClientJobsTest {
    /**
     * Runs after every test because the config object is shared by all test classes; a setting
     * left changed would leak into later tests.
     */
    @AfterEach
    void defaults() {
        Ui.config(false, true);
        TransdimensionalConfig.get().spawnMethod = TransdimensionalConfig.SpawnMethod.SAVE_POSITION;
    }

    @Test
    void singleplayerOpensThePickerWhereCharactersAreCreated() {
        assertTrue(fromTitle("click Singleplayer").startsWith("== Choose Character"));
        // "type  " enters a blank name, and the printed screen shows Create as inactive.
        assertTrue(run("click Create Character", "type  ", "click Create").startsWith("inactive: Create"));
        // Kind cycles from Default: one click gives Hardcore for Hardy, and two give Creative for
        // Crafty, as the flag checks below confirm.
        run("type Hardy", "click Kind", "click Create", "click Create Character", "type Crafty", "click Kind", "click Kind");
        assertTrue(run("click Create").contains("\"Selected: Crafty\""));
        CharacterProfile hardy = Ui.find("Hardy").orElseThrow();
        CharacterProfile crafty = Ui.find("Crafty").orElseThrow();
        assertTrue(hardy.isHardcore() && !hardy.isCreative());
        assertTrue(crafty.isCreative() && !crafty.isHardcore());
    }

    @Test
    void deleteAsksFirstAndCancelKeepsTheCharacter() throws Exception {
        Ui.character("Doomed", false, false);
        // The first Delete only opens a confirmation naming the character.
        String confirm = fromTitle("click Singleplayer", "select Doomed", "click Delete");
        assertTrue(confirm.contains("'Doomed' will be lost forever!"), confirm);
        assertTrue(run("click Cancel").contains("\"Selected: Doomed\"") && Ui.find("Doomed").isPresent());
        // This time the second Delete confirms, and the row is gone from the picker.
        assertFalse(run("select Doomed", "click Delete", "click Delete").contains("Doomed"));
        assertTrue(Ui.find("Doomed").isEmpty());
    }

    @Test
    void editorPicksSkinModelAndCapeFilesAndRefusesOtherSizes() throws Exception {
        CharacterProfile painter = Ui.character("Painter", false, false);
        fromTitle("click Singleplayer", "select Painter", "click Edit", "type Painted");
        // answer queues the file that the next file dialog returns; a 100x50 image is refused, so
        // the skin stays on the account's.
        answer(png("odd.png", 100, 50, false));
        assertTrue(run("click Skin:").contains("Button \"Skin: account\""));
        answer(png("legacy.png", 64, 32, false));
        // The 64x32 skin is accepted and shows as a 64x64 texture with the wide model.
        String skin = "skin=transdimensional:custom_skin/" + painter.characterId() + "(64x64)";
        String editor = run("click Skin:");
        assertTrue(editor.contains("Button \"Skin: custom\"") && editor.contains(skin + " cape=none model=WIDE"), editor);
        assertTrue(run("click Model:").contains("Button \"Model: Slim\""));
        answer(png("square.png", 64, 64, false));
        // A 64x64 image is refused as a cape, so No Cape stays selected.
        assertTrue(run("click Cape:", "click Custom Cape...").contains("Button \"> No Cape <\""));
        answer(png("cape.png", 64, 32, false));
        String cape = " cape=transdimensional:custom_cape/" + painter.characterId() + "(64x32) model=SLIM";
        assertTrue(run("click Custom Cape...").contains("Button \"> Custom Cape... <\"\n"));
        // The first Done closes the cape list and the second saves the editor; the picker row then
        // shows the new name, both custom textures and the slim model.
        assertTrue(run("click Done", "click Done").contains("\"Painted\" " + skin + cape));
        CharacterProfile saved = Ui.find("Painted").orElseThrow();
        assertTrue(saved.isSlimModel() && saved.capeMode() == CharacterProfile.CapeMode.CUSTOM);
    }

    @Test
    void settingsScreenFromModsIsSavedOnClose() throws Exception {
        // Each click flips one setting; Spawn method moves from SAVE_POSITION to AT_RESPAWN.
        fromTitle("click Mods", "click Allow hardcore worlds", "click Prevent creative mismatch", "click Spawn method");
        run("click Done");
        String file = Files.readString(Ui.GAME.resolve("config/transdimensional.json"));
        assertTrue(file.contains("\"allowWorldHardcoreMode\": true") && file.contains("\"preventCreativeMismatch\": false")
                && file.contains("\"spawnMethod\": \"AT_RESPAWN\""), file);
        // Writes the defaults back so the config file on disk holds the values LoadTest checks.
        defaults();
        TransdimensionalConfig.get().save(Ui.GAME);
    }

    @Test
    void worldListKeepsANonCreativeCharacterOutOfCreativeWorlds() throws Exception {
        // GameType 1 is creative and 0 is survival in level.dat.
        Ui.world("Creative Land", 1, false);
        Ui.world("Survival Land", 0, false);
        Ui.character("Walker", false, false);
        String worlds = fromTitle("click Singleplayer", "select Walker", "click Play", "select Creative Land");
        String mismatch = "A non-creative character cannot join creative worlds";
        assertTrue(worlds.contains("Button \"Play Selected World\" (inactive) tooltip \"" + mismatch + "\""), worlds);
        // The same tooltip is drawn wrapped over two lines, printed joined by " / ".
        assertTrue(worlds.contains("draw tooltip \"A non-creative character / cannot join creative worlds\""));
        assertTrue(run("select Survival Land").contains("Button \"Play Selected World\"\n"));
        String create = run("click Create New World", "click Game Mode");
        assertTrue(create.contains("CycleButton \"Game Mode: Creative\"")
                && create.contains("Button \"Create New World\" (inactive) tooltip \"" + mismatch + "\""), create);
    }

    @Test
    void hardcoreWorldsAreOfferedOnlyWhenAllowed() throws Exception {
        Ui.character("Cycler", false, false);
        fromTitle("click Singleplayer", "select Cycler", "click Play");
        // With hardcore worlds not allowed, one Game Mode click from the default lands on
        // Creative.
        assertTrue(run("click Create New World", "click Game Mode").contains("Game Mode: Creative"));
        Ui.config(true, true);
        // Escape leaves the create screen, and reopening it reads the new setting.
        assertTrue(run("escape", "click Create New World", "click Game Mode").contains("Game Mode: Hardcore"));
    }

    @Test
    void portraitsShowSkinCapeAndVitalsWithAThirstRow() throws Exception {
        CharacterProfile vital = Ui.character("Vital", true, false);
        CharacterManager.writeSkin(Ui.GAME, vital.characterId(), Files.readAllBytes(png("vital.png", 128, 128, false)), false);
        CharacterManager.writeCape(Ui.GAME, vital.characterId(), Files.readAllBytes(png("vcape.png", 64, 32, false)));
        CompoundTag data = new CompoundTag();
        // Health 13 gives 6 full hearts and 1 half, food 7 gives 3 full and 1 half, and thirst 5
        // gives 2 full and 1 half, which is the list checked below; the hearts use hardcore
        // sprites because Vital was created hardcore.
        data.putFloat("Health", 13);
        data.putInt("foodLevel", 7);
        data.putInt("thirstLevel", 5);
        CompoundTag helmet = new CompoundTag();
        helmet.putString("id", "minecraft:iron_helmet");
        CompoundTag gear = new CompoundTag();
        gear.put("head", helmet);
        data.put("equipment", gear);
        NbtIo.writeCompressed(data, CharacterManager.characterDir(Ui.GAME, vital.characterId()).resolve("playerdata.dat"));
        // As the client entrypoint does when Tough As Nails is installed.
        VitalsCompat thirst = new ToughAsNailsThirstCompat();
        TestGame.onClient(() -> {
            // Registered on the client thread, where the picker reads its providers.
            VitalsCompat.register(thirst);
            return null;
        });
        try {
            // row cuts the printed picker down to the draws between Vital's portrait and the next
            // portrait.
            String row = Ui.row(fromTitle("click Singleplayer"), "Vital");
            assertTrue(row.contains("\"Vital\" skin=transdimensional:custom_skin/" + vital.characterId() + "(128x128) cape="
                    + "transdimensional:custom_cape/" + vital.characterId() + "(64x32) model=WIDE gear={head=minecraft:iron_helmet}"), row);
            // count counts every occurrence of its text, so each sprite name here must be specific
            // enough not to match the others.
            assertEquals(List.of(6, 1, 3, 1, 2, 1), List.of(count(row, "hardcore_full"), count(row, "hardcore_half"),
                    count(row, "hud/food_full"), count(row, "hud/food_half"), count(row, "thirst_full"), count(row, "thirst_half")));
        } finally {
            // Removing the provider keeps the rows that later tests print free of a thirst row.
            TestGame.onClient(() -> VitalsCompat.PROVIDERS.remove(thirst));
        }
    }
}
