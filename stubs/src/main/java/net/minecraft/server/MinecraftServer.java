// Stand-in for the game's MinecraftServer: a server's task loop, world folder, levels, players and default game type.
package net.minecraft.server;

import com.mojang.datafixers.DataFixer;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PlayerDataStorage;

public abstract class MinecraftServer extends ReentrantBlockableEventLoop<Runnable> {
    protected final Path worldDir;
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    protected final PlayerList playerList;
    protected RegistryAccess.Frozen registryAccess = RegistryAccess.EMPTY;
    protected GameType defaultGameType = GameType.SURVIVAL;

    protected MinecraftServer(Path worldDir) {
        super("Server", false);
        this.worldDir = worldDir;
        this.playerList = new PlayerList(this,
                new PlayerDataStorage(getWorldPath(LevelResource.PLAYER_DATA_DIR).toFile(), new DataFixer() {
                }));
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameType getDefaultGameType() {
        return defaultGameType;
    }

    public void setDefaultGameType(GameType gameType) {
        this.defaultGameType = gameType;
    }

    public boolean isSingleplayerOwner(NameAndId nameAndId) {
        return false;
    }
}
