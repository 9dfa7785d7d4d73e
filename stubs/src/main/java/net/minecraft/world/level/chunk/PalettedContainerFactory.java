// Stand-in for the game's PalettedContainerFactory: builds chunk section storage for a level's registries.
package net.minecraft.world.level.chunk;

import net.minecraft.core.RegistryAccess;

public final class PalettedContainerFactory {
    public static PalettedContainerFactory create(RegistryAccess registryAccess) {
        return new PalettedContainerFactory();
    }
}
