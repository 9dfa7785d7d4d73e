/*
 * Each hook looks up the player's SelectedCharacters entry by account UUID and does nothing when
 * there is none. The locateStatsFile and getPlayerAdvancements redirects change both the directory
 * and the file name, so a character directory holds files named stats and advancements. After
 * loadPlayerData returns, the tag is rewritten from WorldVisitStorage for the current world
 * folder. In remove, a hook runs just before PlayerList.save: it stores the leaving position,
 * drops the cached skin and staged data, and marks the selection so the following save can clear
 * it.
 */
package com.elrifen.transdimensional.mixin;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.RemotePlayerData;
import com.elrifen.transdimensional.character.RemoteSkins;
import com.elrifen.transdimensional.character.SelectedCharacters;
import com.elrifen.transdimensional.character.WorldVisitStorage;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Redirects the advancements/stats files of players with a selected character into
 * the character's directory (shared with the player data) and splices the character's
 * per-world position and respawn point over the loaded player data. On leaving, the
 * current position is saved per world.
 *
 * <p>The player data redirects live in {@link PlayerDataStorageMixin}.
 */
@Mixin(PlayerList.class)
public abstract class PlayerListStageMixin {

  /**
   * Gives the world folder name and the registry access that visit data is loaded with.
   */
  @Shadow
  @Final
  private MinecraftServer server;

  /**
   * Unlike the player data redirect, this checks only that a selection exists, so characters whose
   * data the client owns also keep their stats in the character directory.
   */
  @Redirect(
      method = "locateStatsFile",
      at = @At(
          value = "INVOKE",
          target = "Lnet/minecraft/server/MinecraftServer;"
              + "getWorldPath(Lnet/minecraft/world/level/storage/LevelResource;)Ljava/nio/file/Path;"))
  private Path transdimensional$redirectStatsDir(
      MinecraftServer server,
      LevelResource resource,
      @Local(argsOnly = true, name = "gameProfile") GameProfile gameProfile) {
    Path vanilla = server.getWorldPath(resource);
    SelectedCharacters.Selection selection = SelectedCharacters.get(gameProfile.id());
    if (selection == null) {
      return vanilla;
    }
    return CharacterManager
        .characterDir(FabricLoader.getInstance().getGameDir(), selection.characterId());
  }

  /**
   * Replaces the UUID text vanilla uses for the stats file name with the fixed name stats; it uses
   * the same selection test as the directory redirect, so both change together.
   */
  @Redirect(method = "locateStatsFile", at = @At(value = "INVOKE", target = "Ljava/lang/String;valueOf(Ljava/lang/Object;)Ljava/lang/String;"))
  private String transdimensional$statsFileName(Object uuidObj, @Local(argsOnly = true, name = "gameProfile") GameProfile gameProfile)
  {
    SelectedCharacters.Selection selection = SelectedCharacters.get(gameProfile.id());
    return selection != null ? "stats" : String.valueOf(uuidObj);
  }

  /**
   * Same routing as the stats directory redirect, for the advancements file; client-owned
   * characters are routed here too.
   */
  @Redirect(
      method = "getPlayerAdvancements",
      at = @At(
          value = "INVOKE",
          target = "Lnet/minecraft/server/MinecraftServer;"
              + "getWorldPath(Lnet/minecraft/world/level/storage/LevelResource;)Ljava/nio/file/Path;"))
  private Path transdimensional$redirectAdvancementsDir(
      MinecraftServer server,
      LevelResource resource,
      @Local(argsOnly = true, name = "player") ServerPlayer player) {
    Path vanilla = server.getWorldPath(resource);
    SelectedCharacters.Selection selection = SelectedCharacters.get(player.getUUID());
    if (selection == null) {
      return vanilla;
    }
    return CharacterManager
        .characterDir(FabricLoader.getInstance().getGameDir(), selection.characterId());
  }

