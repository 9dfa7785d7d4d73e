// Stand-in for the game's ExplosionParticleInfo: only named by the mod.
package net.minecraft.core.particles;

public class ExplosionParticleInfo {
}
