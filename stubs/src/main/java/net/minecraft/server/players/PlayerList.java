// Stand-in for the game's PlayerList: the players on a server, with their data, stats and advancements files.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PlayerDataStorage;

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

    public Optional<CompoundTag> loadPlayerData(NameAndId nameAndId) {
        return this.playerIo.load(nameAndId);
    }

    public void remove(ServerPlayer player) {
        this.save(player);
        this.players.remove(player);
        this.stats.remove(player.getUUID());
        this.advancements.remove(player.getUUID());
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
