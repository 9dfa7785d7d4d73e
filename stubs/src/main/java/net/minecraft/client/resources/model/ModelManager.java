// Stand-in for the game's ModelManager: hands out the entity model set.
package net.minecraft.client.resources.model;

import java.util.function.Supplier;
import net.minecraft.client.model.geom.EntityModelSet;

public class ModelManager {
    private final EntityModelSet entityModels = new EntityModelSet();

    public Supplier<EntityModelSet> entityModels() {
        return () -> entityModels;
    }
}
