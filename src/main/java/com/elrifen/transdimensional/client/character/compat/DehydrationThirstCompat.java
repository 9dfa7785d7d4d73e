/*
 * Draws ten thirst icons for a character from the Dehydration mod's ThirstLevel, which
 * renderVitals reads from that character's saved playerdata.dat on every call, with no caching. A
 * missing file, an IOException while reading, or a tag without the key all count as full thirst,
 * 20.
 */
package com.elrifen.transdimensional.client.character.compat;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.gui.VitalsCompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;

/**
 * {@link VitalsCompat} for the Dehydration mod: 10 thirst icons read from
 * the character's saved {@code ThirstLevel} (0..20, two units per icon).
 *
 * <p>The level is read from the character's {@code playerdata.dat}, like the
 * ToughAsNails compat. A missing file, missing key or unreadable file reads as
 * full (20).
 */
public final class DehydrationThirstCompat implements VitalsCompat {
    /**
     * Read from the root of the decompressed tag; NBT keys are case-sensitive, so this capitalised
     * key differs from Tough As Nails' thirstLevel.
     */
    private static final String DEHYDRATION_KEY = "ThirstLevel";

    private static final Identifier THIRST_FULL =
            Identifier.fromNamespaceAndPath("dehydration", "hud/thirst_full");
    private static final Identifier THIRST_HALF =
            Identifier.fromNamespaceAndPath("dehydration", "hud/thirst_half");
    private static final Identifier THIRST_EMPTY =
            Identifier.fromNamespaceAndPath("dehydration", "hud/thirst_empty");

    public static boolean isInstalled() {
        return FabricLoader.getInstance().isModLoaded("dehydration");
    }

    @Override
    public int renderVitals(final GuiGraphicsExtractor graphics, final int x, final int y,
                            final CharacterProfile character) {
        final int thirst = readThirstLevel(character);
        for (int i = 0; i < 10; i++) {
            // Icons step 8 px but are 9 px wide, so neighbours overlap by one pixel and the row
            // spans 81 px.
            final int xo = x + i * 8;
            // The empty sprite is always drawn first as a background; a full or half sprite is
            // drawn over it.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, THIRST_EMPTY, xo, y, 9, 9);
            // Icon i covers units 2i+1 and 2i+2. Example: thirst 7 makes icons 0 to 2 full (1, 3
            // and 5 are below 7), icon 3 half (7 equals 7) and icons 4 to 9 empty; thirst 20 fills
            // all ten.
            if (i * 2 + 1 < thirst) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, THIRST_FULL, xo, y, 9, 9);
            } else if (i * 2 + 1 == thirst) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, THIRST_HALF, xo, y, 9, 9);
            }
        }
        // Always 9, the icon height, whatever the thirst value.
        return 9;
    }

    private static int readThirstLevel(final CharacterProfile character) {
        final Path file = CharacterManager
                .characterDir(FabricLoader.getInstance().getGameDir(), character.characterId())
                .resolve("playerdata.dat");
        // A fresh character with no save yet reads as full without reaching the NBT reader.
        if (!Files.isRegularFile(file)) return 20;
        try {
            final CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            return tag.getIntOr(DEHYDRATION_KEY, 20);
        } catch (final IOException e) {
            return 20;
        }
    }
}
