/*
 * Cancels every call to MinecraftServer.setDefaultGameType before any of its code runs, so the
 * default game type keeps its starting value.
 */
package com.elrifen.transdimensional.mixin;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents anyone from changing the server-wide default game type.
 */
@Mixin(MinecraftServer.class)
public abstract class LockDefaultGameTypeMixin {

  @Inject(method = "setDefaultGameType", at = @At("HEAD"), cancellable = true)
  private void transdimensional$freezeDefaultGameType(GameType gameType, CallbackInfo ci) {
    // The argument is never read; cancelling at HEAD skips the whole vanilla body for any value
    // passed in.
    ci.cancel();
  }
}
