// Stand-in for the game's Level: a dimension's world; subclasses provide the server or preview specifics.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import java.util.Collection;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.PalettedContainerFactory;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.LevelTickAccess;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);

    protected final WritableLevelData levelData;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Holder<DimensionType> dimensionType;
    private final boolean isClientSide;
    private final PalettedContainerFactory palettedContainerFactory;

    protected Level(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess,
            Holder<DimensionType> dimensionType, boolean isClientSide, boolean isDebug, long biomeZoomSeed,
            int maxChainedNeighborUpdates) {
        // isDebug, biomeZoomSeed and maxChainedNeighborUpdates are ignored here; the game keeps
        // the debug flag and uses the seed for biome lookup and the limit for neighbor updates.
        this.levelData = levelData;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
        this.palettedContainerFactory = PalettedContainerFactory.create(registryAccess);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public int getMinY() {
        // Fixed at -64 here; the game takes the minimum height from the dimension type.
        return -64;
    }

    public int getMaxY() {
        // Fixed at 320 here; the game derives the top from the dimension type's minimum and
        // height.
        return 320;
    }

    public BlockState getBlockState(BlockPos pos) {
        // Always air in this stub; the game reads the block from the loaded chunk at that
        // position.
        return BlockState.AIR;
    }

    public abstract void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags);

    public abstract void playSeededSound(Entity sourceEntity, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed);

    public abstract void playSeededSound(Entity sourceEntity, Entity entity, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed);

    public abstract void explode(Entity source, DamageSource damageSource,
            ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interactionType, ParticleOptions smallExplosionParticles,
            ParticleOptions largeExplosionParticles, WeightedList<ExplosionParticleInfo> blockParticles,
            Holder<SoundEvent> explosionSound);

    public abstract String gatherChunkSourceStats();

    public abstract void setRespawnData(LevelData.RespawnData respawnData);

    public abstract LevelData.RespawnData getRespawnData();

    public abstract MapItemSavedData getMapData(MapId id);

    public abstract void destroyBlockProgress(int breakerId, BlockPos pos, int progress);

    public abstract Scoreboard getScoreboard();

    public abstract RecipeAccess recipeAccess();

    public abstract TickRateManager tickRateManager();

    public abstract ClockManager clockManager();

    public abstract Holder<Biome> getUncachedNoiseBiome(int x, int y, int z);

    public abstract int getSeaLevel();

    public abstract FeatureFlagSet enabledFeatures();

    public abstract EnvironmentAttributeSystem environmentAttributes();

    public abstract PotionBrewing potionBrewing();

    public abstract FuelValues fuelValues();

    protected abstract LevelEntityGetter<Entity> getEntities();

    public abstract Collection<EnderDragonPart> dragonParts();

    public abstract Entity getEntity(int id);

    public abstract void createFireworks(double x, double y, double z, double xSpeed, double ySpeed, double zSpeed,
            List<FireworkExplosion> explosions);

    public abstract LevelLightEngine getLightEngine();

    public abstract ChunkSource getChunkSource();

    public abstract int getNextEntityId();

    public abstract void levelEvent(Entity entity, int type, BlockPos pos, int data);

    public abstract void gameEvent(Holder<GameEvent> gameEvent, Vec3 position, GameEvent.Context context);

    public abstract List<? extends Player> players();

    public abstract WorldBorder getWorldBorder();

    public abstract LevelTickAccess<Block> getBlockTicks();

    public abstract LevelTickAccess<Fluid> getFluidTicks();

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
