// Stand-in for the game's EntityModelSet: named only to build an entity renderer context.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
