// Stand-in for the game's ClientCommonPacketListenerImpl: what the client's listeners share (the connection).
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public abstract class ClientCommonPacketListenerImpl {
    protected final Connection connection;

    protected ClientCommonPacketListenerImpl(Connection connection) {
        this.connection = connection;
    }
}
