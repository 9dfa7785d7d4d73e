// Stand-in for the game's HolderLookup: access to registry contents (none are needed here).
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
