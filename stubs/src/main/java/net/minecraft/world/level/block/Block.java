// Stand-in for the game's Block: a block type (only named here).
package net.minecraft.world.level.block;

public class Block {
}
