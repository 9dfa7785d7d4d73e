// Stand-in for Fabric's ServerConfigurationConnectionEvents: the CONFIGURE event of a joining player.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationConnectionEvents {
    /**
     * This class has only CONFIGURE, while Fabric's ServerConfigurationConnectionEvents also has
     * BEFORE_CONFIGURE and DISCONNECT.
     */
    public static final Event<Configure> CONFIGURE = new Event<>(listeners -> (handler, server) -> {
        for (Configure listener : listeners) {
            listener.onSendConfiguration(handler, server);
        }
    });

    private ServerConfigurationConnectionEvents() {
    }

    @FunctionalInterface
    public interface Configure {
        void onSendConfiguration(ServerConfigurationPacketListenerImpl handler, MinecraftServer server);
    }
}
