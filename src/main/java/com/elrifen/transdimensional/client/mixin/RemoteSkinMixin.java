package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.client.network.RemoteSkinRegistry;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shows other players with the skin and cape of their character, as received from the server by
 * {@link RemoteSkinRegistry}.
 */
@Mixin(PlayerInfo.class)
public abstract class RemoteSkinMixin {

    @Shadow
    public abstract GameProfile getProfile();

    /**
     * A player with no received skin keeps the game's own.
     */
    @Inject(method = "getSkin", at = @At("HEAD"), cancellable = true)
    private void transdimensional$characterSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        RemoteSkinRegistry.get(getProfile().id()).ifPresent(cir::setReturnValue);
    }
}
