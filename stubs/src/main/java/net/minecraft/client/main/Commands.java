// Stand-in for the game's mouse and keyboard input: the launcher's typed commands, and the screen printed as text.
package net.minecraft.client.main;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientNetwork;
import net.minecraft.network.chat.Component;

final class Commands {
    private static EditBox focused;

    private Commands() {
    }

    /** Runs one command on the client thread; returns a note for the user, or null. */
    static String run(Minecraft minecraft, String line) {
        String verb = line.trim().split(" ", 2)[0];
        String arg = line.trim().length() > verb.length() ? line.trim().substring(verb.length() + 1) : "";
        Screen screen = minecraft.gui.screen();
        switch (verb) {
            case "click" -> {
                AbstractWidget widget = find(screen, arg);
                if (widget == null || !widget.active) {
                    return (widget == null ? "no widget: " : "inactive: ") + arg;
                }
                if (widget instanceof EditBox box) {
                    // No mouse event reaches the field or the screen. The field is only remembered
                    // as the target of type, so its focus does not change as it would after a game
                    // click.
                    focused = box;
                } else {
                    click(widget, widget.getX() + 1, widget.getY() + 1, false);
                }
            }
            case "type" -> {
                EditBox box = screen != null && screen.children().contains(focused) ? focused
                        : (EditBox) widgets(screen).stream().filter(w -> w instanceof EditBox).findFirst().orElse(null);
                if (box == null) {
                    return "no text field";
                }
                // The whole text is replaced in one call, where typing in the game inserts
                // characters one at a time at the cursor.
                box.setValue(arg);
            }
            case "select", "open" -> {
                ObjectSelectionList<?> list = (ObjectSelectionList<?>) widgets(screen).stream()
                        .filter(w -> w instanceof ObjectSelectionList).findFirst().orElse(null);
                List<ObjectSelectionList.Entry<?>> rows = list == null ? List.of() : List.copyOf(list.children());
                ObjectSelectionList.Entry<?> row = arg.matches("\\d+") && Integer.parseInt(arg) < rows.size()
                        ? rows.get(Integer.parseInt(arg))
                        : rows.stream().filter(r -> r.getNarration().getString().contains(arg)).findFirst().orElse(null);
                if (row == null) {
                    return "no row: " + arg;
                }
                int x = row.getContentX() + list.getRowWidth() / 2;
                int y = row.getContentY() + row.getContentHeight() / 2;
                click(list, x, y, false);
                if (verb.equals("open")) {
                    click(list, x, y, true);
                }
            }
            case "escape" -> {
                if (screen != null) {
                    screen.onClose();
                }
            }
            case "connect" -> ClientNetwork.connect(arg.substring(0, arg.lastIndexOf(':')),
                    Integer.parseInt(arg.substring(arg.lastIndexOf(':') + 1)));
            case "cmd" -> ClientNetwork.sendCommand(arg);
            case "quit" -> minecraft.disconnectFromWorld(Component.translatable("menu.quitting"));
            case "exit" -> System.exit(0);
            default -> {
                return "commands: click LABEL, type TEXT, select ROW, open ROW, escape, connect HOST:PORT, cmd TEXT, quit, exit";
            }
        }
        return null;
    }

    private static void click(AbstractWidget widget, int x, int y, boolean doubleClick) {
        Minecraft.getInstance().gui.mouseX = x;
        Minecraft.getInstance().gui.mouseY = y;
        // Button 0 is the left button. The game delivers clicks through the screen, which picks
        // the widget. Here the widget is called directly, so the screen's focus is untouched.
        widget.mouseClicked(new MouseButtonEvent(x, y, 0), doubleClick);
    }

    private static List<AbstractWidget> widgets(Screen screen) {
        return screen == null ? List.of() : screen.children().stream().filter(c -> c instanceof AbstractWidget w && w.visible)
                .map(c -> (AbstractWidget) c).toList();
    }

    /** The widget whose label is the text, else the first whose label starts with it (plain text is not clickable). */
    private static AbstractWidget find(Screen screen, String label) {
        List<AbstractWidget> widgets = widgets(screen).stream().filter(w -> !(w instanceof StringWidget)).toList();
        return widgets.stream().filter(w -> label(w).equals(label)).findFirst()
                .orElse(widgets.stream().filter(w -> !label.isEmpty() && label(w).startsWith(label)).findFirst().orElse(null));
    }

    private static String label(AbstractWidget widget) {
        return widget instanceof ImageButton image ? image.sprites.enabled().toString() : widget.getMessage().getString();
    }

    /** The screen as text: title, one line per widget (and per list row), one per draw with the mouse where it last clicked. */
    static String describe(Minecraft minecraft) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            return String.join("\n", ClientNetwork.describeWorld());
        }
        StringBuilder out = new StringBuilder("== " + screen.getTitle().getString() + " (" + (screen.getClass().isAnonymousClass() ? kind(screen) : screen.getClass().getSimpleName()) + ")");
        for (AbstractWidget w : widgets(screen)) {
            out.append("\n  ").append(kind(w)).append(" \"").append(label(w)).append('"');
            if (w instanceof EditBox box) {
                out.append(" = \"").append(box.getValue()).append('"').append(box == focused ? " (focused)" : "");
            }
            if (w instanceof Checkbox box) {
                out.append(box.selected() ? " [x]" : " [ ]");
            }
            out.append(w.active ? "" : " (inactive)");
            if (w.getTooltip() != null) {
                out.append(" tooltip \"").append(w.getTooltip().message().getString()).append('"');
            }
            if (w instanceof ObjectSelectionList<?> list) {
                for (int i = 0; i < list.children().size(); i++) {
                    ObjectSelectionList.Entry<?> row = list.children().get(i);
                    out.append("\n    row ").append(i).append(" \"").append(row.getNarration().getString()).append('"')
                            .append(row == list.getSelected() ? " (selected)" : "");
                }
            }
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        try {
            screen.extractRenderState(graphics, minecraft.gui.mouseX, minecraft.gui.mouseY, 0);
        } catch (RuntimeException e) {
            graphics.drawn().add("error " + e);
        }
        graphics.drawn().forEach(line -> out.append("\n  draw ").append(line));
        return out.toString();
    }

    /** The stand-in class a widget or screen is (a mod's subclass shows as the game class it extends). */
    private static String kind(Object o) {
        Class<?> c = o.getClass();
        while (!c.getName().startsWith("net.minecraft.")) {
            c = c.getSuperclass();
        }
        return c.getSimpleName();
    }
}
