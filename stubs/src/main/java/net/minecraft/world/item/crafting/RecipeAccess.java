// Stand-in for the game's RecipeAccess: a level's recipes (only named here).
package net.minecraft.world.item.crafting;

public interface RecipeAccess {
}
