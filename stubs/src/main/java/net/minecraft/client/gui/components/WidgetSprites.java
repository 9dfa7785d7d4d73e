// Stand-in for the game's WidgetSprites: a widget's normal and highlighted sprite.
package net.minecraft.client.gui.components;

import net.minecraft.resources.Identifier;

public record WidgetSprites(Identifier enabled, Identifier enabledFocused) {
}
