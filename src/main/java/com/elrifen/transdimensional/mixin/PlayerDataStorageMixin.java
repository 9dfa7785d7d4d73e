package com.elrifen.transdimensional.mixin;

import com.elrifen.transdimensional.Transdimensional;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.ClientChoiceDataCapture;
import com.elrifen.transdimensional.character.RemotePlayerData;
import com.elrifen.transdimensional.character.SelectedCharacters;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.datafixers.DataFixer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtAccounterException;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.PlayerDataStorage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Redirects player-file I/O to a per-character directory. Pairs with
 * {@link PlayerListStageMixin}, which redirects advancements/stats into the same
 * directory. Only players whose selected character's data is owned by the server are
 * routed there; players without a selection fall through to vanilla.
 *
 * <p>Inside a character directory the file is named {@code playerdata} instead of the
 * player's UUID. Characters whose data the client owns are not written to disk at all:
 * their data is captured into, and loaded from, the staging cache in
 * {@link RemotePlayerData}.
 */
@Mixin(PlayerDataStorage.class)
public abstract class PlayerDataStorageMixin {

  @Shadow
  @Final
  private File playerDir;

  @Shadow
  @Final
  protected DataFixer fixerUpper;

  /**
   * Replaces every read of playerDir inside save, so vanilla's own path building lands in the
   * character directory instead.
   */
  @Redirect(
      method = "save",
      at = @At(
          value = "FIELD",
          target = "Lnet/minecraft/world/level/storage/PlayerDataStorage;"
              + "playerDir:Ljava/io/File;",
          opcode = org.objectweb.asm.Opcodes.GETFIELD))
  private File transdimensional$redirectPlayerSaveDir(
      PlayerDataStorage instance,
      @Local(argsOnly = true, name = "player") Player player) {
    SelectedCharacters.Selection selection =
        SelectedCharacters.get(player.getGameProfile().id());
    // Set when the player left. The selection read above still routes this final save; only later
    // lookups find no selection.
    if (selection != null && selection.needsCleanup()) {
      SelectedCharacters.clear(player.getGameProfile().id());
    }
    // Client-owned selections fall back to playerDir here, but their save is normally cancelled at
    // HEAD before reaching this.
    if (selection != null && selection.serverOwnsData()) {
      return CharacterManager
          .characterDir(FabricLoader.getInstance().getGameDir(), selection.characterId())
          .toFile();
    }
    return this.playerDir;
  }

  /** Same routing as {@link #transdimensional$redirectPlayerSaveDir}, for {@code load}. */
  @Redirect(
      method = "load(Lnet/minecraft/server/players/NameAndId;Ljava/lang/String;)Ljava/util/Optional;",
      at = @At(value = "FIELD", target = "Lnet/minecraft/world/level/storage/PlayerDataStorage;"
          + "playerDir:Ljava/io/File;",
          opcode = org.objectweb.asm.Opcodes.GETFIELD))
  private File transdimensional$redirectPlayerLoadDir(
      PlayerDataStorage instance,
      @Local(argsOnly = true, name = "nameAndId") NameAndId nameAndId) {
    SelectedCharacters.Selection selection = SelectedCharacters.get(nameAndId.id());
    if (selection != null && selection.serverOwnsData()) {
      return CharacterManager
          .characterDir(FabricLoader.getInstance().getGameDir(), selection.characterId())
          .toFile();
    }
    return this.playerDir;
  }