  /**
   * Inside a character directory the advancements file is named advancements instead of the UUID
   * text.
   */
  @Redirect(method = "getPlayerAdvancements", at = @At(value = "INVOKE", target = "Ljava/lang/String;valueOf(Ljava/lang/Object;)Ljava/lang/String;"))
  private String transdimensional$advancementsFileName(Object uuidObj, @Local(argsOnly = true, name = "player") ServerPlayer player)
  {
    SelectedCharacters.Selection selection = SelectedCharacters.get(player.getUUID());
    return selection != null ? "advancements" : String.valueOf(uuidObj);
  }

  /**
   * Runs after vanilla has produced the tag, whichever source it came from. The CompoundTag inside
   * the returned Optional is edited in place, so the return value is never replaced. An empty
   * result is left alone.
   */
  @Inject(method = "loadPlayerData", at = @At("RETURN"))
  private void transdimensional$applyWorldPosition(
      NameAndId nameAndId, CallbackInfoReturnable<Optional<CompoundTag>> cir) {
    UUID characterId = SelectedCharacters.getCharacterId(nameAndId.id());
    if (characterId == null || cir.getReturnValue().isEmpty()) {
      return;
    }
    CompoundTag tag = cir.getReturnValue().get();
    Path characterDir =
        CharacterManager
            .characterDir(FabricLoader.getInstance().getGameDir(), characterId);
    // The ROOT path ends in a . entry, so getParent yields the world folder itself; for a path
    // ending in saves/MyWorld/. the key is MyWorld. Visit data is kept per character and per this
    // folder name.
    String worldFolderName =
        server.getWorldPath(LevelResource.ROOT).getParent().getFileName().toString();
    if (WorldVisitStorage.hasVisited(characterDir, worldFolderName)) {
      // If hasVisited reports a visit but load finds nothing, VisitData.EMPTY is spliced in rather
      // than skipping the splice.
      WorldVisitStorage.VisitData pos =
          WorldVisitStorage.load(characterDir, worldFolderName, server.registryAccess())
              .orElse(WorldVisitStorage.VisitData.EMPTY);
      WorldVisitStorage.spliceInto(server, tag, pos);
    } else {
      // A character new to this world does not keep the position stored in its loaded player data.
      WorldVisitStorage.stripPosition(tag);
    }
  }

  /**
   * Runs just before remove calls save, so the stored position is the one the player leaves from,
   * and the skin, staged data and cleanup mark are handled before that save runs.
   */
  @Inject(method = "remove", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/players/PlayerList;save(Lnet/minecraft/server/level/ServerPlayer;)V"))
  private void transdimensional$capturePosition(ServerPlayer player, CallbackInfo ci) {
    UUID playerUuid = player.getGameProfile().id();
    UUID characterId = SelectedCharacters.getCharacterId(playerUuid);
    if (characterId == null) {
      return;
    }
    Path characterDir =
        CharacterManager
            .characterDir(FabricLoader.getInstance().getGameDir(), characterId);
    String worldFolderName =
        server.getWorldPath(LevelResource.ROOT).getParent().getFileName().toString();
    // Vec2 takes yaw then pitch. A null respawn config gives an empty Optional, so no respawn
    // point is stored for this world.
    WorldVisitStorage.VisitData pos = new WorldVisitStorage.VisitData(
        new ServerPlayer.SavedPosition(
            Optional.of(player.level().dimension()),
            Optional.of(player.position()),
            Optional.of(new Vec2(player.getYRot(), player.getXRot()))),
        Optional.ofNullable(player.getRespawnConfig()));
    WorldVisitStorage.save(characterDir, worldFolderName, pos);
    // The player is leaving: drop the character's cached remote skin and staged data.
    RemoteSkins.clearRemote(characterId);
    RemotePlayerData.clearStaged(playerUuid);
    // The selection is only marked, not cleared, because the save that follows still needs it to
    // route player data; PlayerDataStorageMixin's save hooks clear a marked selection.
    SelectedCharacters.get(playerUuid).markForCleanup();
  }
}
