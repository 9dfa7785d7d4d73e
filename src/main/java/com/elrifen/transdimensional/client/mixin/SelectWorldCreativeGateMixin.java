/*
 * After the world list updates its buttons, disables Play and shows a tooltip when the chosen
 * world's mode and the character's creative status differ. This only happens while the config
 * option is on.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.TransdimensionalConfig;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelSummary;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SelectWorldScreen.class)
public abstract class SelectWorldCreativeGateMixin {

    @Shadow
    private @Nullable Button playWorldButton;

    /**
     * This runs after the vanilla update, so it can only turn the button off; when there is no
     * mismatch, vanilla's state stays as it is.
     */
    @Inject(method = "updateButtonStatus", at = @At("TAIL"))
    private void transdimensional$blockCreativeMismatch(@Nullable LevelSummary levelSummary, CallbackInfo ci) {
        // Nothing is done with no world chosen, no Play button, or the option off.
        if (levelSummary == null || playWorldButton == null || !TransdimensionalConfig.get().preventCreativeMismatch) {
            return;
        }

        // Only a Creative world counts as creative; every other mode counts as non-creative.
        boolean worldIsCreative = levelSummary.getGameMode() == GameType.CREATIVE;
        // With no character selected, the character counts as not creative.
        boolean isCreative = ClientSelectedCharacter.get().map(CharacterProfile::isCreative).orElse(false);
        boolean mismatch = worldIsCreative != isCreative;

        if (mismatch) {
            playWorldButton.active = false;
            // The tooltip key names the character's side, creative or survival.
            playWorldButton.setTooltip(Tooltip.create(Component.translatable(
                    isCreative ?
                            "transdimensional.creative_mismatch.creative" :
                            "transdimensional.creative_mismatch.survival"
            )));
        }
    }


}
