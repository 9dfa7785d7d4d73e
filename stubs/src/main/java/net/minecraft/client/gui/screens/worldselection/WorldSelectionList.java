// Stand-in for the game's WorldSelectionList: the rows of singleplayer worlds on the world list.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;
import org.jspecify.annotations.Nullable;

public class WorldSelectionList extends ObjectSelectionList<WorldSelectionList.Entry> {
    private final SelectWorldScreen screen;

    public WorldSelectionList(SelectWorldScreen screen, Minecraft minecraft, int width, int height) {
        super(minecraft, width, height, 0, 36);
        this.screen = screen;
    }

    @Override
    public void setSelected(@Nullable Entry entry) {
        super.setSelected(entry);
        screen.updateButtonStatus(entry instanceof WorldListEntry world ? world.getLevelSummary() : null);
    }

    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }

    public static class WorldListEntry extends Entry {
        private final WorldSelectionList list;
        private final LevelSummary summary;

        public WorldListEntry(WorldSelectionList list, LevelSummary summary) {
            this.list = list;
            this.summary = summary;
        }

        public LevelSummary getLevelSummary() {
            return summary;
        }

        @Override
        public Component getNarration() {
            return Component.literal(summary.getLevelName());
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float a) {
            int x = getContentX() + 35;
            graphics.text(list.minecraft.font, summary.getLevelName(), x, getContentY() + 1, 0xFFFFFFFF);
            graphics.text(list.minecraft.font, summary.getLevelId() + " (" + summary.getGameMode()
                    + (summary.isHardcore() ? ", hardcore" : "") + ")", x, getContentY() + 12, 0xFF808080);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            super.mouseClicked(event, doubleClick);
            if (doubleClick) {
                joinWorld();
            }
            return true;
        }

        /** Opening the world comes with the running client in a later step. */
        public void joinWorld() {
        }
    }
}
