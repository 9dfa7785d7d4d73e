/*
 * Carries a character's full definition from client to server: name, hardcore, creative and slim
 * choices, cape mode, and optional skin and cape PNG bytes. The codec writes the fields in
 * component order and reads them back into the constructor in that same order. Each PNG array is
 * limited by its own size cap.
 */
package com.elrifen.transdimensional.network;

import com.elrifen.transdimensional.Transdimensional;
import com.elrifen.transdimensional.character.CharacterProfile;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jspecify.annotations.NonNull;

/**
 * Cliente -> Servidor: dados de um personagem (nome, modos, skin e capa).
 *
 * Os vetores de skin e capa podem vir vazios.
 */
public record SubmitCharacterPayload(
        UUID characterId,
        String name,
        boolean hardcore,
        boolean creative,
        boolean slimModel,
        byte[] skinPngOrEmpty,
        CharacterProfile.CapeMode capeMode,
        byte[] capePngOrEmpty
) implements CustomPacketPayload {

    public static final Type<SubmitCharacterPayload> TYPE =
            new Type<>(Transdimensional.id("submit_character"));

    /**
     * Caps of 65,536 bytes for the skin and 24,576 for the cape; an empty array fits either cap.
     */
    private static final int MAX_SKIN_BYTES = 64 * 1024;
    private static final int MAX_CAPE_BYTES = 24 * 1024;

    public static final StreamCodec<FriendlyByteBuf, SubmitCharacterPayload> CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, SubmitCharacterPayload::characterId,
                    ByteBufCodecs.STRING_UTF8, SubmitCharacterPayload::name,
                    ByteBufCodecs.BOOL, SubmitCharacterPayload::hardcore,
                    ByteBufCodecs.BOOL, SubmitCharacterPayload::creative,
                    ByteBufCodecs.BOOL, SubmitCharacterPayload::slimModel,
                    ByteBufCodecs.byteArray(MAX_SKIN_BYTES), SubmitCharacterPayload::skinPngOrEmpty,
                    ByteBufCodecs.VAR_INT.map(i -> CharacterProfile.CapeMode.values()[i], Enum::ordinal),
                    SubmitCharacterPayload::capeMode,
                    ByteBufCodecs.byteArray(MAX_CAPE_BYTES), SubmitCharacterPayload::capePngOrEmpty,
                    SubmitCharacterPayload::new
            );

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() { return TYPE; }
}
