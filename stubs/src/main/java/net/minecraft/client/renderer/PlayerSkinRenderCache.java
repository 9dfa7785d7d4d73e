// Stand-in for the game's PlayerSkinRenderCache: the skin to draw for a profile (here the default skin).
package net.minecraft.client.renderer;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public class PlayerSkinRenderCache {
    private static final RenderInfo DEFAULT = new RenderInfo(PlayerSkin.insecure(
            new ClientAsset.DownloadedTexture(Identifier.withDefaultNamespace("entity/player/wide/steve"), ""), null, null,
            PlayerModelType.WIDE));

    public RenderInfo getOrDefault(ResolvableProfile profile) {
        return DEFAULT;
    }

    public record RenderInfo(PlayerSkin playerSkin) {
    }
}
