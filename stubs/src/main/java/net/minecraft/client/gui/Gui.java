// Stand-in for the game's Gui: holds the open screen and the in-game HUD.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import org.jspecify.annotations.Nullable;

public class Gui {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    public final Hud hud = new Hud();
    /** Where the pointer is (where it last clicked). */
    public int mouseX = -1;
    public int mouseY = -1;
    private @Nullable Screen screen;

    public @Nullable Screen screen() {
        return screen;
    }

    /** Opens a screen (null closes it) and lays it out at the fixed GUI size. */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(WIDTH, HEIGHT);
        }
    }
}
