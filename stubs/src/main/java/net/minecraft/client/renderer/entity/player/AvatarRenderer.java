// Stand-in for the game's AvatarRenderer: turns a player-like entity into a render state, with extra layers.
package net.minecraft.client.renderer.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;

public class AvatarRenderer<AvatarlikeEntity extends Avatar & ClientAvatarEntity> {
    private final List<RenderLayer<AvatarRenderState, PlayerModel>> layers = new ArrayList<>();

    /**
     * Ignores both arguments; the game builds the model and default layers here.
     */
    public AvatarRenderer(EntityRendererProvider.Context context, boolean slimSteve) {
    }

    /**
     * Sets only skin, equipment and name; pose and angles stay default.
     */
    public AvatarRenderState createRenderState(AvatarlikeEntity entity, float partialTick) {
        AvatarRenderState state = new AvatarRenderState();
        state.skin = entity.getSkin();
        state.equipment = entity.getEquipment();
        state.nameTag = entity instanceof Player player ? player.getName() : null;
        finalizeRenderState(entity, state);
        return state;
    }

    protected void finalizeRenderState(AvatarlikeEntity entity, AvatarRenderState state) {
    }

    protected boolean addLayer(RenderLayer<AvatarRenderState, PlayerModel> layer) {
        return layers.add(layer);
    }
}
