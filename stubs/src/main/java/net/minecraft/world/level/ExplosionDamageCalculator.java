// Stand-in for the game's ExplosionDamageCalculator: how an explosion damages (only named here).
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
