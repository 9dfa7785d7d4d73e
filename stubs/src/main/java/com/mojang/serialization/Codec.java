// Stand-in for DataFixerUpper's Codec: turns a value into an NBT tag and back (NBT is the only format here).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(ByteTag::valueOf, tag -> ((NumericTag) tag).box().byteValue() != 0);
    Codec<Integer> INT = of(IntTag::new, tag -> ((NumericTag) tag).box().intValue());
    Codec<Float> FLOAT = of(FloatTag::new, tag -> ((NumericTag) tag).box().floatValue());
    Codec<Double> DOUBLE = of(DoubleTag::new, tag -> ((NumericTag) tag).box().doubleValue());
    Codec<String> STRING = of(StringTag::new, tag -> ((StringTag) tag).value());

    /** Encodes a value; throws a RuntimeException when it cannot. */
    Tag encode(A value);

    /** Decodes a tag; throws a RuntimeException (such as ClassCastException) when the tag does not fit. */
    A decode(Tag tag);

    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<? super Tag, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success((T) encode(value));
        } catch (RuntimeException e) {
            return DataResult.error(e::toString);
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decode((Tag) input));
        } catch (RuntimeException e) {
            return DataResult.error(e::toString);
        }
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            values.forEach(value -> list.add(encode(value)));
            return list;
        }, tag -> {
            List<A> values = new ArrayList<>();
            ((ListTag) tag).forEach(element -> values.add(decode(element)));
            return values;
        });
    }

    /** A required field: decoding fails when the key is absent. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, out) -> out.put(name, encode(value)), in -> {
            Tag tag = in.get(name);
            if (tag == null) {
                throw new IllegalArgumentException("No key " + name);
            }
            return decode(tag);
        });
    }

    /** An optional field: absent when the key is absent; a value that does not decode is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, out) -> value.ifPresent(v -> out.put(name, encode(v))),
                in -> Optional.ofNullable(in.get(name)).map(this::decode));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue), Optional::of);
    }
}
