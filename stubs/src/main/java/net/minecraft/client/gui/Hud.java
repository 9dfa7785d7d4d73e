// Stand-in for the game's Hud: draws the player's heart, armor, food and air rows as sprites.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private static final RenderPipeline GUI = RenderPipelines.GUI_TEXTURED;

    private static Identifier sprite(String path) {
        return Identifier.withDefaultNamespace("hud/" + path);
    }

    /**
     * The heartOffsetIndex, oldHealth and blink arguments are unused, and absorption only adds
     * empty containers. The game also shakes the hearts at low health, flashes them after damage,
     * draws absorption hearts, and uses the poisoned, withered and frozen styles.
     */
    private void extractHearts(GuiGraphicsExtractor graphics, Player player, int xLeft, int yLineBase, int healthRowHeight,
            int heartOffsetIndex, float maxHealth, int currentHealth, int oldHealth, int absorption, boolean blink) {
        String style = player.level().getLevelData().isHardcore() ? "heart/hardcore_" : "heart/";
        int hearts = (int) Math.ceil(maxHealth / 2.0F) + (absorption + 1) / 2;
        for (int i = 0; i < hearts; i++) {
            int x = xLeft + i % 10 * 8;
            int y = yLineBase - i / 10 * healthRowHeight;
            graphics.blitSprite(GUI, sprite("heart/container"), x, y, 9, 9);
            int half = i * 2;
            if (half + 1 < currentHealth) {
                graphics.blitSprite(GUI, sprite(style + "full"), x, y, 9, 9);
            } else if (half + 1 == currentHealth) {
                graphics.blitSprite(GUI, sprite(style + "half"), x, y, 9, 9);
            }
        }
    }

    private void extractFood(GuiGraphicsExtractor graphics, Player player, int yLineBase, int xRight) {
        int food = player.getFoodData().getFoodLevel();
        for (int i = 0; i < 10; i++) {
            int xo = xRight - i * 8 - 9;
            graphics.blitSprite(GUI, sprite("food_empty"), xo, yLineBase, 9, 9);
            if (i * 2 + 1 < food) {
                graphics.blitSprite(GUI, sprite("food_full"), xo, yLineBase, 9, 9);
            } else if (i * 2 + 1 == food) {
                graphics.blitSprite(GUI, sprite("food_half"), xo, yLineBase, 9, 9);
            }
        }
    }

    private void extractAirBubbles(GuiGraphicsExtractor graphics, Player player, int vehicleHearts, int yLineBase, int xRight) {
        int maxAir = player.getMaxAirSupply();
        int air = Math.min(player.getAirSupply(), maxAir);
        if (air >= maxAir) {
            return;
        }
        int full = (int) Math.ceil(air * 10.0 / maxAir);
        int y = yLineBase - 10 - vehicleHearts / 10 * 10;
        for (int i = 0; i < 10; i++) {
            int airBubbleXPos = xRight - i * 8 - 9;
            graphics.blitSprite(GUI, sprite(i < full ? "air" : "air_empty"), airBubbleXPos, y, 9, 9);
        }
    }

    private static void extractArmor(GuiGraphicsExtractor graphics, Player player, int yLineBase, int numHealthRows,
            int healthRowHeight, int xLeft) {
        int armor = player.getArmorValue();
        if (armor <= 0) {
            return;
        }
        int y = yLineBase - (numHealthRows - 1) * healthRowHeight - 10;
        for (int i = 0; i < 10; i++) {
            int x = xLeft + i * 8;
            String kind = i * 2 + 1 < armor ? "armor_full" : i * 2 + 1 == armor ? "armor_half" : "armor_empty";
            graphics.blitSprite(GUI, sprite(kind), x, y, 9, 9);
        }
    }
}
