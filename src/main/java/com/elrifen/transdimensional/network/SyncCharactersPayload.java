/*
 * Sends the character list to clients together with server-side settings: the character mode,
 * whether the world is creative, and whether creative mismatches are blocked. The codec writes the
 * list through CharacterSummary's codec, then the mode as an enum ordinal, then the two booleans,
 * and reads them back in that order. The order of CharacterMode's constants must therefore match
 * on both sides.
 */
package com.elrifen.transdimensional.network;

import com.elrifen.transdimensional.Transdimensional;
import com.elrifen.transdimensional.TransdimensionalServerConfig;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jspecify.annotations.NonNull;

/**
 * Servidor → cliente(s): lista de personagens.
 *
 * Inclui também a {@code serverMode} aplicada no servidor.
 */
public record SyncCharactersPayload(
        List<CharacterSummary> characters,
        TransdimensionalServerConfig.CharacterMode serverMode,
        boolean worldIsCreative,
        boolean preventCreativeMismatch
) implements CustomPacketPayload {

    public static final Type<SyncCharactersPayload> TYPE =
            new Type<>(Transdimensional.id("sync_characters"));

    public static final StreamCodec<FriendlyByteBuf, SyncCharactersPayload> CODEC =
            StreamCodec.composite(
                    CharacterSummary.STREAM_CODEC.apply(ByteBufCodecs.list()),
                    SyncCharactersPayload::characters,
                    ByteBufCodecs.VAR_INT.map(
                            i -> TransdimensionalServerConfig.CharacterMode.values()[i],
                            Enum::ordinal
                    ),
                    SyncCharactersPayload::serverMode,
                    ByteBufCodecs.BOOL,
                    SyncCharactersPayload::worldIsCreative,
                    ByteBufCodecs.BOOL,
                    SyncCharactersPayload::preventCreativeMismatch,
                    SyncCharactersPayload::new
            );

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() { return TYPE; }
}
