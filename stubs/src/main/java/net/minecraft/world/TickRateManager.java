// Stand-in for the game's TickRateManager: a level's tick rate state (only named here).
package net.minecraft.world;

public class TickRateManager {
}
