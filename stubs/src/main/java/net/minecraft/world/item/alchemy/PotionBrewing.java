// Stand-in for the game's PotionBrewing: the brewing recipes (only named here).
package net.minecraft.world.item.alchemy;

public class PotionBrewing {
}
