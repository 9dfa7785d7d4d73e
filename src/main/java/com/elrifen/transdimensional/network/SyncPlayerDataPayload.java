/*
 * Sends a character's player data, advancements and stats from server to client as three raw byte
 * arrays keyed by its UUID. Its wire layout and caps match SubmitPlayerDataPayload field for
 * field. Arrays that fit one codec therefore fit the other, as long as the two sets of limits stay
 * equal.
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
 * Servidor → cliente: envia o playerdata + advancements + stats do character.
 */
public record SyncPlayerDataPayload(
        UUID characterId,
        byte[] playerDataBytes,
        byte[] advancementsBytes,
        byte[] statsBytes
) implements CustomPacketPayload {

    public static final Type<SyncPlayerDataPayload> TYPE =
            new Type<>(Transdimensional.id("sync_player_data"));

    /**
     * The caps are 524,288, 4,194,304 and 524,288 bytes respectively; the receiving codec rejects
     * anything longer.
     */
    private static final int MAX_PLAYERDATA_BYTES = 512 * 1024;
    private static final int MAX_ADVANCEMENTS_BYTES = 4 * 1024 * 1024;
    private static final int MAX_STATS_BYTES = 512 * 1024;

    public static final StreamCodec<FriendlyByteBuf, SyncPlayerDataPayload> CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, SyncPlayerDataPayload::characterId,
                    ByteBufCodecs.byteArray(MAX_PLAYERDATA_BYTES), SyncPlayerDataPayload::playerDataBytes,
                    ByteBufCodecs.byteArray(MAX_ADVANCEMENTS_BYTES), SyncPlayerDataPayload::advancementsBytes,
                    ByteBufCodecs.byteArray(MAX_STATS_BYTES), SyncPlayerDataPayload::statsBytes,
                    SyncPlayerDataPayload::new
            );

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() { return TYPE; }
}
