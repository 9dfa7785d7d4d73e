// Stand-in for the game's ServerConfigurationPacketListenerImpl: runs a joining player's configuration tasks in turn.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;

public class ServerConfigurationPacketListenerImpl {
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

    /** Fires CONFIGURE, then starts the first task; each next one starts when the current one finishes. */
    public void startConfiguration() {
        ServerConfigurationConnectionEvents.CONFIGURE.invoker().onSendConfiguration(this, server);
        startNextTask();
    }

    private void startNextTask() {
        currentTask = tasks.poll();
        if (currentTask != null) {
            currentTask.start(connection::send);
        }
        // With no task left, configuration is over (the transport of a later issue moves on to play).
    }

    private void finishCurrentTask(ConfigurationTask.Type type) {
        if (currentTask == null || !currentTask.type().equals(type)) {
            throw new IllegalStateException("Unexpected finish of task " + type);
        }
        startNextTask();
    }
}