  /**
   * Detects a redirected save by comparing against playerDir. This relies on the redirect above
   * returning this.playerDir unchanged for vanilla players. Redirected saves are named playerdata,
   * other saves keep the UUID.
   */
  @Redirect(method = "save", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;getStringUUID()Ljava/lang/String;"))
  private String transdimensional$playerdataSave(Player instance, @Local(name = "playerDirPath") Path playerDirPath)
  {
    if (!playerDirPath.equals(this.playerDir.toPath())) return "playerdata";
    return instance.getStringUUID();
  }

  /**
   * Unlike save, this looks only at whether a selection exists. Any selected character, server- or
   * client-owned, reads a file named playerdata.
   */
  @Redirect(method = "load(Lnet/minecraft/server/players/NameAndId;Ljava/lang/String;)Ljava/util/Optional;", at = @At(value = "INVOKE", target = "Ljava/lang/String;valueOf(Ljava/lang/Object;)Ljava/lang/String;"))
  private String transdimensional$playerdataLoad(Object obj, @Local(argsOnly = true, name = "nameAndId") NameAndId nameAndId) {
    SelectedCharacters.Selection selection = SelectedCharacters.get(nameAndId.id());
    if (selection != null) return "playerdata";
    return String.valueOf(obj);
  }

  /**
   * Client-owned characters never reach the disk. Server-owned ones and players without a
   * selection continue into vanilla's save.
   */
  @Inject(method = "save", at = @At("HEAD"), cancellable = true)
  private void transdimensional$captureClientChoiceData(Player player, CallbackInfo ci) {
    // For server characters (server owns the data), vanilla's save runs unchanged to the
    // per-character playerDir. Only client-owned profiles capture the player's data
    // into the staging cache.
    SelectedCharacters.Selection selection =
        SelectedCharacters.get(player.getGameProfile().id());
    if (selection == null || selection.serverOwnsData()) {
      return;
    }
    // A non-ServerPlayer cannot be captured, so it falls through to vanilla's save.
    if (!(player instanceof ServerPlayer serverPlayer)) {
      return;
    }
    // The player is leaving: its staged data was dropped and is not staged again, and the marked
    // selection is cleared here, as the redirect above does for saves that reach it.
    if (selection.needsCleanup()) {
      SelectedCharacters.clear(player.getGameProfile().id());
      ci.cancel();
      return;
    }
    byte[] data = ClientChoiceDataCapture.capture(serverPlayer);
    if (data != null) {
      RemotePlayerData.stage(player.getGameProfile().id(), data);
    }
    // Cancelled even when capture returns null, so a client-owned character is never written to a
    // file; nothing new is staged in that case.
    ci.cancel();
  }

  /**
   * Only the single-argument load is intercepted. Client-owned characters load from the staging
   * cache instead of any file.
   */
  @Inject(method = "load(Lnet/minecraft/server/players/NameAndId;)Ljava/util/Optional;", at = @At("HEAD"), cancellable = true)
  private void transdimensional$loadClientChoiceData(NameAndId nameAndId, CallbackInfoReturnable<Optional<CompoundTag>> cir) {
    SelectedCharacters.Selection selection =
        SelectedCharacters.get(nameAndId.id());
    if (selection == null || selection.serverOwnsData()) {
      return;
    }
    byte[] staged = RemotePlayerData.takeStaged(nameAndId.id());
    // An empty array means nothing was staged; the player then loads with no saved data.
    if (staged.length == 0) {
      cir.setReturnValue(Optional.empty());
      return;
    }
    try (ByteArrayInputStream in = new ByteArrayInputStream(staged)) {
      // Staged bytes must be compressed NBT, and the default quota bounds how much the tag may
      // hold.
      CompoundTag tag = NbtIo.readCompressed(
          in, NbtAccounter.defaultQuota());
      // Uses the version stored in the tag, so data staged from an older game version is upgraded
      // before use.
      int version = NbtUtils.getDataVersion(tag);
      tag = DataFixTypes.PLAYER.updateToCurrentVersion(
          this.fixerUpper, tag, version);
      cir.setReturnValue(Optional.of(tag));
    } catch (IOException | NbtAccounterException e) {
      Transdimensional.LOGGER.warn(
          "Failed to parse staged player data for {}",
          nameAndId.id(), e);
      cir.setReturnValue(Optional.empty());
    }
  }
}
