// Stand-in for the game's ImageButton: a button drawn as a sprite instead of a label.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ImageButton extends Button {
    public final WidgetSprites sprites;

    public ImageButton(int x, int y, int width, int height, WidgetSprites sprites, OnPress onPress) {
        super(x, y, width, height, Component.literal(""), onPress);
        this.sprites = sprites;
    }
}
