// Stand-in for the game's EntityRendererProvider: only its Context, the managers a renderer is built with.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The game declares a method building a renderer from a Context; this stub has no method.
 */
public interface EntityRendererProvider {
    record Context(EntityRenderDispatcher entityRenderDispatcher, BlockModelResolver blockModelResolver,
            ItemModelResolver itemModelResolver, MapRenderer mapRenderer, ResourceManager resourceManager,
            EntityModelSet modelSet, EquipmentAssetManager equipmentAssets, AtlasManager atlasManager, Font font,
            PlayerSkinRenderCache playerSkinRenderCache) {
    }
}
