// Stand-in for the game's SelectWorldScreen: the singleplayer world list with Play, Create and Back.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;
import org.jspecify.annotations.Nullable;

public class SelectWorldScreen extends Screen {
    private final Screen lastScreen;
    private @Nullable Button playWorldButton;
    private @Nullable WorldSelectionList list;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 33, 60);
        layout.addToHeader(new StringWidget(title, font));
        list = layout.addToContents(new WorldSelectionList(this, minecraft, width, layout.getContentHeight()));
        // The game's screen also has a search field and Edit, Delete and Re-Create buttons.
        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        playWorldButton = footer.addChild(Button.builder(Component.translatable("selectWorld.select"), b -> {
            if (list.getSelected() instanceof WorldSelectionList.WorldListEntry world) {
                world.joinWorld();
            }
        }).width(100).build());
        footer.addChild(Button.builder(Component.translatable("selectWorld.create"),
                b -> minecraft.gui.setScreen(new CreateWorldScreen(this))).width(100).build());
        footer.addChild(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).width(100).build());
        list.updateSize(width, layout);
        layout.visitWidgets(this::addRenderableWidget);
        layout.arrangeElements();
        updateButtonStatus(null);
    }

    public void updateButtonStatus(@Nullable LevelSummary levelSummary) {
        if (playWorldButton != null) {
            // Any selection activates Play. The game asks the summary whether joining is allowed
            // and takes the button's label and tooltip from it.
            playWorldButton.active = levelSummary != null;
            playWorldButton.setTooltip(null);
        }
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
