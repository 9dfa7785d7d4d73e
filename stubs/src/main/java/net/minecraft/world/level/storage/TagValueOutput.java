// Stand-in for the game's TagValueOutput: a ValueOutput that builds a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final ProblemReporter problemReporter;
    private final CompoundTag output = new CompoundTag();

    private TagValueOutput(ProblemReporter problemReporter) {
        this.problemReporter = problemReporter;
    }

    public static TagValueOutput createWithContext(ProblemReporter problemReporter, HolderLookup.Provider registries) {
        // The registries argument is ignored, while the game's class encodes through
        // registry-aware ops built from it.
        return new TagValueOutput(problemReporter);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        output.store(key, codec, value);
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        output.store(codec, value);
    }

    public CompoundTag buildResult() {
        return output;
    }
}
