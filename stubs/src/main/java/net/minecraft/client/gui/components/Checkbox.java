// Stand-in for the game's Checkbox: a labelled on/off box toggled by a click.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;

    private Checkbox(Component message, Font font, boolean selected) {
        super(0, 0, font.width(message) + 24, 20, message);
        this.selected = selected;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return selected;
    }

    /**
     * Toggles on any click, wherever it lands, and always returns true; the game's Checkbox reacts
     * only to clicks inside its bounds.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (active && visible) {
            selected = !selected;
        }
        return true;
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private boolean selected;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(message, font, selected);
        }
    }
}
