/*
 * Carries a request for the final character sync and has no fields. The codec writes zero bytes,
 * so the payload type alone tells the receiver what was asked.
 */
package com.elrifen.transdimensional.network;

import com.elrifen.transdimensional.Transdimensional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jspecify.annotations.NonNull;

/**
 * Pedido de sincronização final do personagem; não carrega dados.
 */
public record RequestFinalSyncPayload() implements CustomPacketPayload {

    public static final Type<RequestFinalSyncPayload> TYPE =
            new Type<>(Transdimensional.id("request_final_sync"));

    /**
     * Decoding returns this one shared instance rather than building a new record each time.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestFinalSyncPayload> CODEC =
            StreamCodec.unit(new RequestFinalSyncPayload());

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() { return TYPE; }
}
