// Stand-in for the game's HeaderAndFooterLayout: a header band, a content area and a footer band on a screen.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public class HeaderAndFooterLayout {
    private final Screen screen;
    private final int headerHeight;
    private final int footerHeight;
    /**
     * Each band is a vertical column here, so several children stack downward; the game holds each
     * band in a frame layout that centres every child on the same spot.
     */
    private final LinearLayout header = LinearLayout.vertical();
    private final LinearLayout contents = LinearLayout.vertical();
    private final LinearLayout footer = LinearLayout.vertical();

    public HeaderAndFooterLayout(Screen screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
        header.defaultCellSetting().alignHorizontallyCenter();
        contents.defaultCellSetting().alignHorizontallyCenter();
        footer.defaultCellSetting().alignHorizontallyCenter();
    }

    public <T extends LayoutElement> T addToHeader(T child) {
        return header.addChild(child);
    }

    public <T extends LayoutElement> T addToContents(T child) {
        return contents.addChild(child);
    }

    public <T extends LayoutElement> T addToFooter(T child) {
        return footer.addChild(child);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getContentHeight() {
        return screen.height - headerHeight - footerHeight;
    }

    /** Centres each band horizontally and within its own height. */
    public void arrangeElements() {
        place(header, 0, headerHeight);
        place(contents, headerHeight, getContentHeight());
        place(footer, screen.height - footerHeight, footerHeight);
    }

    private void place(LinearLayout band, int top, int height) {
        band.setX((screen.width - band.getWidth()) / 2);
        band.setY(top + Math.max(0, (height - band.getHeight()) / 2));
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        header.visitWidgets(visitor);
        contents.visitWidgets(visitor);
        footer.visitWidgets(visitor);
    }
}
