/*
 * Changes who the integrated server treats as its singleplayer owner, so ownership follows the
 * account id.
 */
package com.elrifen.transdimensional.client.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.players.NameAndId;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the singleplayer owner check compare the player's UUID with the singleplayer profile's UUID
 * instead of comparing names.
 */
@Mixin(IntegratedServer.class)
public abstract class IntegratedServerOwnerMixin {

    @Inject(method = "isSingleplayerOwner", at = @At("HEAD"), cancellable = true)
    private void transdimensional$matchByUuidNotName(NameAndId nameAndId, CallbackInfoReturnable<Boolean> cir) {
        IntegratedServer self = (IntegratedServer) (Object) this;
        GameProfile profile = self.getSingleplayerProfile();
        // When there is no singleplayer profile, no return value is set and the vanilla check
        // runs.
        if (profile != null) {
            // A player with the owner's name but a different id is not the owner.
            cir.setReturnValue(nameAndId.id().equals(profile.id()));
        }
    }
}
