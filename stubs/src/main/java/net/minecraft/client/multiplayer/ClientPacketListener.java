// Stand-in for the game's ClientPacketListener: the client's play-phase listener.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    public ClientPacketListener(Connection connection) {
        super(connection);
    }

    public Connection getConnection() {
        return connection;
    }

    public void handlePlayerCombatKill(ClientboundPlayerCombatKillPacket packet) {
    }
}
