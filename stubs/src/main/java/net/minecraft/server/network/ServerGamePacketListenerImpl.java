// Stand-in for the game's ServerGamePacketListenerImpl: a player's play-phase link on the server.
package net.minecraft.server.network;

import java.io.DataInputStream;
import java.io.IOException;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements Connection.Listener, PacketSender {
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

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    @Override
    public void handle(int kind, DataInputStream in) throws IOException {
        // Dispatches on the raw frame kind; the game's listener receives typed packets, each with
        // its own handler method.
        if (kind == Connection.PAYLOAD) {
            ServerPlayNetworking.receive(connection.readPayload(in), new ServerPlayNetworking.Context(player.server, player));
        } else if (kind == Connection.COMMAND) {
            String command = in.readUTF();
            player.server.execute(() -> player.server.runCommand(command, m -> player.sendSystemMessage(Component.literal(m))));
        }
    }

    @Override
    public void onDisconnect(String reason) {
        player.server.execute(() -> {
            if (player.server.getPlayerList().getPlayers().contains(player)) {
                player.server.getPlayerList().remove(player);
            }
        });
    }
}
