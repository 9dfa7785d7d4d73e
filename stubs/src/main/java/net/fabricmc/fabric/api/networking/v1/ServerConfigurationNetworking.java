// Stand-in for Fabric's ServerConfigurationNetworking: per-player payload receivers and sends during configuration.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationNetworking {
    private static final Map<ServerConfigurationPacketListenerImpl, Map<Identifier, ConfigurationPacketHandler<?>>> RECEIVERS =
            new ConcurrentHashMap<>();

    private ServerConfigurationNetworking() {
    }

    public static <T extends CustomPacketPayload> void registerReceiver(ServerConfigurationPacketListenerImpl listener,
            CustomPacketPayload.Type<T> type, ConfigurationPacketHandler<T> handler) {
        // Replaces any receiver already registered for the id on this listener, whereas Fabric's
        // registerReceiver keeps the first one and returns false.
        RECEIVERS.computeIfAbsent(listener, l -> new ConcurrentHashMap<>()).put(type.id(), handler);
    }

    public static void unregisterReceiver(ServerConfigurationPacketListenerImpl listener, Identifier id) {
        Map<Identifier, ConfigurationPacketHandler<?>> receivers = RECEIVERS.get(listener);
        if (receivers != null) {
            // This returns nothing; Fabric's unregisterReceiver returns the removed handler, or
            // null when none was set.
            receivers.remove(id);
        }
    }

    /** Passes a received payload to the listener's receiver for its type; false when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(T payload, Context context) {
        Map<Identifier, ConfigurationPacketHandler<?>> receivers = RECEIVERS.get(context.networkHandler());
        ConfigurationPacketHandler<T> handler =
                receivers == null ? null : (ConfigurationPacketHandler<T>) receivers.get(payload.type().id());
        if (handler == null) {
            return false;
        }
        handler.receive(payload, context);
        return true;
    }

    public static boolean canSend(ServerConfigurationPacketListenerImpl listener, CustomPacketPayload.Type<?> type) {
        return PayloadTypeRegistry.clientboundConfiguration().contains(type.id())
                && listener.getConnection().remoteChannels.contains(type.id());
    }

    public static void send(ServerConfigurationPacketListenerImpl listener, CustomPacketPayload payload) {
        listener.getConnection().send(new ClientboundCustomPayloadPacket(payload));
    }

    @FunctionalInterface
    public interface ConfigurationPacketHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerConfigurationPacketListenerImpl networkHandler) {
    }
}
