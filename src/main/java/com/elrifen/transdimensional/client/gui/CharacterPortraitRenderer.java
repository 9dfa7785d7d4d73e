package com.elrifen.transdimensional.client.gui;

import com.elrifen.transdimensional.client.character.preview.CharacterPreviewEntity;
import com.elrifen.transdimensional.client.character.preview.CharacterRenderer;
import com.elrifen.transdimensional.client.character.preview.FakeLevel;
import com.elrifen.transdimensional.client.character.preview.OfflineRegistries;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.impl.client.rendering.RegistrationHelperImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.Level;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Renders a character as a 3D player model for GUI portraits.
 */
public final class CharacterPortraitRenderer {
    /**
     * Level shared by all preview entities, created on first use.
     */
    private static FakeLevel sharedFakeLevel;

    /**
     * The registry source is fixed on the first call. It is the current world's registries if a
     * world is loaded, otherwise the offline ones, and later world changes do not replace it.
     */
    private static FakeLevel fakeLevel() {
        if (sharedFakeLevel == null) {
            RegistryAccess reg = Minecraft.getInstance().level != null
                ? Minecraft.getInstance().level.registryAccess()
                : OfflineRegistries.get();
            sharedFakeLevel = new FakeLevel(reg, Level.OVERWORLD, null, null);
        }
        return sharedFakeLevel;
    }

    /**
     * Keyed by character id. Entries stay until invalidate removes them.
     */
    private static final Map<UUID, CharacterPreviewEntity> ENTITY_CACHE = new HashMap<>();

    /**
     * One renderer per player model type (slim and wide), each built lazily on first use.
     */
    private static CharacterRenderer<CharacterPreviewEntity> slimRenderer;
    private static CharacterRenderer<CharacterPreviewEntity> wideRenderer;

    /**
     * Each model type's renderer is built once, using the client's managers as they are on the
     * first request.
     */
    private static CharacterRenderer<CharacterPreviewEntity> renderer(boolean slim) {
        CharacterRenderer<CharacterPreviewEntity> existing = slim ? slimRenderer : wideRenderer;
        if (existing != null) {
            return existing;
        }
        Minecraft mc = Minecraft.getInstance();
        var ctx = new EntityRendererProvider.Context(
            mc.getEntityRenderDispatcher(),
            new BlockModelResolver(mc.getModelManager()),
            mc.getItemModelResolver(),
            mc.getMapRenderer(),
            mc.getResourceManager(),
            mc.getModelManager().entityModels().get(),
            new EquipmentAssetManager(),
            mc.getAtlasManager(),
            mc.font,
            mc.playerSkinRenderCache());
        var built = new CharacterRenderer<CharacterPreviewEntity>(ctx, slim);
        // Let other mods attach their player render layers to this renderer, as they would
        // to the vanilla player renderer. This runs once, when the renderer is built.
        LivingEntityRenderLayerRegistrationCallback.EVENT
            .invoker()
            .registerLayers(
                EntityTypes.PLAYER,
                built,
                new RegistrationHelperImpl(layer -> {
                    // Every layer offered by a registering mod is accepted and attached.
                    built.addLayerPub(layer);
                    return true;
                }),
                ctx);
        if (slim) {
            slimRenderer = built;
        } else {
            wideRenderer = built;
        }
        return built;
    }

    /**
     * Drop a character's cached preview entity so the next render rebuilds it.
     * Needed whenever something the entity bakes at construction time changes, since {@link #draw}
     * only rebuilds when the tag hash changes.
     */
    public static void invalidate(UUID characterId) {
        ENTITY_CACHE.remove(characterId);
    }

