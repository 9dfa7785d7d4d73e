// Stand-in for the game's LayoutSettings: how a layout aligns its cells.
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    boolean centerHorizontally;

    public LayoutSettings alignHorizontallyCenter() {
        centerHorizontally = true;
        return this;
    }
}
