// Stand-in for the game's ServerLevel: a dimension run by a server (flat: solid below y 64, air above).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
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

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private final TickRateManager tickRateManager = new TickRateManager();
    private LevelData.RespawnData respawnData;
    private int lastEntityId;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, WritableLevelData levelData) {
        super(levelData, dimension, server.registryAccess(), null, false, false, 0L, 1000000);
        this.server = server;
        this.respawnData = LevelData.RespawnData.of(dimension, new BlockPos(0, 64, 0), 0.0f, 0.0f);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Reads no chunks: blocks below y 64 are solid and the rest are air, whereas the game's
        // level looks blocks up in loaded chunks.
        return pos.getY() < 64 ? BlockState.SOLID : BlockState.AIR;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Empty, so no player hears anything; the game's level broadcasts a sound packet to nearby
     * players.
     */
    @Override
    public void playSeededSound(Entity sourceEntity, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed) {
    }

    @Override
    public void playSeededSound(Entity sourceEntity, Entity entity, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed) {
    }

    /**
     * Empty here: no blocks break, no entity is damaged and nothing is sent, unlike the game's
     * explosion.
     */
    @Override
    public void explode(Entity source, DamageSource damageSource,
            ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interactionType, ParticleOptions smallExplosionParticles,
            ParticleOptions largeExplosionParticles, WeightedList<ExplosionParticleInfo> blockParticles,
            Holder<SoundEvent> explosionSound) {
    }

    @Override
    public String gatherChunkSourceStats() {
        return "flat";
    }

    @Override
    public void setRespawnData(LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    @Override
    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    @Override
    public MapItemSavedData getMapData(MapId id) {
        // Always null, so no map data is found; the game's level looks it up in saved data.
        return null;
    }

    @Override
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public RecipeAccess recipeAccess() {
        // Null here, like most accessors below that return objects; the game's level returns live
        // ones.
        return null;
    }

    @Override
    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    @Override
    public ClockManager clockManager() {
        return null;
    }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        return null;
    }

    @Override
    public int getSeaLevel() {
        // Fixed at 63; the game's level takes it from its chunk generator.
        return 63;
    }

    @Override
    public FeatureFlagSet enabledFeatures() {
        return null;
    }

    @Override
    public EnvironmentAttributeSystem environmentAttributes() {
        return null;
    }

    @Override
    public PotionBrewing potionBrewing() {
        return null;
    }

    @Override
    public FuelValues fuelValues() {
        return null;
    }

    @Override
    protected LevelEntityGetter<Entity> getEntities() {
        return null;
    }

    @Override
    public Collection<EnderDragonPart> dragonParts() {
        return List.of();
    }

    @Override
    public Entity getEntity(int id) {
        // Finds no entity by id, players included; the game's level searches its loaded entities.
        return null;
    }

    @Override
    public void createFireworks(double x, double y, double z, double xSpeed, double ySpeed, double zSpeed,
            List<FireworkExplosion> explosions) {
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return null;
    }

    @Override
    public ChunkSource getChunkSource() {
        return null;
    }

    @Override
    public int getNextEntityId() {
        return ++lastEntityId;
    }

    @Override
    public void levelEvent(Entity entity, int type, BlockPos pos, int data) {
    }

    @Override
    public void gameEvent(Holder<GameEvent> gameEvent, Vec3 position, GameEvent.Context context) {
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public WorldBorder getWorldBorder() {
        return null;
    }

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return null;
    }

    @Override
    public LevelTickAccess<Fluid> getFluidTicks() {
        return null;
    }
}
