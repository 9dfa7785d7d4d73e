// Stand-in for DataFixerUpper's MapCodec: reads and writes a value as keys of a CompoundTag.
package com.mojang.serialization;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public interface MapCodec<A> {
    /** Writes the value's keys into out; throws a RuntimeException when it cannot. */
    void encode(A value, CompoundTag out);

    /** Reads the value from in's keys; throws a RuntimeException when they do not fit. */
    A decode(CompoundTag in);

    static <A> MapCodec<A> of(BiConsumer<? super A, CompoundTag> encoder, Function<CompoundTag, ? extends A> decoder) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, CompoundTag out) {
                encoder.accept(value, out);
            }

            @Override
            public A decode(CompoundTag in) {
                return decoder.apply(in);
            }
        };
    }

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of((value, out) -> encode(from.apply(value), out), in -> to.apply(decode(in)));
    }

    default Codec<A> codec() {
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            encode(value, tag);
            return tag;
        }, tag -> decode((CompoundTag) tag));
    }
}
