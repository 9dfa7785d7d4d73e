package com.elrifen.transdimensional.client.character.preview;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.jspecify.annotations.NonNull;

/**
 * Public subclass of {@link AvatarRenderer} that skips render-state
 * finalization and exposes the protected {@code addLayer} to outside callers.
 */
public class CharacterRenderer<AvatarlikeEntity extends Avatar & ClientAvatarEntity> extends AvatarRenderer<@NonNull AvatarlikeEntity> {
    /**
     * slimSteve is passed straight to the base constructor.
     */
    public CharacterRenderer(final EntityRendererProvider.Context context, final boolean slimSteve) {
        super(context, slimSteve);
    }

    // deliberately do nothing
    @Override
    protected void finalizeRenderState(final @NonNull AvatarlikeEntity entity, final @NonNull AvatarRenderState state) {
    }

    // Exposes the base class's protected add-layer entry point.
    public void addLayerPub(final RenderLayer<AvatarRenderState, PlayerModel> layer) {
        // Each call adds one more layer to this renderer, so add each layer once, when the
        // renderer is set up.
        this.addLayer(layer);
    }
}
