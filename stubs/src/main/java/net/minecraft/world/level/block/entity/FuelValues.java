// Stand-in for the game's FuelValues: furnace fuel values (only named here).
package net.minecraft.world.level.block.entity;

public class FuelValues {
}
