package com.elrifen.transdimensional.client.network;

import com.elrifen.transdimensional.client.character.InMemorySkins;
import com.elrifen.transdimensional.client.character.SkinResolutionSupport;
import com.elrifen.transdimensional.network.SyncRemoteSkinPayload;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Client-side cache of skins broadcast by other players on the server.
 *
 * <p>Each broadcast packet lands here via the play-phase receiver; the PNG
 * bytes are registered through {@link InMemorySkins#register} and, once the
 * textures are ready, a {@link PlayerSkin} built with {@link PlayerSkin#insecure}
 * is stored under the payload's player UUID.
 */
public final class RemoteSkinRegistry {

    /**
     * Concurrent because the map is written from the textures' completion callback and read by
     * get.
     */
    private static final Map<UUID, PlayerSkin> SKINS = new ConcurrentHashMap<>();

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(
                SyncRemoteSkinPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> load(payload))
        );
    }

    private static void load(SyncRemoteSkinPayload payload) {
        // One id per player UUID, so a later broadcast for the same player registers under the
        // same id.
        Identifier bodyId = Identifier.fromNamespaceAndPath(
                "transdimensional", "remote_skin/" + payload.playerUuid()
        );
        CompletableFuture<ClientAsset.Texture> bodyFuture =
                payload.pngBytes().length > 0
                        ? InMemorySkins.register(
                                bodyId, payload.pngBytes(),
                                SkinResolutionSupport.isStandardResolution(payload.pngBytes()))
                        : CompletableFuture.completedFuture(null);

        CompletableFuture<ClientAsset.Texture> capeFuture;
        if (payload.capePngBytes().length > 0) {
            Identifier capeId = Identifier.fromNamespaceAndPath(
                    "transdimensional", "remote_cape/" + payload.playerUuid()
            );
            capeFuture = InMemorySkins.register(capeId, payload.capePngBytes(), false);
        } else {
            capeFuture = CompletableFuture.completedFuture(null);
        }

        // Runs only once both textures are ready; if either future fails, the action never runs
        // and nothing is stored.
        bodyFuture.thenAcceptBoth(capeFuture, (body, cape) -> {
            // Without a body texture nothing is stored, even if a cape came, and any earlier entry
            // for that player stays.
            if (body == null) {
                return;
            }
            // The cape stays null when the broadcast carried none.
            PlayerSkin skin = PlayerSkin.insecure(
                    body, cape, cape,
                    payload.slim() ? PlayerModelType.SLIM : PlayerModelType.WIDE);
            // Replaces any skin stored earlier for this player.
            SKINS.put(payload.playerUuid(), skin);
        });
    }

    /** Returns the skin received for the given player, if any. */
    public static Optional<PlayerSkin> get(UUID playerUuid) {
        return Optional.ofNullable(SKINS.get(playerUuid));
    }
}
