// Stand-in for the game's PlayerList: the players on a server, with their data, stats and advancements files.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.Vec3;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    protected final PlayerDataStorage playerIo;

    public PlayerList(MinecraftServer server, PlayerDataStorage playerIo) {
        this.server = server;
        this.playerIo = playerIo;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        // Matches the profile name or the plain display name, case-sensitively; the game matches
        // the profile name alone, ignoring case.
        return players.stream().filter(p -> p.getGameProfile().name().equals(name) || p.getPlainTextName().equals(name))
                .findFirst().orElse(null);
    }

    /** Loads the player's data, places it (the tag's position and dimension, else the world spawn) and fires JOIN. */
    public void placeNewPlayer(Connection connection, GameProfile profile) {
        Optional<CompoundTag> tag = loadPlayerData(new NameAndId(profile));
        ServerLevel level = tag.flatMap(t -> t.read("Dimension", Level.RESOURCE_KEY_CODEC)).map(server::getLevel)
                .orElse(server.overworld());
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.setGameMode(server.getDefaultGameType());
        // With no saved position, the player stays at this fixed point rather than at a spawn
        // searched near the world spawn as in the game.
        player.setPos(new Vec3(0.5, 64, 0.5));
        tag.ifPresent(t -> player.load(TagValueInput.create(new ProblemReporter.ScopedCollector(LogUtils.getLogger()), server.registryAccess(), t)));
        player.connection = new ServerGamePacketListenerImpl(connection, player);
        connection.setListener(player.connection);
        players.add(player);
        level.players().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection, server);
        broadcastState();
    }

    /** Sends each player the players online and its own position, health and game mode. */
    public void broadcastState() {
        for (ServerPlayer player : players) {
            player.connection.getConnection().send(Connection.STATE, o -> {
                o.writeDouble(player.position().x);
                o.writeDouble(player.position().y);
                o.writeDouble(player.position().z);
                o.writeFloat(player.getHealth());
                o.writeInt(player.gameMode().getId());
                o.writeInt(players.size());
                for (ServerPlayer other : players) {
                    o.writeUTF(other.getStringUUID());
                    o.writeUTF(other.getGameProfile().name());
                    o.writeUTF(other.getDisplayName().getString());
                }
            });
        }
    }

    public Optional<CompoundTag> loadPlayerData(NameAndId nameAndId) {
        return this.playerIo.load(nameAndId);
    }

    public void remove(ServerPlayer player) {
        this.save(player);
        this.players.remove(player);
        player.level().players().remove(player);
        this.stats.remove(player.getUUID());
        this.advancements.remove(player.getUUID());
        // Resends the full state to everyone left; the game sends a player-info remove packet
        // instead.
        broadcastState();
    }

    protected void save(ServerPlayer player) {
        this.playerIo.save(player);
        player.getStats().save();
        player.getAdvancements().save();
    }

    public ServerStatsCounter getPlayerStats(Player player) {
        ServerStatsCounter counter = this.stats.get(player.getUUID());
        if (counter == null) {
            counter = new ServerStatsCounter(this.server, this.locateStatsFile(player.getGameProfile()));
            this.stats.put(player.getUUID(), counter);
        }
        return counter;
    }

    private Path locateStatsFile(GameProfile gameProfile) {
        Path statsDir = this.server.getWorldPath(LevelResource.PLAYER_STATS_DIR);
        return statsDir.resolve(String.valueOf(gameProfile.id()) + ".json");
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        UUID uuid = player.getUUID();
        PlayerAdvancements playerAdvancements = this.advancements.get(uuid);
        if (playerAdvancements == null) {
            Path advancementsDir = this.server.getWorldPath(LevelResource.PLAYER_ADVANCEMENTS_DIR);
            Path file = advancementsDir.resolve(String.valueOf(uuid) + ".json");
            playerAdvancements = new PlayerAdvancements(file, player);
            this.advancements.put(uuid, playerAdvancements);
        }
        return playerAdvancements;
    }
}
