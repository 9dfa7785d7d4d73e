/*
 * Carries a character's current player data, advancements and stats from client to server as three
 * raw byte arrays tagged with the character's UUID. The codec writes the UUID and then each array
 * with its own length cap, and decodes them in the same order. The array contents are passed
 * through without parsing.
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
 * Cliente -> Servidor: envia o playerdata + advancements + stats atuais
 * do personagem.
 */
public record SubmitPlayerDataPayload(
        UUID characterId,
        byte[] playerDataBytes,
        byte[] advancementsBytes,
        byte[] statsBytes
) implements CustomPacketPayload {

    public static final Type<SubmitPlayerDataPayload> TYPE =
            new Type<>(Transdimensional.id("submit_player_data"));

    /**
     * Per-array caps: 524,288 bytes of player data, 4,194,304 of advancements and 524,288 of
     * stats, about 5 MiB in total. An array over its cap fails the codec.
     */
    private static final int MAX_PLAYERDATA_BYTES = 512 * 1024;
    private static final int MAX_ADVANCEMENTS_BYTES = 4 * 1024 * 1024;
    private static final int MAX_STATS_BYTES = 512 * 1024;

    public static final StreamCodec<FriendlyByteBuf, SubmitPlayerDataPayload> CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, SubmitPlayerDataPayload::characterId,
                    ByteBufCodecs.byteArray(MAX_PLAYERDATA_BYTES), SubmitPlayerDataPayload::playerDataBytes,
                    ByteBufCodecs.byteArray(MAX_ADVANCEMENTS_BYTES), SubmitPlayerDataPayload::advancementsBytes,
                    ByteBufCodecs.byteArray(MAX_STATS_BYTES), SubmitPlayerDataPayload::statsBytes,
                    SubmitPlayerDataPayload::new
            );

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() { return TYPE; }
}
