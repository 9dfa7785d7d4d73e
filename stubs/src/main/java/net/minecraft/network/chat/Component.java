// Stand-in for the game's Component: a literal or translatable text, equal by content.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

public final class Component implements FormattedText {
    /** Looks up a translation key; the client sets it from the lang files (null or the key itself when unknown). */
    public static Function<String, String> translator = key -> key;

    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String format = translator.apply(key);
        if (format == null) {
            format = key;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // The game parses only %s, indexed %n$s and %% itself. This stub uses String.format,
            // which accepts other conversions too; when one fails, as %d given a String does, the
            // raw format comes back.
            return String.format(format, shown);
        } catch (RuntimeException e) {
            return format;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return getString();
    }
}
