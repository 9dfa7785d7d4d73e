/*
 * Makes the death screen show its hardcore form when the selected character is hardcore.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;

import net.minecraft.client.gui.screens.DeathScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(DeathScreen.class)
public abstract class HardcoreDeathScreenMixin {

    @ModifyVariable(
            method = "<init>",
            at = @At("HEAD"),
            argsOnly = true,
            name = "hardcore"
    )
    private static boolean transdimensional$forceHardcoreLabel(boolean hardcore) {
        // A hardcore world keeps its true flag; otherwise a hardcore character turns it on, and no
        // selected character leaves it false.
        return hardcore || ClientSelectedCharacter.get().map(CharacterProfile::isHardcore).orElse(false);
    }

}
