// Stand-in for the game's SoundSource: only named by the mod.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER
}
