// Stand-in for the game's EnvironmentAttributeSystem: a level's environment attributes (only named here).
package net.minecraft.world.attribute;

public class EnvironmentAttributeSystem {
}
