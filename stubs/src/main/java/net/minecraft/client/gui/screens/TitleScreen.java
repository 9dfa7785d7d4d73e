// Stand-in for the game's TitleScreen: the main menu (Singleplayer, Mods as Mod Menu adds it, Quit Game).
package net.minecraft.client.gui.screens;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 100;
        int y = height / 4 + 48;
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"),
                b -> minecraft.gui.setScreen(new SelectWorldScreen(this))).bounds(x, y, 200, 20).build());
        // Mod Menu's list, cut short: its button opens the first mod's settings screen.
        addRenderableWidget(Button.builder(Component.literal("Mods"), b -> minecraft.gui.setScreen(FabricLoader.getInstance()
                .getEntrypoints("modmenu", ModMenuApi.class).get(0).getModConfigScreenFactory().create(this)))
                .bounds(x, y + 24, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.quit"), b -> System.exit(0))
                .bounds(x, y + 48, 200, 20).build());
    }
}
