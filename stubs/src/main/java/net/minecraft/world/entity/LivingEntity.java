// Stand-in for the game's LivingEntity: an entity with health that can die.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    /** Saved gear as "equipment": {slot: {id: item id}}, read here as slot -> item id. */
    private static final Codec<Map<String, String>> EQUIPMENT = Codec.of(gear -> {
        CompoundTag tag = new CompoundTag();
        gear.forEach((slot, id) -> {
            CompoundTag item = new CompoundTag();
            item.putString("id", id);
            tag.put(slot, item);
        });
        return tag;
    }, tag -> {
        Map<String, String> gear = new TreeMap<>();
        CompoundTag compound = (CompoundTag) tag;
        compound.keySet().forEach(slot -> gear.put(slot, compound.getCompoundOrEmpty(slot).getStringOr("id", "")));
        return gear;
    });
    protected float health = 20.0f;
    protected float absorptionAmount;
    protected Map<String, String> equipment = Map.of();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        // Fixed at 20, unlike the game, which reads the max-health attribute.
        return 20.0f;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public int getArmorValue() {
        // Always 0 here; the game takes it from the armor attribute.
        return 0;
    }

    public Map<String, String> getEquipment() {
        return equipment;
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void setHealth(float health) {
        // Stores the value unclamped, unlike the game, which clamps it between zero and max
        // health.
        this.health = health;
    }

    /**
     * Does nothing here; the game runs its death handling.
     */
    public void die(DamageSource source) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("Health", Codec.FLOAT, health);
        output.store("AbsorptionAmount", Codec.FLOAT, absorptionAmount);
        if (!equipment.isEmpty()) {
            output.store("equipment", EQUIPMENT, equipment);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.read("Health", Codec.FLOAT).orElse(getMaxHealth());
        absorptionAmount = input.read("AbsorptionAmount", Codec.FLOAT).orElse(0.0f);
        equipment = input.read("equipment", EQUIPMENT).orElse(Map.of());
    }
}
