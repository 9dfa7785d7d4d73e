// Stand-in for the game's LinearLayout: a row or column of elements with spacing between them.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

public class LinearLayout implements LayoutElement {
    private final boolean vertical;
    private final List<LayoutElement> children = new ArrayList<>();
    private final LayoutSettings settings = new LayoutSettings();
    private int spacing;
    private int x;
    private int y;

    private LinearLayout(boolean vertical) {
        this.vertical = vertical;
    }

    public static LinearLayout vertical() {
        return new LinearLayout(true);
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public LayoutSettings defaultCellSetting() {
        return settings;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    /** Places the children one after another from this layout's corner. */
    public void arrangeElements() {
        int pos = vertical ? y : x;
        int across = vertical ? getWidth() : getHeight();
        for (LayoutElement child : children) {
            if (vertical) {
                child.setX(settings.centerHorizontally ? x + (across - child.getWidth()) / 2 : x);
                child.setY(pos);
                pos += child.getHeight() + spacing;
            } else {
                child.setX(pos);
                child.setY(y);
                pos += child.getWidth() + spacing;
            }
        }
    }

    /**
     * Moving the layout re-runs arrangeElements here, so children are placed afresh; the game
     * instead shifts each child by the same offset.
     */
    @Override
    public void setX(int x) {
        this.x = x;
        arrangeElements();
    }

    @Override
    public void setY(int y) {
        this.y = y;
        arrangeElements();
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    /**
     * The size is summed from the children on every call; the game's layouts keep the size
     * measured by their last arrangement.
     */
    @Override
    public int getWidth() {
        int along = 0;
        int across = 0;
        for (LayoutElement child : children) {
            along += child.getWidth();
            across = Math.max(across, child.getWidth());
        }
        return vertical ? across : along + spacing * Math.max(0, children.size() - 1);
    }

    @Override
    public int getHeight() {
        int along = 0;
        int across = 0;
        for (LayoutElement child : children) {
            along += child.getHeight();
            across = Math.max(across, child.getHeight());
        }
        return vertical ? along + spacing * Math.max(0, children.size() - 1) : across;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        children.forEach(child -> child.visitWidgets(visitor));
    }
}
