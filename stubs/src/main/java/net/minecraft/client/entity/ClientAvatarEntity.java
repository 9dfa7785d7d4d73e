// Stand-in for the game's ClientAvatarEntity: what the client needs to draw a player-like entity.
package net.minecraft.client.entity;

import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;
import org.jspecify.annotations.Nullable;

public interface ClientAvatarEntity {
    @Nullable GameType gameMode();

    ClientAvatarState avatarState();

    PlayerSkin getSkin();

    Parrot.@Nullable Variant getParrotVariantOnShoulder(boolean left);

    boolean showExtraEars();
}
