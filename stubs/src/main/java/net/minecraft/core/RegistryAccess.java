// Stand-in for the game's RegistryAccess: the set of registries a level or server uses.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess.Frozen EMPTY = new RegistryAccess.Frozen() {
    };

    interface Frozen extends RegistryAccess {
    }
}
