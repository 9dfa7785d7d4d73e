// Stand-in for the game's BlockGetter: read access to blocks (only named here).
package net.minecraft.world.level;

public interface BlockGetter {
}
