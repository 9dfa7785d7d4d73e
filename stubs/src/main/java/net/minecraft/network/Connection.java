// Stand-in for the game's Connection: one link between a client and a server.
package net.minecraft.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class Connection {
    private volatile boolean connected = true;

    public boolean isConnected() {
        return connected;
    }

    public void disconnect(Component reason) {
        connected = false;
    }

    /** Hands a frame to the transport (loopback TCP comes in a later issue; nothing is sent yet). */
    public void send(Packet<?> packet) {
    }
}
