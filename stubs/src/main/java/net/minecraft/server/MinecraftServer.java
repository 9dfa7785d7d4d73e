// Stand-in for the game's MinecraftServer: a server's task loop and thread, world folder, levels, players, commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.DataFixer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec3;

public abstract class MinecraftServer extends ReentrantBlockableEventLoop<Runnable> {
    protected final Path worldDir;
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    protected final PlayerList playerList;
    protected RegistryAccess.Frozen registryAccess = RegistryAccess.EMPTY;
    protected GameType defaultGameType;
    private final boolean hardcore;
    private ServerSocket socket;
    private Thread thread;
    private volatile boolean running = true;

    /** Reads (or creates) the world's level.dat; the world has one flat overworld. */
    protected MinecraftServer(Path worldDir) throws IOException {
        super("Server", false);
        this.worldDir = worldDir.toAbsolutePath();
        PrimaryLevelData levelData = PrimaryLevelData.read(this.worldDir);
        this.defaultGameType = levelData.gameType();
        this.hardcore = levelData.hardcore();
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, levelData));
        this.playerList = new PlayerList(this,
                new PlayerDataStorage(getWorldPath(LevelResource.PLAYER_DATA_DIR).toFile(), new DataFixer() {
                }));
    }

    /** Listens on 127.0.0.1 (port 0: any free port) and starts the server thread running queued tasks. */
    public void start(int port) throws IOException {
        // The game binds to the configured server address, or to all interfaces when none is set;
        // this stub listens on the loopback address only.
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // The game's server loop ticks levels and players about twenty times a second; this thread
        // only runs tasks queued with execute.
        thread = new Thread(() -> {
            while (running) {
                waitForTasks();
            }
        }, "Server thread");
        setRunningThread(thread);
        thread.setDaemon(true);
        thread.start();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    // The game logs a client in through handshake and login packets. Here the
                    // first frame must carry the UUID, the name and the channel list, and the
                    // configuration listener then takes over.
                    new Connection(client, false, c -> (kind, in) -> {
                        GameProfile profile = new GameProfile(UUID.fromString(in.readUTF()), in.readUTF());
                        Set<Identifier> channels = new HashSet<>();
                        for (int i = in.readInt(); i > 0; i--) {
                            channels.add(Identifier.parse(in.readUTF()));
                        }
                        c.remoteChannels = channels;
                        ServerConfigurationPacketListenerImpl listener = new ServerConfigurationPacketListenerImpl(this, c, profile);
                        c.setListener(listener);
                        execute(listener::startConfiguration);
                    });
                }
            } catch (IOException closed) {
            }
        }, "Server listener");
        accept.setDaemon(true);
        accept.start();
    }

    public boolean isRunning() {
        return running;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Disconnects and removes (saves) every player, then ends the server thread. */
    public void stopServer() {
        // The game's stop also saves every level and closes it; this stub only disconnects and
        // removes the players.
        execute(() -> {
            for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
                player.connection.getConnection().disconnect(Component.literal("Server closed"));
                playerList.remove(player);
            }
            running = false;
        });
        try {
            socket.close();
            if (!isSameThread()) {
                thread.join();
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** Runs a console command on the server thread: list, tp, kill, spawnpoint, defaultgamemode, stop. */
    public void runCommand(String line, Consumer<String> output) {
        // The game dispatches commands through its command tree with permissions. This stub splits
        // on whitespace and knows only the cases below. Any RuntimeException, such as an unknown
        // player or a bad number, prints "Cannot run".
        String[] a = line.trim().split("\\s+");
        try {
            ServerPlayer target = a.length > 1 ? playerList.getPlayerByName(a[1]) : null;
            String name = a.length > 1 && target != null ? target.getDisplayName().getString() : null;
            switch (a[0]) {
                case "list" -> output.accept("Players online: " + playerList.getPlayers().stream()
                        .map(p -> p.getDisplayName().getString()).collect(Collectors.joining(", ")));
                case "tp" -> {
                    target.setPos(new Vec3(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
                    output.accept("Teleported " + name + " to " + target.position());
                }
                case "kill" -> {
                    target.die(new DamageSource());
                    output.accept("Killed " + name);
                }
                case "spawnpoint" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
                    target.setRespawnConfig(new ServerPlayer.RespawnConfig(
                            LevelData.RespawnData.of(target.level().dimension(), pos, 0, 0), true));
                    output.accept("Set spawn point of " + name + " to " + pos);
                }
                case "defaultgamemode" -> {
                    setDefaultGameType(GameType.byName(a[1]));
                    output.accept("Default game mode: " + getDefaultGameType().getName());
                }
                case "stop" -> stopServer();
                default -> output.accept("Unknown command: " + line);
            }
        } catch (RuntimeException e) {
            output.accept("Cannot run: " + line);
        }
        playerList.broadcastState();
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

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public boolean isHardcore() {
        return hardcore;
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
