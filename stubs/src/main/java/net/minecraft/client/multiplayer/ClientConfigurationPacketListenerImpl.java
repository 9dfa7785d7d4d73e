// Stand-in for the game's ClientConfigurationPacketListenerImpl: the client's listener while configuring.
package net.minecraft.client.multiplayer;

import java.io.DataInputStream;
import java.io.IOException;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

public class ClientConfigurationPacketListenerImpl extends ClientCommonPacketListenerImpl implements Connection.Listener {
    public ClientConfigurationPacketListenerImpl(Connection connection) {
        super(connection);
    }

    /** On the connection's thread; receivers move their work to the client thread themselves. */
    @Override
    public void handle(int kind, DataInputStream in) throws IOException {
        Minecraft minecraft = Minecraft.getInstance();
        if (kind == Connection.PAYLOAD) {
            ClientConfigurationNetworking.receive(connection.readPayload(in),
                    new ClientConfigurationNetworking.Context(minecraft, this));
        } else if (kind == Connection.FINISH_CONFIGURATION) {
            connection.play = true;
            // Hardcore comes with the finish frame here. In the game it arrives later, in the
            // play-phase login packet.
            ClientPacketListener listener = new ClientPacketListener(connection, in.readBoolean());
            connection.setListener(listener);
            minecraft.execute(() -> ClientNetwork.enterPlay(listener));
            connection.send(Connection.FINISH_CONFIGURATION, o -> { });
        }
    }
}
