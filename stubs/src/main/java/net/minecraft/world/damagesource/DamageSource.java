// Stand-in for the game's DamageSource: the cause of a death or hurt (only named here).
package net.minecraft.world.damagesource;

public class DamageSource {
}
