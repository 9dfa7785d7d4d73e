/*
 * Sends a player's chosen skin PNG, cape PNG and slim-model flag to the server for one character,
 * identified by its UUID. The layout matches SyncRemoteSkinPayload (UUID, skin, cape, boolean)
 * with the same 65,536 and 24,576 byte caps. This codec, however, works on FriendlyByteBuf, and
 * its id names a character instead of a player.
 */
package com.elrifen.transdimensional.network;

import com.elrifen.transdimensional.Transdimensional;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jspecify.annotations.NonNull;

/**
 * Cliente -> Servidor: envia PNG escolhido pelo jogador para um personagem específico.
 */
public record UploadCharacterSkinPayload(
        UUID characterId,
        byte[] pngBytes,
        byte[] capePngBytes,
        boolean slim
) implements CustomPacketPayload {

    public static final Type<UploadCharacterSkinPayload> TYPE =
            new Type<>(Transdimensional.id("upload_character_skin"));

    private static final int MAX_SKIN_BYTES = 64 * 1024;
    private static final int MAX_CAPE_BYTES = 24 * 1024;
    /**
     * Fields decode in the order listed, so the constructor receives UUID, skin, cape and slim
     * exactly as they were written.
     */
    public static final StreamCodec<FriendlyByteBuf, UploadCharacterSkinPayload> CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, UploadCharacterSkinPayload::characterId,
                    ByteBufCodecs.byteArray(MAX_SKIN_BYTES), UploadCharacterSkinPayload::pngBytes,
                    ByteBufCodecs.byteArray(MAX_CAPE_BYTES), UploadCharacterSkinPayload::capePngBytes,
                    ByteBufCodecs.BOOL, UploadCharacterSkinPayload::slim,
                    UploadCharacterSkinPayload::new
            );

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() { return TYPE; }
}
