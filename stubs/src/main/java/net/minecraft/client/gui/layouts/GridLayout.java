// Stand-in for the game's GridLayout: rows of cells, filled a row at a time through a RowHelper.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

public class GridLayout implements LayoutElement {
    private final List<LinearLayout> rows = new ArrayList<>();
    private final LayoutSettings settings = new LayoutSettings();
    private final LinearLayout column = LinearLayout.vertical();
    private int columnSpacing;

    public GridLayout() {
        column.defaultCellSetting().alignHorizontallyCenter();
    }

    public GridLayout columnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
        rows.forEach(row -> row.spacing(columnSpacing));
        return this;
    }

    public GridLayout rowSpacing(int rowSpacing) {
        column.spacing(rowSpacing);
        return this;
    }

    /**
     * Settings returned here reach no cell in this stub, unlike the game's GridLayout, which
     * applies them to each child.
     */
    public LayoutSettings defaultCellSetting() {
        return settings;
    }

    public RowHelper createRowHelper(int columns) {
        return new RowHelper(columns);
    }

    @Override
    public void setX(int x) {
        column.setX(x);
    }

    @Override
    public void setY(int y) {
        column.setY(y);
    }

    @Override
    public int getX() {
        return column.getX();
    }

    @Override
    public int getY() {
        return column.getY();
    }

    @Override
    public int getWidth() {
        return column.getWidth();
    }

    @Override
    public int getHeight() {
        return column.getHeight();
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        column.visitWidgets(visitor);
    }

    public class RowHelper {
        private final int columns;
        private int used;

        RowHelper(int columns) {
            this.columns = columns;
        }

        public <T extends LayoutElement> T addChild(T child) {
            return addChild(child, 1);
        }

        /** Adds a cell spanning the given columns, starting a new row when the current one is full. */
        public <T extends LayoutElement> T addChild(T child, int occupiedColumns) {
            // Each row is its own centred horizontal layout, so cells need not line up in columns
            // as they do in the game's grid.
            if (rows.isEmpty() || used + occupiedColumns > columns) {
                rows.add(column.addChild(LinearLayout.horizontal().spacing(columnSpacing)));
                used = 0;
            }
            used += occupiedColumns;
            return rows.get(rows.size() - 1).addChild(child);
        }
    }
}
