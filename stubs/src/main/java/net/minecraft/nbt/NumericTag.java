// Stand-in for the game's NumericTag: an NBT number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();

    @Override
    default Tag copy() {
        return this;
    }
}
