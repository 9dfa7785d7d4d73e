// Stand-in for Fabric API's RegistrationHelperImpl: hands each registered layer to the renderer's add function.
package net.fabricmc.fabric.impl.client.rendering;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class RegistrationHelperImpl implements LivingEntityRenderLayerRegistrationCallback.RegistrationHelper {
    private final Predicate<RenderLayer<AvatarRenderState, PlayerModel>> addLayer;

    public RegistrationHelperImpl(Predicate<RenderLayer<AvatarRenderState, PlayerModel>> addLayer) {
        this.addLayer = addLayer;
    }

    @Override
    public void register(RenderLayer<AvatarRenderState, PlayerModel> layer) {
        // A null layer reaches the add function unchecked here, whereas Fabric API's helper
        // rejects a null layer.
        addLayer.test(layer);
    }
}
