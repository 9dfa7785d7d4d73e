// Stand-in for Fabric's ClientConfigurationNetworking: configuration-phase payload receivers and sends to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientConfigurationNetworking {
    private static final Map<Identifier, ConfigurationPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    /** The connection being configured, set by ClientNetwork. */
    private static volatile Connection connection;

    private ClientConfigurationNetworking() {
    }

    public static void setConnection(Connection current) {
        connection = current;
    }

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, ConfigurationPayloadHandler<T> handler) {
        // Replaces any receiver already registered for the id, whereas Fabric's
        // registerGlobalReceiver keeps the first one and returns false.
        RECEIVERS.put(type.id(), handler);
    }

    public static Set<Identifier> getGlobalReceivers() {
        return RECEIVERS.keySet();
    }

    /** Passes a received payload to the receiver for its type; false when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(T payload, Context context) {
        ConfigurationPayloadHandler<T> handler = (ConfigurationPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) {
            return false;
        }
        handler.receive(payload, context);
        return true;
    }

    public static void send(CustomPacketPayload payload) {
        Connection current = connection;
        if (current == null) {
            throw new IllegalStateException("Not configuring a connection");
        }
        current.send(new ServerboundCustomPayloadPacket(payload));
    }

    @FunctionalInterface
    public interface ConfigurationPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, ClientConfigurationPacketListenerImpl packetListener) {
    }
}
