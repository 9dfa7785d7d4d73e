// Stand-in for the game's WorldSelectionList: the rows of singleplayer worlds on the world list.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientNetwork;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelSummary;
import org.jspecify.annotations.Nullable;

public class WorldSelectionList extends ObjectSelectionList<WorldSelectionList.Entry> {
    private final SelectWorldScreen screen;

    public WorldSelectionList(SelectWorldScreen screen, Minecraft minecraft, int width, int height) {
        super(minecraft, width, height, 0, 36);
        this.screen = screen;
        // One row per saves/<folder>/level.dat, by folder name.
        try (Stream<Path> folders = Files.list(Files.createDirectories(minecraft.gameDirectory.toPath().resolve("saves")))) {
            for (Path level : folders.sorted().map(f -> f.resolve("level.dat")).filter(Files::isRegularFile).toList()) {
                CompoundTag data = NbtIo.readCompressed(level, NbtAccounter.unlimitedHeap()).getCompoundOrEmpty("Data");
                addEntry(new WorldListEntry(this, new LevelSummary(level.getParent().getFileName().toString(),
                        data.getStringOr("LevelName", ""), GameType.byId(data.getIntOr("GameType", 0)),
                        data.getBooleanOr("hardcore", false))));
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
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
            // Only two text lines are drawn, with no world icon in the 35-pixel gap the game fills
            // with it.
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

        public void joinWorld() {
            // Starts the world at once, without the checks and prompts the game runs before
            // opening a world.
            ClientNetwork.playSingleplayer(list.minecraft.gameDirectory.toPath().resolve("saves").resolve(summary.getLevelId()));
        }
    }
}
