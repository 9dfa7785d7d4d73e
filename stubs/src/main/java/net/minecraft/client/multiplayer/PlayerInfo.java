// Stand-in for the game's PlayerInfo: what the client knows of one player on the server (profile, shown name, skin).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private static final PlayerSkin DEFAULT_SKIN = PlayerSkin.insecure(
            new ClientAsset.DownloadedTexture(Identifier.withDefaultNamespace("entity/player/wide/steve"), ""),
            null, null, PlayerModelType.WIDE);
    private final GameProfile profile;
    private final Component tabListDisplayName;

    public PlayerInfo(GameProfile profile, Component tabListDisplayName) {
        this.profile = profile;
        this.tabListDisplayName = tabListDisplayName;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    /**
     * Always gives the wide Steve skin; the game gives the profile's own skin or a UUID-based
     * default.
     */
    public PlayerSkin getSkin() {
        return DEFAULT_SKIN;
    }
}
