// Stand-in for the game's WorldCreationUiState: the new world's name and game mode, telling listeners of each change.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class WorldCreationUiState {
    private final List<Consumer<WorldCreationUiState>> listeners = new ArrayList<>();
    private String name = "New World";
    private SelectedGameMode gameMode = SelectedGameMode.SURVIVAL;

    public void addListener(Consumer<WorldCreationUiState> listener) {
        listeners.add(listener);
    }

    private void onChanged() {
        listeners.forEach(listener -> listener.accept(this));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        onChanged();
    }

    public SelectedGameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(SelectedGameMode gameMode) {
        this.gameMode = gameMode;
        onChanged();
    }

    public enum SelectedGameMode {
        /**
         * The game's enum also has DEBUG, and each mode maps to a GameType.
         */
        SURVIVAL, HARDCORE, CREATIVE;

        public Component getDisplayName() {
            return Component.translatable("selectWorld.gameMode." + name().toLowerCase(Locale.ROOT));
        }
    }
}
