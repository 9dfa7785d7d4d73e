/*
 * Tells a client how to draw another player's character: skin PNG bytes, cape PNG bytes and the
 * slim-model flag, keyed by that player's UUID rather than by a character id. Fields are written
 * and read in component order, with the skin and cape arrays capped separately.
 */
package com.elrifen.transdimensional.network;

import com.elrifen.transdimensional.Transdimensional;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jspecify.annotations.NonNull;

/**
 * Servidor -> cliente: estado visual (skin, capa, modelo slim) do personagem
 * de um jogador.
 */
public record SyncRemoteSkinPayload(
        UUID playerUuid,
        byte[] pngBytes,
        byte[] capePngBytes,
        boolean slim
) implements CustomPacketPayload {

    public static final Type<SyncRemoteSkinPayload> TYPE =
            new Type<>(Transdimensional.id("sync_remote_skin"));

    private static final int MAX_SKIN_BYTES = 64 * 1024;
    private static final int MAX_CAPE_BYTES = 24 * 1024;
    /**
     * Unlike the other payloads, this codec is typed to RegistryFriendlyByteBuf, so it can only be
     * used where such a buffer is supplied, even though its fields need no registry access.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncRemoteSkinPayload> CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, SyncRemoteSkinPayload::playerUuid,
                    ByteBufCodecs.byteArray(MAX_SKIN_BYTES), SyncRemoteSkinPayload::pngBytes,
                    ByteBufCodecs.byteArray(MAX_CAPE_BYTES), SyncRemoteSkinPayload::capePngBytes,
                    ByteBufCodecs.BOOL, SyncRemoteSkinPayload::slim,
                    SyncRemoteSkinPayload::new
            );

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() { return TYPE; }
}