    /**
     * Draws a character portrait.
     *
     * @param graphics the render state accumulator for the current frame.
     * @param x the screen-space x coordinate for the top-left of the portrait
     * @param y the screen-space y coordinate for the top-left of the portrait
     * @param size the width and height of the portrait, in pixels
     * @param characterId the character id, used as cache key and profile id
     * @param name the name for the preview entity's game profile
     * @param playerDataSupplier supplies the character's saved data, or null if there is none
     * @param skin the skin to render the player with. Usually the player's skin, but could be
     *             contextualized outside of a specific player's context.
     * @param slimModel whether to use the slim player model
     * @param partialTicks the partial tick for the current frame
     * @return the preview entity for caller reuse (extraction, etc)
     */
    public static CharacterPreviewEntity draw(GuiGraphicsExtractor graphics,
                                               int x, int y,
                                               int size,
                                               UUID characterId,
                                               String name,
                                               Supplier<@Nullable CompoundTag> playerDataSupplier,
                                               PlayerSkin skin,
                                               boolean slimModel,
                                               float partialTicks) {
        // The front-facing view, clipped to the portrait rect.
        return draw(graphics, x, y, size, characterId, name, playerDataSupplier,
            skin, slimModel, partialTicks, false, false);
    }

    /**
     * @param showBack render the model turned 180 degrees so its back (e.g. the cape) faces the viewer.
     * @param fullModel enlarge the render area beyond the portrait so the whole body is drawn.
     */
    public static CharacterPreviewEntity draw(GuiGraphicsExtractor graphics,
                                               int x, int y,
                                               int size,
                                               UUID characterId,
                                               String name,
                                               Supplier<@Nullable CompoundTag> playerDataSupplier,
                                               PlayerSkin skin,
                                               boolean slimModel,
                                               float partialTicks,
                                               boolean showBack,
                                               boolean fullModel) {
        // The data is read once per draw and used both for creating the entity and for the change
        // check.
        CompoundTag data = playerDataSupplier.get();

        // Resolve the cached preview entity, creating it on first use.
        CharacterPreviewEntity entity = ENTITY_CACHE.computeIfAbsent(characterId,
            k -> CharacterPreviewEntity.fromTag(fakeLevel(),
                new GameProfile(characterId, name), skin, data,
                fakeLevel().registryAccess()));

        // If character data has changed, the cache is invalid, so rebuild it.
        if (data != null && entity.tagHash() != null && entity.tagHash() != data.hashCode()) {
            entity = CharacterPreviewEntity.fromTag(fakeLevel(),
                new GameProfile(characterId, name), skin, data,
                fakeLevel().registryAccess());
            ENTITY_CACHE.put(characterId, entity);
        }

        var rend = renderer(slimModel);
        AvatarRenderState state = rend.createRenderState(entity, partialTicks);
        // Always render a standing pose.
        state.pose = Pose.STANDING;

        // Turn the model slightly to the side; showBack rotates it a further 180 degrees.
        float xAngle = 20.0f;
        // Front view gives bodyRot -200 and back view gives -20, while the head yaw stays at -20
        // in both.
        state.bodyRot = showBack ? -xAngle : -180f - xAngle;
        state.yRot = -xAngle;
        state.xRot = 0f;
        // Show every skin layer and the cape.
        state.showHat = true;
        state.showJacket = true;
        state.showLeftPants = true;
        state.showRightPants = true;
        state.showLeftSleeve = true;
        state.showRightSleeve = true;
        state.showCape = true;
        // The skin is applied to the render state every frame, so a skin change shows without
        // rebuilding the cached entity.
        state.skin = skin;

        // A half turn about Z keeps the model upright under the GUI's downward y axis.
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf camOrientation = new Quaternionf();
        // Offset the view relative to the model's height.
        Vector3f camPos = new Vector3f(0.0f, state.boundingBoxHeight / 1.2f, 0.0f);

        // Full-model mode enlarges the render rect beyond the portrait rect so the whole body fits.
        int modelOffset = fullModel ? 100 : 0;
        // The size also serves as the model scale, independent of the enlarged rect.
        graphics.entity(state, size,
            camPos, rotation, camOrientation,
            x - modelOffset, y - modelOffset,
            x + size + modelOffset, y + size + modelOffset);
        return entity;
    }
}
