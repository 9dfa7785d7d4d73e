// Stand-in for the game's WeightedList: only named by the mod.
package net.minecraft.util.random;

public class WeightedList<E> {
}
