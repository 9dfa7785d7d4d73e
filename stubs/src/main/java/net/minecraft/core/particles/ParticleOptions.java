// Stand-in for the game's ParticleOptions: only named by the mod.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
