package com.elrifen.transdimensional.mixin;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.SelectedCharacters;

import java.io.IOException;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * On the death of a hardcore character, switches the player to spectator, deletes the
 * character's data if the server owns it, and clears the player's character selection.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerHardcoreMixin {

  /**
   * At HEAD and not cancelled, so vanilla's death handling still runs afterwards.
   */
  @Inject(method = "die", at = @At("HEAD"))
  private void transdimensional$hardcoreDeath(DamageSource source, CallbackInfo ci) {
    ServerPlayer self = (ServerPlayer) (Object) this;
    UUID playerUuid = self.getUUID();
    SelectedCharacters.Selection selection =
        SelectedCharacters.get(playerUuid);
    if (selection == null || !selection.hardcore()) {
      return;
    }
    UUID characterId = selection.characterId();
    // Set spectator right away, then delete the character dir only for server-owned data.
    self.setGameMode(GameType.SPECTATOR);
    // Client-owned data has no server-side directory to delete.
    if (selection.serverOwnsData()) {
      try {
        CharacterManager.deleteCharacter(
            FabricLoader.getInstance().getGameDir(), characterId);
      } catch (IOException ignored) {
        // Best-effort: a failed delete leaves the character's files in place.
      }
    }
    // Once cleared, later saves and loads for this player use the vanilla UUID-named files.
    SelectedCharacters.clear(playerUuid);
  }
}
