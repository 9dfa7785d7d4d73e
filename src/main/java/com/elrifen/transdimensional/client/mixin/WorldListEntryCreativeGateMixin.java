/*
 * Blocks joining a world whose creative state differs from the selected character's, and marks
 * such rows in the world list. Both injections call isMismatched, which reads the config flag and
 * the currently selected character on every call, so a change to either shows up on the next frame
 * or click. A HEAD injection cancels joinWorld, and a TAIL injection draws a dark overlay and, on
 * hover, a tooltip over the finished row.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.TransdimensionalConfig;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelSummary;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents joining a world whose creative state differs from the selected
 * character, and grays out such entries with an explanatory tooltip.
 */
@Mixin(WorldSelectionList.WorldListEntry.class)
public abstract class WorldListEntryCreativeGateMixin extends WorldSelectionList.Entry {

    @Shadow @Final private WorldSelectionList list;

    @Shadow public abstract LevelSummary getLevelSummary();

    /**
     * Cancelling at HEAD stops the join before any vanilla join logic runs, so clicking a
     * mismatched row does nothing.
     */
    @Inject(method = "joinWorld", at = @At("HEAD"), cancellable = true)
    private void transdimensional$blockMismatchedJoin(CallbackInfo ci) {
        if (isMismatched(getLevelSummary())) {
            ci.cancel();
        }
    }

    /**
     * At TAIL the overlay is drawn after the vanilla row content, so it covers the icon and text.
     */
    @Inject(method = "extractContent", at = @At("TAIL"))
    private void transdimensional$grayOutMismatched(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            boolean hovered, float partialTick, CallbackInfo ci) {
        if (!isMismatched(getLevelSummary())) {
            return;
        }

        int x = getContentX();
        int y = getContentY();
        int width = list.getRowWidth() - 4;
        int height = getContentHeight();

        // Darken the row with a translucent black overlay
        graphics.fill(x, y, x + width, y + height, 0x90000000);

        // The tooltip key follows the character, not the world: a creative character on a survival
        // world sees the ".creative" message.
        if (hovered) {
            boolean isCreative = ClientSelectedCharacter.get()
                    .map(CharacterProfile::isCreative)
                    .orElse(false);

            Component tooltip = Component.translatable(
                    isCreative
                            ? "transdimensional.creative_mismatch.creative"
                            : "transdimensional.creative_mismatch.survival"
            );

            graphics.setTooltipForNextFrame(
                    Minecraft.getInstance().font.split(tooltip, 175),
                    mouseX, mouseY
            );
        }
    }

    @Unique
    private static boolean isMismatched(@Nullable LevelSummary summary) {
        // A null summary or a disabled config flag never counts as a mismatch, so the list then
        // behaves as in vanilla.
        if (summary == null || !TransdimensionalConfig.get().preventCreativeMismatch) {
            return false;
        }

        // Only CREATIVE counts as creative; for example an adventure world with a creative
        // character gives false != true, a mismatch.
        boolean worldIsCreative = summary.getGameMode() == GameType.CREATIVE;
        // With no character selected the character counts as non-creative, so creative worlds are
        // gated.
        boolean isCreative = ClientSelectedCharacter.get()
                .map(CharacterProfile::isCreative)
                .orElse(false);

        return worldIsCreative != isCreative;
    }
}
