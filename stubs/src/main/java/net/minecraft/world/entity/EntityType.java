// Stand-in for the game's EntityType: the kind of an entity (only its identity is used here).
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
    private final String id;

    public EntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
