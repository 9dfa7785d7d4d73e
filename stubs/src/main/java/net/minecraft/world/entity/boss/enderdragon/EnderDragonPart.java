// Stand-in for the game's EnderDragonPart: a part of the ender dragon (only named here).
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragonPart {
}
