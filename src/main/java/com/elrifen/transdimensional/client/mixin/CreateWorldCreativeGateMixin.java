/*
 * Keeps the Create World button disabled while the world's game mode does not match the selected
 * character's creative status, if the config asks for that. The button is captured from the first
 * footer addChild call during init. At the end of init, a listener on the UI state re-runs the
 * check on every change. The check also requires a non-blank world name, and it sets a tooltip
 * saying which side is creative.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.TransdimensionalConfig;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldCreativeGateMixin extends Screen {

    @Shadow
    @Final
    private WorldCreationUiState uiState;

    @Unique
    private Button transdimensional$createButton;

    protected CreateWorldCreativeGateMixin(Component title) {
        super(title);
    }

    @WrapOperation(
            method = "init",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/layouts/LinearLayout;addChild(Lnet/minecraft/client/gui/layouts/LayoutElement;)Lnet/minecraft/client/gui/layouts/LayoutElement;",
                    ordinal = 0
            )
    )
    private LayoutElement transdimensional$captureCreateButton(LinearLayout footer, LayoutElement layoutElement, Operation<LayoutElement> original) {
        // The first element added to a linear layout in init is cast to Button; if it were
        // anything else the cast would throw ClassCastException.
        transdimensional$createButton = (Button) layoutElement;
        return original.call(footer, layoutElement);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void transdimensional$hookCreativeMismatchCheck(CallbackInfo ci) {
        // Without this listener the button state would only be set once and would go stale as the
        // player changes the mode or the name.
        uiState.addListener(state -> transdimensional$updateCreateButton());
        // This first call sets the state for the values the screen opened with.
        transdimensional$updateCreateButton();
    }

    @Unique
    private void transdimensional$updateCreateButton() {
        if (transdimensional$createButton == null)
            return;

        // Trimming makes a name of only spaces count as empty.
        boolean nameValid = !uiState.getName().trim().isEmpty();
        boolean worldIsCreative = uiState.getGameMode() == WorldCreationUiState.SelectedGameMode.CREATIVE;
        // With no character selected, the character counts as not creative.
        boolean isCreative = ClientSelectedCharacter.get().map(CharacterProfile::isCreative).orElse(false);
        // Example: the option is on, the world is Creative and the character is not, so mismatch
        // is true; the button turns inactive and the tooltip uses the survival key.
        boolean mismatch = TransdimensionalConfig.get().preventCreativeMismatch && worldIsCreative != isCreative;

        transdimensional$createButton.active = nameValid && !mismatch;
        // A null tooltip clears any earlier mismatch message once the modes match again.
        transdimensional$createButton.setTooltip(mismatch ? Tooltip.create(Component.translatable(
                isCreative ?
                        "transdimensional.creative_mismatch.creative" :
                        "transdimensional.creative_mismatch.survival"
        )) : null);
    }

}
