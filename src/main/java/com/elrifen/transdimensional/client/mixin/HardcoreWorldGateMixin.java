/*
 * Stops the world-creation state from switching to Hardcore while the config disallows hardcore
 * worlds.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.TransdimensionalConfig;

import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldCreationUiState.class)
public abstract class HardcoreWorldGateMixin {

    @Inject(method = "setGameMode", at = @At("HEAD"), cancellable = true)
    private void transdimensional$blockDisallowedHardcore(WorldCreationUiState.SelectedGameMode gameMode, CallbackInfo ci) {
        if (gameMode == WorldCreationUiState.SelectedGameMode.HARDCORE
                && !TransdimensionalConfig.get().allowWorldHardcoreMode) {
            // Cancelling at the head leaves the previous game mode in place; other modes are never
            // blocked.
            ci.cancel();
        }
    }

}
