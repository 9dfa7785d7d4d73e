package com.elrifen.transdimensional.client.gui;

import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.preview.CharacterPreviewEntity;
import com.elrifen.transdimensional.client.character.preview.FakeLevelData;
import com.elrifen.transdimensional.client.mixin.HudAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;

/**
 * Draws the vitals block - hearts and food - for a {@link CharacterPreviewEntity}, using the HUD's own
 * rendering methods with the preview entity standing in as the player, and then lets registered
 * {@link VitalsCompat} providers add their own elements.
 *
 * @see com.elrifen.transdimensional.client.gui.VitalsCompat
 */
public final class VitalsRenderer {
    /** Width of one row of heart or food icons; the food row and provider elements start this far right. */
    private static final int ROW_WIDTH = 81;

    /**
     * Renders hearts at ({@code x}, {@code y}) and the food row to their right, one line lower, mirrored
     * within the row bounds. Nothing is drawn for creative mode.
     *
     * @param previewEntity the entity whose health, food and game mode are shown; if it has no game mode,
     *                      it takes the given character's
     * @param hardcore      whether hearts are drawn in their hardcore style
     * @param character     the character whose vitals are shown, or {@code null}; providers only run for a
     *                      non-null character
     */
    public static void render(GuiGraphicsExtractor graphics, CharacterPreviewEntity previewEntity,
                              boolean hardcore, int x, int y, @Nullable CharacterProfile character) {
        // fall back to the character's game mode when the preview entity has none yet
        if (previewEntity.gameMode() == null && character != null) {
            // The mode stays on the preview entity once set, so later calls with a different
            // character leave it unchanged until the entity's mode is cleared.
            previewEntity.setGameMode(character.isCreative() ? GameType.CREATIVE : GameType.SURVIVAL);
        }
        // Creative shows no vitals at all, including provider elements.
        if (previewEntity.gameMode() == GameType.CREATIVE) {
            return;
        }

        HudAccessor hud = (HudAccessor) Minecraft.getInstance().gui.hud;

        // Values are rounded up to whole points. For example, 40 max health plus 4 absorption
        // gives ceil(44 / 2 / 10) = 3 rows spaced 9 pixels apart. A single row gives a spacing of
        // 11.
        int maxHealth = Mth.ceil(previewEntity.getMaxHealth());
        int currentHealth = Mth.ceil(previewEntity.getHealth());
        int absorption = Mth.ceil(previewEntity.getAbsorptionAmount());
        // ten hearts per row
        int numHealthRows = Mth.ceil((maxHealth + absorption) / 2.0F / 10.0F);
        // rows move closer together as more are needed, down to 3 pixels
        int rowSize = Math.max(10 - (numHealthRows - 2), 3);
        // hardcore hearts are chosen from the level data, so pass the caller's flag through
        if (previewEntity.level().getLevelData() instanceof FakeLevelData fake) {
            // Only the fake level data is changed; a real level's hardcore flag is left untouched.
            fake.setHardcore(hardcore);
        }
        // Current health is also passed as the old health, so no difference between old and new
        // health is shown.
        hud.transdimensional$extractHearts(graphics, previewEntity, x, y, rowSize,
                -1, maxHealth, currentHealth, currentHealth, absorption, false);

        // food row, mirrored within the row bounds while the context is active
        PortraitBarContext
                .run(x, ROW_WIDTH, () ->
                        hud.transdimensional$extractFood(graphics, previewEntity, y + 9, x + ROW_WIDTH));

        // Provider elements start to the right of the hearts, on the food row's line.
        if (character != null) {
            VitalsCompat.render(graphics, x + ROW_WIDTH, y + 9, character);
        }
    }
}
