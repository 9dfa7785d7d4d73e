/*
 * Replaces the palette-factory creation in the Level constructor. A level built with the empty
 * registry access gets a null factory, and any other registry access goes to the normal create
 * call.
 */
package com.elrifen.transdimensional.client.mixin;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.PalettedContainerFactory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Level.class)
public abstract class StopCrashingPleaseMixin {

    @Redirect(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/chunk/PalettedContainerFactory;create(Lnet/minecraft/core/RegistryAccess;)Lnet/minecraft/world/level/chunk/PalettedContainerFactory;"
            )
    )
    private PalettedContainerFactory createPaletteThingy(RegistryAccess registryAccess) {
        // The check compares identity with the shared EMPTY instance, so only that instance skips
        // the create call.
        if (registryAccess != RegistryAccess.EMPTY) {
            return PalettedContainerFactory.create(registryAccess);
        } else {
            return null;
        }
    }
}
