// Stand-in for the game's TagValueInput: a ValueInput over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final ProblemReporter problemReporter;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter problemReporter, CompoundTag input) {
        this.problemReporter = problemReporter;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter problemReporter, HolderLookup.Provider registries,
            CompoundTag input) {
        // The registries argument is ignored, while the game's class reads through registry-aware
        // ops built from it.
        return new TagValueInput(problemReporter, input);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return input.read(key, codec);
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        return input.read(codec);
    }
}
