/*
 * Stands in as the Level that a CharacterPreviewEntity is built against, so that a player can be
 * created and rendered without a running world. Lighting comes from a light engine whose chunk
 * getter finds no chunk and which has neither block nor sky light. Level data comes from a fresh
 * FakeLevelData rather than from the object passed to the constructor. Calls that would change the
 * world, such as sounds, explosions, block updates, events and fireworks, do nothing. Lookups
 * return null, empty lists, fixed values or new objects on each call, and six accessors throw
 * UnsupportedOperationException.
 */
package com.elrifen.transdimensional.client.character.preview;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleOptions;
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
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LightChunk;
import net.minecraft.world.level.chunk.LightChunkGetter;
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

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * A minimal {@link Level} subclass used as {@link CharacterPreviewEntity}'s
 * level constructor argument. Overrides that only matter for a real running
 * world are no-ops.
 *
 * <p>{@link #getLightEngine()} returns a light engine with neither block nor
 * sky light and no chunks. {@link #getChunkSource()} and several other
 * accessors return {@code null}, and some throw
 * {@link UnsupportedOperationException}, since portrait rendering doesn't use them.
 */
public final class FakeLevel extends Level {
    /**
     * Built in a field initializer, which runs after super() returns, so the anonymous getter can
     * hand back the enclosing FakeLevel.
     */
    private final LevelLightEngine lightEngine =
            new FakeLightEngine(
                    new LightChunkGetter() {
                        @Override
                        public @Nullable LightChunk getChunkForLighting(final int chunkX, final int chunkZ) {
                            // Null for every chunk coordinate, so the engine never finds a chunk
                            // to light.
                            return null;
                        }

                        @Override
                        public @NonNull BlockGetter getLevel() {
                            // Points back to the enclosing level, the only block source the engine
                            // can reach.
                            return FakeLevel.this;
                        }
                    },
                    // hasBlockLight; hasSkyLight. Both false -> flat lighting for
                    // the character portrait.
                    false,
                    false
            );

    /**
     * This object, not the constructor's WritableLevelData, is what getLevelData returns; its
     * difficulty and respawn data are null.
     */
    private final FakeLevelData levelData;

    public FakeLevel(final RegistryAccess registryAccess,
                     final ResourceKey<Level> dimension,
                     final Holder<DimensionType> dimensionType,
                     final WritableLevelData levelData) {
        // The levelData argument goes only to the superclass; nothing in this class keeps it.
        super(levelData, dimension, registryAccess, dimensionType, true, false, 0L, 0);
        // A new instance per level, so each level starts non-hardcore, and setting hardcore on one
        // level does not affect another.
        this.levelData = new FakeLevelData();
    }

    @Override
    public void sendBlockUpdated(final @NonNull BlockPos pos,
                                 final @NonNull BlockState oldState,
                                 final @NonNull BlockState newState,
                                 final int flags) {
        // no-op
    }

    @Override
    public void playSeededSound(final @Nullable Entity sourceEntity,
                                final double x,
                                final double y,
                                final double z,
                                final @NonNull Holder<SoundEvent> sound,
                                final @NonNull SoundSource source,
                                final float volume,
                                final float pitch,
                                final long seed) {
        // no-op: this level never makes sound
    }

    /**
     * The entity-anchored variant is dropped the same way as the positional one.
     */
    @Override
    public void playSeededSound(final @Nullable Entity sourceEntity,
                                final @NonNull Entity entity,
                                final @NonNull Holder<SoundEvent> sound,
                                final @NonNull SoundSource source,
                                final float volume,
                                final float pitch,
                                final long seed) {
        // no-op
    }

    @Override
    public @NonNull LevelData getLevelData() {
        return this.levelData;
    }

    /**
     * Ignored entirely: no block changes, particles or sound, and no damage to any entity.
     */
    @Override
    public void explode(final @Nullable Entity source,
                        final @Nullable DamageSource damageSource,
                        final @Nullable ExplosionDamageCalculator damageCalculator,
                        final double x,
                        final double y,
                        final double z,
                        final float radius,
                        final boolean fire,
                        final Level.@NonNull ExplosionInteraction interactionType,
                        final @NonNull ParticleOptions smallExplosionParticles,
                        final @NonNull ParticleOptions largeExplosionParticles,
                        final @NonNull WeightedList<ExplosionParticleInfo> blockParticles,
                        final @NonNull Holder<SoundEvent> explosionSound) {
        // no-op
    }

    @Override
    public @NonNull String gatherChunkSourceStats() {
        // A fixed label in place of real chunk statistics.
        return "preview";
    }

    /**
     * Discards its argument, so getRespawnData never reflects a value set here.
     */
    @Override
    public void setRespawnData(final LevelData.RespawnData respawnData) {
        // no-op
    }

    @Override
    public LevelData.RespawnData getRespawnData() {
        // Rebuilt on each call from this level's dimension key at BlockPos.ZERO, with both angle
        // arguments at 0.
        return LevelData.RespawnData.of(dimension(), BlockPos.ZERO, 0f, 0f);
    }

    @Override
    public @Nullable MapItemSavedData getMapData(final MapId id) {
        // No maps exist here, so every map id yields null.
        return null;
    }

    /**
     * Break-progress updates are dropped, so no crack overlay state is kept.
     */
    @Override
    public void destroyBlockProgress(final int breakerId, final BlockPos pos, final int progress) {
        // no-op
    }

    @Override
    public Scoreboard getScoreboard() {
        // A new empty Scoreboard on every call, so teams or objectives added to one result are
        // gone on the next call.
        return new Scoreboard();
    }

    @Override
    public RecipeAccess recipeAccess() {
        // Throws instead of supplying recipe data; any preview code path that reaches recipe
        // lookups stops here with this exception.
        throw new UnsupportedOperationException("not exercised by portrait rendering");
    }

    @Override
    public TickRateManager tickRateManager() {
        // Also new on each call, so changes made to the returned manager are not kept.
        return new TickRateManager();
    }

    @Override
    public ClockManager clockManager() {
        throw new UnsupportedOperationException("not exercised by portrait rendering");
    }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(final int x, final int y, final int z) {
        return null;
    }

    @Override
    public int getSeaLevel() {
        // Constant 0, independent of the dimension type passed in.
        return 0;
    }

    @Override
    public FeatureFlagSet enabledFeatures() {
        return null;
    }

    @Override
    public EnvironmentAttributeSystem environmentAttributes() {
        throw new UnsupportedOperationException("not exercised by portrait rendering");
    }

    @Override
    public PotionBrewing potionBrewing() {
        throw new UnsupportedOperationException("not exercised by portrait rendering");
    }

    @Override
    public FuelValues fuelValues() {
        throw new UnsupportedOperationException("not exercised by portrait rendering");
    }

    @Override
    protected LevelEntityGetter<Entity> getEntities() {
        throw new UnsupportedOperationException("not exercised by portrait rendering");
    }

    @Override
    public Collection<EnderDragonPart> dragonParts() {
        // An empty immutable list, so there are no dragon parts to iterate over or hit.
        return List.of();
    }

    @Override
    public @Nullable Entity getEntity(final int id) {
        // No entity storage backs this level, so every id misses, including the 1 that
        // getNextEntityId hands out.
        return null;
    }

    /**
     * No firework particles are spawned for the preview.
     */
    @Override
    public void createFireworks(final double x,
                                final double y,
                                final double z,
                                final double xSpeed,
                                final double ySpeed,
                                final double zSpeed,
                                final List<FireworkExplosion> explosions) {
        // no-op
    }

    @Override
    public LevelLightEngine getLightEngine() {
        // Returns the single engine built at construction; it is never replaced.
        return this.lightEngine;
    }

    @Override
    public ChunkSource getChunkSource() {
        return null;
    }

    @Override
    public int getNextEntityId() {
        // Returns 1 on every call, so ids taken from here repeat.
        return 1;
    }

    @Override
    public void levelEvent(final @Nullable Entity entity, final int type, final BlockPos pos, final int data) {
        // no-op
    }

    /**
     * Both level events and game events are dropped, so nothing can react to them.
     */
    @Override
    public void gameEvent(final Holder<GameEvent> gameEvent, final Vec3 position, final GameEvent.Context context) {
        // no-op
    }

    @Override
    public List<? extends Player> players() {
        // Always empty, even while a preview entity exists, so any search over this level's
        // players finds none.
        return List.of();
    }

    @Override
    public WorldBorder getWorldBorder() {
        return null;
    }

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        // No block tick scheduler exists; the fluid counterpart below also returns null.
        return null;
    }

    @Override
    public LevelTickAccess<Fluid> getFluidTicks() {
        return null;
    }
}
