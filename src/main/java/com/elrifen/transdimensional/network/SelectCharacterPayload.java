/*
 * Carries a client's choice of character to the server: its id, its name and its hardcore flag.
 * The codec writes the UUID, then the UTF-8 name, then one boolean byte, and rebuilds the record
 * by reading them back in that order.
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
 * Cliente -> Servidor: solicitação de seleção de personagem.
 */
public record SelectCharacterPayload(UUID characterId, String characterName, boolean hardcore)
        implements CustomPacketPayload {

    public static final Type<SelectCharacterPayload> TYPE =
            new Type<>(Transdimensional.id("select_character"));

    /**
     * Sender and receiver must list these three fields in the same order; swapping them would
     * misread the bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, SelectCharacterPayload> CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, SelectCharacterPayload::characterId,
                    ByteBufCodecs.STRING_UTF8, SelectCharacterPayload::characterName,
                    ByteBufCodecs.BOOL, SelectCharacterPayload::hardcore,
                    SelectCharacterPayload::new
            );

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() { return TYPE; }
}
