// Stand-in for the game's CreateWorldScreen: name and game mode of a new world, with Create and Cancel.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientNetwork;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private final WorldCreationUiState uiState = new WorldCreationUiState();

    public CreateWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
    }

    /**
     * Builds one page with just a name and a game mode, unlike the game's screen, which spreads
     * many more options over tabs.
     */
    @Override
    protected void init() {
        HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 33, 33);
        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        footer.addChild(Button.builder(Component.translatable("selectWorld.create"), b -> createWorld()).build());
        footer.addChild(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose()).build());
        layout.addToHeader(new StringWidget(title, font));
        LinearLayout body = layout.addToContents(LinearLayout.vertical().spacing(8));
        EditBox nameBox = new EditBox(font, 208, 20, Component.translatable("selectWorld.enterName"));
        nameBox.setValue(uiState.getName());
        nameBox.setResponder(uiState::setName);
        body.addChild(nameBox);
        body.addChild(CycleButton.builder(WorldCreationUiState.SelectedGameMode::getDisplayName, uiState.getGameMode())
                .withValues(WorldCreationUiState.SelectedGameMode.values())
                .create(0, 0, 210, 20, Component.translatable("selectWorld.gameMode"),
                        (button, mode) -> uiState.setGameMode(mode)));
        layout.visitWidgets(this::addRenderableWidget);
        layout.arrangeElements();
    }

    /** Writes saves/<folder>/level.dat (name, game type, hardcore) and starts the world. */
    private void createWorld() {
        Path saves = minecraft.gameDirectory.toPath().resolve("saves");
        String base = uiState.getName().trim().replaceAll("[^A-Za-z0-9 _-]", "_");
        String folder = base;
        for (int i = 1; Files.exists(saves.resolve(folder)); i++) {
            folder = base + " (" + i + ")";
        }
        WorldCreationUiState.SelectedGameMode mode = uiState.getGameMode();
        // Only the name, game type and hardcore flag go into level.dat here, unlike the game,
        // which writes full level settings and world generation data.
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", uiState.getName().trim());
        data.putInt("GameType", mode == WorldCreationUiState.SelectedGameMode.CREATIVE ? 1 : 0);
        data.putBoolean("hardcore", mode == WorldCreationUiState.SelectedGameMode.HARDCORE);
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        try {
            Files.createDirectories(saves.resolve(folder));
            NbtIo.writeCompressed(root, saves.resolve(folder).resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClientNetwork.playSingleplayer(saves.resolve(folder));
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
