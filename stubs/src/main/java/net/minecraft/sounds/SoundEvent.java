// Stand-in for the game's SoundEvent: only named by the mod.
package net.minecraft.sounds;

public class SoundEvent {
}
