// Stand-in for the game's LivingEntity: an entity with health that can die.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected float health = 20.0f;
    protected float absorptionAmount;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return 20.0f;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public int getArmorValue() {
        return 0;
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void die(DamageSource source) {
    }
}
