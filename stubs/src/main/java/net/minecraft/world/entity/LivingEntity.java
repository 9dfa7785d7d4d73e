// Stand-in for the game's LivingEntity: an entity with health that can die.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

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

    public void setHealth(float health) {
        this.health = health;
    }

    public void die(DamageSource source) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("Health", Codec.FLOAT, health);
        output.store("AbsorptionAmount", Codec.FLOAT, absorptionAmount);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.read("Health", Codec.FLOAT).orElse(getMaxHealth());
        absorptionAmount = input.read("AbsorptionAmount", Codec.FLOAT).orElse(0.0f);
    }
}
