// Stand-in for the game's ClockManager: a level's clocks (only named here).
package net.minecraft.world.clock;

public class ClockManager {
}
