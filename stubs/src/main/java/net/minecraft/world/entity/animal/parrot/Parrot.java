// Stand-in for the game's Parrot: only its Variant is named (shoulder parrots).
package net.minecraft.world.entity.animal.parrot;

public class Parrot {
    public enum Variant {
        RED_BLUE
    }
}
