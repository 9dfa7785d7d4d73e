// Stand-in for the game's FeatureFlagSet: a set of enabled features (only named here).
package net.minecraft.world.flag;

public class FeatureFlagSet {
}
