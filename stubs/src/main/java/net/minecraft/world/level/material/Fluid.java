// Stand-in for the game's Fluid: a fluid type (only named here).
package net.minecraft.world.level.material;

public class Fluid {
}
