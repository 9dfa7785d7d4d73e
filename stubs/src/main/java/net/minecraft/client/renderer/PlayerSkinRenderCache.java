// Stand-in for the game's PlayerSkinRenderCache: a profile's session skin and cape, downloaded once; the default skin until then.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.NativeImage;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;
import org.slf4j.LoggerFactory;

public class PlayerSkinRenderCache {
    /**
     * Every profile starts with the wide Steve skin here, while the game picks its default skin
     * from the profile's UUID.
     */
    private static final RenderInfo DEFAULT = new RenderInfo(PlayerSkin.insecure(
            new ClientAsset.DownloadedTexture(Identifier.withDefaultNamespace("entity/player/wide/steve"), ""), null, null,
            PlayerModelType.WIDE));
    private final Map<UUID, RenderInfo> skins = new ConcurrentHashMap<>();

    public RenderInfo getOrDefault(ResolvableProfile profile) {
        GameProfile gameProfile = profile.profile();
        if (skins.putIfAbsent(gameProfile.id(), DEFAULT) == null) {
            Property textures = Minecraft.getInstance().services().sessionService().getPackedTextures(gameProfile);
            if (textures != null) {
                CompletableFuture.runAsync(() -> load(gameProfile.id(), textures), Util.nonCriticalIoPool());
            }
        }
        return skins.get(gameProfile.id());
    }

    /** Downloads the SKIN (model from its metadata; the default skin when missing) and CAPE of packed textures and registers them. */
    private void load(UUID id, Property textures) {
        try {
            JsonObject all = JsonParser.parseString(new String(Base64.getDecoder().decode(textures.value()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("textures");
            JsonObject skin = all.getAsJsonObject("SKIN");
            ClientAsset.Texture body = skin != null ? download("skins/" + id, skin) : DEFAULT.playerSkin().body();
            ClientAsset.Texture cape = all.has("CAPE") ? download("capes/" + id, all.getAsJsonObject("CAPE")) : null;
            boolean slim = skin != null && skin.has("metadata") && "slim".equals(skin.getAsJsonObject("metadata").get("model").getAsString());
            Minecraft.getInstance().execute(() -> skins.put(id, new RenderInfo(PlayerSkin.insecure(body, cape, cape,
                    slim ? PlayerModelType.SLIM : PlayerModelType.WIDE))));
        } catch (Exception e) {
            LoggerFactory.getLogger(PlayerSkinRenderCache.class).warn("Cannot load the skin of {}", id, e);
        }
    }

    private static ClientAsset.Texture download(String path, JsonObject texture) throws Exception {
        String url = texture.get("url").getAsString();
        Identifier id = Identifier.withDefaultNamespace(path);
        // Reads straight from the URL with no local file cache, unlike the game, which keeps
        // downloaded skins on disk.
        try (InputStream in = URI.create(url).toURL().openStream()) {
            // The image is registered as read, with no conversion of old 64x32 skins, which the
            // game's skin downloader performs.
            NativeImage image = NativeImage.read(in.readAllBytes());
            Minecraft.getInstance().execute(() -> Minecraft.getInstance().getTextureManager().register(id,
                    new DynamicTexture(id::toString, image)));
        }
        return new ClientAsset.DownloadedTexture(id, url);
    }

    public record RenderInfo(PlayerSkin playerSkin) {
    }
}
