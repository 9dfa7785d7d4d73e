// Stand-in for the game's ValueOutput: writes an object's saved values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);

    <T> void store(MapCodec<T> codec, T value);
}
