// Stand-in for Fabric API's LivingEntityRenderLayerRegistrationCallback: lets mods add layers to an entity renderer.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.EntityType;

@FunctionalInterface
public interface LivingEntityRenderLayerRegistrationCallback {
    Event<LivingEntityRenderLayerRegistrationCallback> EVENT = new Event<>(listeners -> (type, renderer, helper, context) -> {
        for (LivingEntityRenderLayerRegistrationCallback listener : listeners) {
            listener.registerLayers(type, renderer, helper, context);
        }
    });

    void registerLayers(EntityType<?> entityType, AvatarRenderer<?> entityRenderer, RegistrationHelper registrationHelper,
            EntityRendererProvider.Context context);

    interface RegistrationHelper {
        /**
         * Fabric API's helper takes a layer of any living render state and model, but this one
         * accepts only avatar layers drawn with a PlayerModel.
         */
        void register(RenderLayer<AvatarRenderState, PlayerModel> layer);
    }
}
