// Stand-in for the game's ServerPlayer: a player on a server (game mode, respawn point, stats, advancements).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final ServerStatsCounter stats;
    private final PlayerAdvancements advancements;
    private GameType gameMode = GameType.SURVIVAL;
    private RespawnConfig respawnConfig;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
        this.stats = server.getPlayerList().getPlayerStats(this);
        this.advancements = server.getPlayerList().getPlayerAdvancements(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        return true;
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    public void setRespawnConfig(RespawnConfig respawnConfig) {
        this.respawnConfig = respawnConfig;
    }

    public void sendSystemMessage(Component message) {
        // Sends only the plain string on a raw channel; the game sends a system chat packet
        // carrying the whole component.
        connection.getConnection().send(Connection.MESSAGE, o -> o.writeUTF(message.getString()));
    }

    @Override
    public void die(DamageSource source) {
        // Only zeroes health and sends a kill packet; the game's death also drops items, shows a
        // death message and updates stats.
        setHealth(0);
        connection.send(new ClientboundPlayerCombatKillPacket());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.store("playerGameType", Codec.INT, gameMode.getId());
        output.store("Dimension", Level.RESOURCE_KEY_CODEC, level().dimension());
        if (respawnConfig != null) {
            output.store("respawn", RespawnConfig.CODEC, respawnConfig);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("playerGameType", Codec.INT).ifPresent(id -> gameMode = GameType.byId(id));
        respawnConfig = input.read("respawn", RespawnConfig.CODEC).orElse(null);
    }

    /**
     * Checks no block at the respawn point, spends no charge and never returns empty; the game's
     * version looks for a bed or respawn anchor and can find none.
     */
    public static Optional<RespawnPosAngle> findRespawnAndUseSpawnBlock(ServerLevel level, RespawnConfig respawnConfig,
            boolean useCharge) {
        LevelData.RespawnData data = respawnConfig.respawnData();
        BlockPos pos = data.pos();
        return Optional.of(new RespawnPosAngle(new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5),
                data.yaw(), data.pitch()));
    }

    public record SavedPosition(Optional<ResourceKey<Level>> dimension, Optional<Vec3> position,
            Optional<Vec2> rotation) {
        public static final SavedPosition EMPTY =
                new SavedPosition(Optional.empty(), Optional.empty(), Optional.empty());
        private static final MapCodec<Optional<ResourceKey<Level>>> DIMENSION =
                Level.RESOURCE_KEY_CODEC.optionalFieldOf("Dimension");
        private static final MapCodec<Optional<Vec3>> POS = Vec3.CODEC.optionalFieldOf("Pos");
        private static final MapCodec<Optional<Vec2>> ROTATION = Vec2.CODEC.optionalFieldOf("Rotation");
        public static final MapCodec<SavedPosition> MAP_CODEC = MapCodec.of((saved, out) -> {
            DIMENSION.encode(saved.dimension(), out);
            POS.encode(saved.position(), out);
            ROTATION.encode(saved.rotation(), out);
        }, in -> new SavedPosition(DIMENSION.decode(in), POS.decode(in), ROTATION.decode(in)));
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
        public static final Codec<RespawnConfig> CODEC = MapCodec.<RespawnConfig>of((config, out) -> {
            LevelData.RespawnData.MAP_CODEC.encode(config.respawnData(), out);
            out.putBoolean("forced", config.forced());
        }, in -> new RespawnConfig(LevelData.RespawnData.MAP_CODEC.decode(in), in.getBooleanOr("forced", false)))
                .codec();
    }

    public record RespawnPosAngle(Vec3 position, float yaw, float pitch) {
    }
}
