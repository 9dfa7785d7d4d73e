package com.elrifen.transdimensional.client.gui;

import com.elrifen.transdimensional.character.CharacterProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Lets other mods draw extra elements below the vitals block drawn by {@link VitalsRenderer}.
 *
 * <p>Each provider draws its elements at ({@code x}, {@code y}) and returns how many pixels tall its
 * content is. Providers run in registration order, each starting below the previous one's content.
 *
 * @see VitalsRenderer#render(GuiGraphicsExtractor, com.elrifen.transdimensional.client.character.preview.CharacterPreviewEntity, boolean, int, int, CharacterProfile)
 */
@FunctionalInterface
public interface VitalsCompat {
    /**
     * List order is draw order from top to bottom. A hook registered twice runs twice.
     */
    List<VitalsCompat> PROVIDERS = new ArrayList<>();

    /** Adds a provider to the end of the list. */
    static void register(VitalsCompat hook) {
        PROVIDERS.add(hook);
    }

    /**
     * Renders extra vitals at ({@code x}, {@code y}).
     *
     * @param character the selected character
     * @return vertical pixel span of the content rendered, starting from {@code y}
     */
    int renderVitals(GuiGraphicsExtractor graphics, int x, int y, CharacterProfile character);

    /** Runs every registered provider in order, accumulating each returned span into the next {@code y}. */
    static int render(GuiGraphicsExtractor graphics, int x, int y, CharacterProfile character) {
        // The total is the sum of all returned spans; with no providers it is 0. For example,
        // spans of 10 and 12 draw the second provider at y + 10 and return 22.
        int yOffset = 0;
        for (VitalsCompat hook : PROVIDERS) {
            yOffset += hook.renderVitals(graphics, x, y + yOffset, character);
        }
        return yOffset;
    }
}
