/*
 * Replaces the title screen's Singleplayer button, outside the demo build, with one that opens
 * CharacterSelectScreen instead of the vanilla world list. It finds the vanilla button by its
 * translated message and copies its position and size. It then removes that button and adds a new
 * one with the same label and bounds.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.client.gui.CharacterSelectScreen;
import com.elrifen.transdimensional.client.gui.CharacterSource;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps the vanilla main-menu "Singleplayer" button for one that opens the
 * {@link CharacterSelectScreen} instead of the vanilla select-world screen.
 */
@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {

    protected TitleScreenMixin(Component title) {
        super(title);
    }

    /**
     * Injecting at TAIL runs after vanilla init has added its widgets, so the button is there to
     * be found; because init runs again whenever the screen is rebuilt, the swap is repeated each
     * time.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void transdimensional$replaceSingleplayerButton(CallbackInfo ci) {
        // Leave the vanilla button alone in the demo build.
        if (this.minecraft.isDemo()) {
            return;
        }
        Component singleplayer = Component.translatable("menu.singleplayer");
        Button replace = null;
        for (GuiEventListener child : this.children()) {
            // The button is matched by equality with the "menu.singleplayer" translatable
            // component, not by position; the first match wins.
            if (child instanceof Button btn && singleplayer.equals(btn.getMessage())) {
                replace = btn;
                break;
            }
        }
        if (replace == null) {
            // No singleplayer button found — leave the menu as it is.
            return;
        }

        // Copying the old bounds keeps the new button in the exact slot of the vanilla layout.
        int x = replace.getX();
        int y = replace.getY();
        int w = replace.getWidth();
        int h = replace.getHeight();

        // The old button is removed before the new one is added, so only one Singleplayer button
        // remains to render and take clicks.
        this.removeWidget(replace);

        this.addRenderableWidget(
                Button.builder(
                        singleplayer,
                        b -> this.minecraft.gui.setScreen(
                                new CharacterSelectScreen(
                                        this,
                                        new CharacterSource.Local(
                                                this.minecraft.gameDirectory.toPath(),
                                                this.minecraft.getGameProfile().id())
                                )
                        )
                ).bounds(x, y, w, h).build()
        );
    }
}
