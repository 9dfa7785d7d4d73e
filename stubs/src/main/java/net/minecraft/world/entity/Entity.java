// Stand-in for the game's Entity: a thing in a level with a UUID, position and rotation.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    protected Vec3 position = Vec3.ZERO;
    protected float yRot;
    protected float xRot;
    protected int airSupply = 300;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Vec3 position() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public ProblemReporter.PathElement problemPath() {
        return () -> "entity " + getStringUUID();
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void saveWithoutId(ValueOutput output) {
        // Only position and rotation are saved here; the game also writes motion, UUID and many
        // other entity fields.
        output.store("Pos", Vec3.CODEC, position);
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        // Restores only Pos and Rotation; the game's load also reads UUID, motion and more.
        input.read("Pos", Vec3.CODEC).ifPresent(this::setPos);
        input.read("Rotation", Codec.FLOAT.listOf()).ifPresent(r -> setRot(r.get(0), r.get(1)));
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }
}
