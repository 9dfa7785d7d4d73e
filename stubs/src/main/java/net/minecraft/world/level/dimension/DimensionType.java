// Stand-in for the game's DimensionType: a dimension's properties (only named here).
package net.minecraft.world.level.dimension;

public class DimensionType {
}
