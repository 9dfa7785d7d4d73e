package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.client.gui.PortraitBarContext;

import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Mirrors the x positions of the food and air bubble icons drawn by {@link Hud} across the bounds
 * registered with {@link PortraitBarContext}, while those bounds are active.
 */
@Mixin(Hud.class)
public abstract class HudPortraitMirrorMixin {

    /**
     * Adjusts each x as it is stored, so every icon in the row moves. Outside PortraitBarContext,
     * x passes through unchanged.
     */
    @ModifyVariable(
            method = "extractFood",
            at = @At("STORE"),
            name = "xo"
    )
    private int transdimensional$mirrorFoodX(int xo) {
        return mirror(xo);
    }


    @ModifyVariable(
            method = "extractAirBubbles",
            at = @At("STORE"),
            name = "airBubbleXPos"
    )
    private int transdimensional$mirrorAirX(int airBubbleXPos) {
        return mirror(airBubbleXPos);
    }

    @Unique
    private static int mirror(int x) {
        return PortraitBarContext.active()
                .map(bounds -> {
                    // icons are 9 pixels wide, so mirror the icon's right edge onto its new left edge
                    final int iconWidth = 9;
                    // For example, with xLeft 0 and width 81, an icon at x = 72 moves to 0 and one
                    // at 0 moves to 72.
                    return bounds.xLeft() + bounds.width() - (x - bounds.xLeft()) - iconWidth;
                })
                .orElse(x);
    }
}
