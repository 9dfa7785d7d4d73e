/*
 * Every name getter on Player first calls transdimensional$characterName, which looks up the
 * selection by GameProfile UUID. A non-null name cancels vanilla and returns that name in the
 * getter's type, while null lets vanilla run as usual.
 */
package com.elrifen.transdimensional.mixin;

import com.elrifen.transdimensional.character.SelectedCharacters;
import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the player's name getters return their chosen character name, via
 * {@link SelectedCharacters} keyed off the player's GameProfile UUID.
 * Profiles without a selection are untouched.
 */
@Mixin(Player.class)
public abstract class PlayerNameMixin {

  @Shadow
  public abstract GameProfile getGameProfile();

  /**
   * Looked up on every call, not cached, so a changed or cleared selection shows in the next name
   * read.
   */
  @Unique
  private @Nullable String transdimensional$characterName() {
    SelectedCharacters.Selection selection = SelectedCharacters.get(getGameProfile().id());
    return selection != null ? selection.characterName() : null;
  }

  @Inject(method = "getName", at = @At("HEAD"), cancellable = true)
  private void transdimensional$getName(CallbackInfoReturnable<Component> cir) {
    String name = transdimensional$characterName();
    if (name != null) {
      // The character name is returned as plain, unstyled literal text.
      cir.setReturnValue(Component.literal(name));
    }
  }

  @Inject(method = "getPlainTextName", at = @At("HEAD"), cancellable = true)
  private void transdimensional$getPlainTextName(CallbackInfoReturnable<String> cir) {
    String name = transdimensional$characterName();
    if (name != null) {
      cir.setReturnValue(name);
    }
  }

  @Inject(method = "getScoreboardName", at = @At("HEAD"), cancellable = true)
  private void transdimensional$getScoreboardName(CallbackInfoReturnable<String> cir) {
    String name = transdimensional$characterName();
    if (name != null) {
      cir.setReturnValue(name);
    }
  }

  /**
   * Only the name is replaced; the id stays the account's profile UUID, so lookups keyed by id
   * still match.
   */
  @Inject(method = "nameAndId", at = @At("HEAD"), cancellable = true)
  private void transdimensional$nameAndId(CallbackInfoReturnable<NameAndId> cir) {
    String name = transdimensional$characterName();
    if (name != null) {
      cir.setReturnValue(
          new NameAndId(getGameProfile().id(), name));
    }
  }

  /**
   * Only the profile name read inside decorateDisplayNameComponent is swapped, so the rest of
   * vanilla's decoration still runs around the character name.
   */
  @Redirect(
      method = "decorateDisplayNameComponent",
      at = @At(value = "INVOKE", target = "Lcom/mojang/authlib/GameProfile;name()Ljava/lang/String;"))
  private String transdimensional$decorateWithCharacterName(GameProfile profile) {
    String name = transdimensional$characterName();
    return name != null ? name : profile.name();
  }
}
