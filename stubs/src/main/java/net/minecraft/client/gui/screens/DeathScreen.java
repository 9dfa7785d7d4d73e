// Stand-in for the game's DeathScreen: "You died!" (or the hardcore "Game over!") with its buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class DeathScreen extends Screen {
    private final @Nullable Component causeOfDeath;
    private final boolean hardcore;

    public DeathScreen(@Nullable Component causeOfDeath, boolean hardcore) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override
    protected void init() {
        HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 60, 40);
        layout.addToHeader(new StringWidget(title, font));
        if (causeOfDeath != null) {
            layout.addToContents(new StringWidget(causeOfDeath, font));
        }
        LinearLayout buttons = layout.addToFooter(LinearLayout.vertical().spacing(4));
        // The respawn button here only closes the screen, unlike the game's, which first asks for
        // a respawn; the game also keeps its buttons inactive briefly after death.
        buttons.addChild(Button.builder(Component.translatable(hardcore ? "deathScreen.spectate" : "deathScreen.respawn"),
                b -> minecraft.gui.setScreen(null)).width(200).build());
        buttons.addChild(Button.builder(Component.translatable("deathScreen.titleScreen"),
                b -> minecraft.disconnectFromWorld(Component.translatable("menu.quitting"))).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        layout.arrangeElements();
    }
}
