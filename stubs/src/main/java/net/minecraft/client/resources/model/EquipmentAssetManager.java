// Stand-in for the game's EquipmentAssetManager: named only to build an entity renderer context.
package net.minecraft.client.resources.model;

public class EquipmentAssetManager {
}
