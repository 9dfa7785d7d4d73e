// Stand-in for the game's ObjectSelectionList: a scrolling list of rows with one selected row.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private @Nullable E selected;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return entries;
    }

    protected void clearEntries() {
        entries.clear();
        selected = null;
    }

    protected int addEntry(E entry) {
        entry.list = this;
        entries.add(entry);
        return entries.size() - 1;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return x + width / 2 - getRowWidth() / 2 + 2;
    }

    public @Nullable E getSelected() {
        return selected;
    }

    public void setSelected(@Nullable E entry) {
        this.selected = entry;
    }

    public void updateSize(int width, HeaderAndFooterLayout layout) {
        this.width = width;
        this.height = layout.getContentHeight();
        setY(layout.getHeaderHeight());
    }

    /**
     * Draws every row with no scrolling and no clipping to the list's area, unlike the game's
     * list.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (E entry : entries) {
            int top = entry.getContentY();
            boolean hovered = mouseY >= top && mouseY < top + itemHeight && mouseX >= getRowLeft()
                    && mouseX < getRowLeft() + getRowWidth();
            entry.extractContent(graphics, mouseX, mouseY, hovered, partialTick);
        }
    }

    /**
     * Finds the row from the click's height alone, with no scroll offset and no horizontal check,
     * unlike the game's list, which ignores clicks beside its rows.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int index = (int) ((event.y() - y - 4) / itemHeight);
        return index >= 0 && index < entries.size() && entries.get(index).mouseClicked(event, doubleClick);
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        ObjectSelectionList<E> list;

        public abstract Component getNarration();

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float a);

        /** Selects this row. */
        @Override
        @SuppressWarnings("unchecked")
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            list.setSelected((E) this);
            return true;
        }

        public int getContentX() {
            return list.getRowLeft();
        }

        public int getContentY() {
            return list.getY() + 4 + list.children().indexOf(this) * list.itemHeight;
        }

        public int getContentHeight() {
            return list.itemHeight - 4;
        }
    }
}
