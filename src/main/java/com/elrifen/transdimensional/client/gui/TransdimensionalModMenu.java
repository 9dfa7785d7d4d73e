/*
 * Builds the Mod Menu settings screen for this mod's config. init reads the current config into
 * two checkboxes and a spawn-method cycle button. onClose copies their states back into the same
 * config object, saves it under the game directory and returns to the screen that opened it.
 * onClose reads the widget fields, so init must have run before the screen is closed.
 */
package com.elrifen.transdimensional.client.gui;

import com.elrifen.transdimensional.TransdimensionalConfig;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class TransdimensionalModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Each call to the factory creates a new anonymous screen that holds on to the parent it
        // was opened from.
        return parent -> new Screen(Component.translatable("transdimensional.config.title")) {
            private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 200, 32);

            private Checkbox hardcoreWorldsBox;
            private Checkbox creativeMismatchBox;
            // These three fields are set in init and read in onClose; they are the only link
            // between the shown controls and the saved values.
            private CycleButton<TransdimensionalConfig.SpawnMethod> spawnMethodButton;

            @Override
            protected void init() {
                TransdimensionalConfig cfg = TransdimensionalConfig.get();

                LinearLayout body = LinearLayout.vertical().spacing(8);

                hardcoreWorldsBox = Checkbox.builder(
                        Component.translatable("transdimensional.config.allow_hardcore_worlds"), font)
                        .selected(cfg.allowWorldHardcoreMode).build();
                body.addChild(hardcoreWorldsBox);

                creativeMismatchBox = Checkbox.builder(
                        Component.translatable("transdimensional.config.prevent_creative_mismatch"), font)
                        .selected(cfg.preventCreativeMismatch).build();
                body.addChild(creativeMismatchBox);

                // Each option's label key comes from its enum name, lower-cased with Locale.ROOT
                // so the key does not change with the user's locale; a constant named ABC would
                // use "transdimensional.config.spawn_method.abc".
                spawnMethodButton = CycleButton.builder(
                                mode -> Component.translatable(
                                        "transdimensional.config.spawn_method." + mode.name().toLowerCase(Locale.ROOT)),
                                cfg.spawnMethod)
                        .withValues(TransdimensionalConfig.SpawnMethod.values())
                        .create(0, 0, 200, 20, Component.translatable("transdimensional.config.spawn_method"));
                body.addChild(spawnMethodButton);

                layout.addToContents(body);
                // Done goes through onClose, so leaving by this button saves the settings just as
                // a normal screen close does.
                layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).width(150).build());
                // The layout's widgets must be registered with the screen to be drawn and to
                // receive input.
                layout.visitWidgets(widget -> addRenderableWidget(widget));
                layout.arrangeElements();
            }

            // A resize only re-arranges the widgets built once by init, so they keep their states.
            @Override
            public void repositionElements() {
                layout.arrangeElements();
            }

            @Override
            public void onClose() {
                TransdimensionalConfig cfg = TransdimensionalConfig.get();
                // Copying the values only on close means toggling a control changes nothing until
                // the screen is left.
                cfg.allowWorldHardcoreMode = hardcoreWorldsBox.selected();
                cfg.preventCreativeMismatch = creativeMismatchBox.selected();
                cfg.spawnMethod = spawnMethodButton.getValue();
                cfg.save(FabricLoader.getInstance().getGameDir());
                minecraft.gui.setScreen(parent);
            }
        };
    }
}
