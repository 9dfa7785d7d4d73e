/*
 * Removes Hardcore from any cycle button whose values are world-creation game modes, while the
 * config disallows hardcore worlds.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.TransdimensionalConfig;

import java.lang.reflect.Array;
import java.util.Arrays;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(CycleButton.Builder.class)
public abstract class HideWorldHardcoreOptionMixin<T> {

    @ModifyVariable(
            method = "withValues([Ljava/lang/Object;)Lnet/minecraft/client/gui/components/CycleButton$Builder;",
            at = @At("HEAD"),
            argsOnly = true,
            name = "values"
    )
    private T[] transdimensional$hideHardcore(T[] values) {
        // The first element is used to recognise the game-mode list, since this runs for every
        // cycle button builder; an empty array passes through unchanged.
        if (values.length > 0 && values[0] instanceof WorldCreationUiState.SelectedGameMode && !TransdimensionalConfig.get().allowWorldHardcoreMode) {
            return Arrays.stream(values)
                    .filter(v -> v != WorldCreationUiState.SelectedGameMode.HARDCORE)
                    .toArray(n -> (T[]) Array.newInstance(values.getClass().getComponentType(), n));
        }

        return values;
    }

}
