// Stand-in for the game's CycleButton: a button that steps through a list of values on each click.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final @Nullable OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
            Function<T, Component> valueStringifier, @Nullable OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
        return new Builder<>(valueStringifier, initialValue);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        setMessage(Component.literal(name.getString() + ": " + valueStringifier.apply(value).getString()));
    }

    /**
     * Always steps forward and ignores where the click lands, unlike the game's CycleButton, which
     * steps backward with Shift held and reacts only to clicks inside it.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (active && visible && !values.isEmpty()) {
            setValue(values.get((values.indexOf(value) + 1) % values.size()));
            if (onValueChange != null) {
                onValueChange.onValueChange(this, value);
            }
        }
        return true;
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final T initialValue;
        private List<T> values = List.of();

        Builder(Function<T, Component> valueStringifier, T initialValue) {
            this.valueStringifier = valueStringifier;
            this.initialValue = initialValue;
        }

        public Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name) {
            return create(x, y, width, height, name, null);
        }

        /**
         * Accepts an empty value list, which the game's builder rejects with an exception.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component name,
                @Nullable OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, initialValue, valueStringifier, onValueChange);
        }
    }
}
