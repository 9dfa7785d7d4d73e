// Stand-in for the game's ServerGamePacketListenerImpl: a player's play-phase link on the server.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final Connection connection;
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
    }

    public Connection getConnection() {
        return connection;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
