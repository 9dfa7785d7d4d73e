// Stand-in for the game's ClientConfigurationPacketListenerImpl: the client's listener while configuring.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public class ClientConfigurationPacketListenerImpl extends ClientCommonPacketListenerImpl {
    public ClientConfigurationPacketListenerImpl(Connection connection) {
        super(connection);
    }
}
