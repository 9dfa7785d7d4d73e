// Stand-in for the game's EntityTypes: the entity kinds the mod names.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player");
}
