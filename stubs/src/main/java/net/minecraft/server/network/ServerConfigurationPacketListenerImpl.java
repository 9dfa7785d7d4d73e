// Stand-in for the game's ServerConfigurationPacketListenerImpl: runs a joining player's configuration tasks in turn.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;

public class ServerConfigurationPacketListenerImpl implements Connection.Listener {
    private final MinecraftServer server;
    private final Connection connection;
    private final GameProfile owner;
    private final Queue<ConfigurationTask> tasks = new ArrayDeque<>();
    private ConfigurationTask currentTask;

    public ServerConfigurationPacketListenerImpl(MinecraftServer server, Connection connection, GameProfile owner) {
        this.server = server;
        this.connection = connection;
        this.owner = owner;
    }

    public GameProfile getOwner() {
        return owner;
    }

    public Connection getConnection() {
        return connection;
    }

    public void addTask(ConfigurationTask task) {
        tasks.add(task);
    }

    /** On the server thread: fires CONFIGURE, then starts the first task; each next one starts when the current one finishes. */
    public void startConfiguration() {
        ServerConfigurationConnectionEvents.CONFIGURE.invoker().onSendConfiguration(this, server);
        startNextTask();
    }

    private void startNextTask() {
        currentTask = tasks.poll();
        if (currentTask != null) {
            currentTask.start(connection::send);
        } else {
            connection.send(Connection.FINISH_CONFIGURATION, o -> o.writeBoolean(server.isHardcore()));
        }
    }

    private void finishCurrentTask(ConfigurationTask.Type type) {
        if (currentTask == null || !currentTask.type().equals(type)) {
            throw new IllegalStateException("Unexpected finish of task " + type);
        }
        startNextTask();
    }

    /** Payloads reach their receivers on the server thread, after the task that registers them has started. */
    @Override
    public void handle(int kind, DataInputStream in) throws IOException {
        if (kind == Connection.PAYLOAD) {
            CustomPacketPayload payload = connection.readPayload(in);
            server.execute(() -> ServerConfigurationNetworking.receive(payload, new ServerConfigurationNetworking.Context(server, this)));
        } else if (kind == Connection.FINISH_CONFIGURATION) {
            connection.play = true;
            // The player is placed before the connection reads on, so its next frames find it.
            CompletableFuture.runAsync(() -> server.getPlayerList().placeNewPlayer(connection, owner), server).join();
        }
    }
}
