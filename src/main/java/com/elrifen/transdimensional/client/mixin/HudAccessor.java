/*
 * Mixin invokers that let this mod call the HUD's private heart, food, air and armor drawing
 * methods with any Player.
 */
package com.elrifen.transdimensional.client.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Hud.class)
public interface HudAccessor {

    /**
     * VitalsRenderer uses this to draw a preview entity's hearts, passing -1 as the heart offset
     * index and false for blink.
     */
    @Invoker("extractHearts")
    void transdimensional$extractHearts(GuiGraphicsExtractor graphics, Player player, int xLeft, int yLineBase, int healthRowHeight, int heartOffsetIndex, float maxHealth, int currentHealth, int oldHealth, int absorption, boolean blink);

    @Invoker("extractFood")
    void transdimensional$extractFood(GuiGraphicsExtractor graphics, Player player, int yLineBase, int xRight);

    @Invoker("extractAirBubbles")
    void transdimensional$extractAirBubbles(GuiGraphicsExtractor graphics, Player player, int vehicleHearts, int yLineBase, int xRight);

    @Invoker("extractArmor")
    static void transdimensional$extractArmor(GuiGraphicsExtractor graphics, Player player, int yLineBase, int numHealthRows, int healthRowHeight, int xLeft) {
        // Mixin replaces this static body with the real call, so the throw only runs if the
        // invoker was never applied.
        throw new AssertionError();
    }

}
