/*
 * Deletes the selected character's saved data when the client handles a combat-kill packet, but
 * only if that character is hardcore. This runs before the vanilla handler.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.Transdimensional;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;

import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class HardcoreClientChoiceDieMixin {

    @Inject(
            method = "handlePlayerCombatKill",
            at = @At("HEAD")
    )
    private void murderHardcoreCharacter(ClientboundPlayerCombatKillPacket packet, CallbackInfo ci) {
        // With no selected character, or one that is not hardcore, nothing is deleted.
        if (ClientSelectedCharacter.get().isEmpty() || !ClientSelectedCharacter.get().get().isHardcore()) {
            return;
        }

        try {
            CharacterManager.deleteCharacter(FabricLoader.getInstance().getGameDir(), ClientSelectedCharacter.get().get().characterId());
        } catch (IOException e) {
            Transdimensional.LOGGER.warn("Failed to delete hardcore character {}", ClientSelectedCharacter.get().get().characterId(), e);
        }
    }

}
