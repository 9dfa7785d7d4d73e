// Stand-in for the game's GuiGraphicsExtractor: records each draw call of a frame as a line of text.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() {
        return drawn;
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawn.add("text @" + x + "," + y + " \"" + text + "\"" + ((color >>> 24) < 0xFF ? " (faded)" : ""));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        drawn.add("fill " + x0 + "," + y0 + ".." + x1 + "," + y1 + " #" + Integer.toHexString(color));
    }

    /**
     * Only the sprite id and corner are recorded, and the pipeline, width and height are ignored;
     * the game draws the sprite stretched to that width and height with the given pipeline.
     */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        drawn.add("sprite " + sprite + " @" + x + "," + y);
    }

    public void entity(AvatarRenderState state, float scale, Vector3f translation, Quaternionf rotation,
            @Nullable Quaternionf overrideCameraAngle, int x0, int y0, int x1, int y1) {
        drawn.add("entity @" + x0 + "," + y0 + ".." + x1 + "," + y1
                + " \"" + (state.nameTag == null ? "" : state.nameTag.getString()) + "\""
                + " skin=" + path(state.skin.body()) + " cape=" + path(state.skin.cape())
                + " model=" + state.skin.model() + (state.equipment.isEmpty() ? "" : " gear=" + state.equipment)
                + (state.bodyRot > -90 ? " (back)" : ""));
    }

    public void setTooltipForNextFrame(List<FormattedText> lines, int x, int y) {
        StringBuilder text = new StringBuilder();
        for (FormattedText line : lines) {
            text.append(text.length() > 0 ? " / " : "").append(line.getString());
        }
        drawn.add("tooltip \"" + text + "\"");
    }

    /** The texture id, with the size of the image registered under it. */
    private static String path(ClientAsset.@Nullable Texture texture) {
        if (texture == null) {
            return "none";
        }
        return texture.texturePath() + (Minecraft.getInstance().getTextureManager().getTexture(texture.texturePath())
                instanceof DynamicTexture t ? "(" + t.getPixels().getWidth() + "x" + t.getPixels().getHeight() + ")" : "");
    }
}
