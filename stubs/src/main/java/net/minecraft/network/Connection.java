// Stand-in for the game's Connection: one loopback TCP link between a client and a server, carrying frames.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.resources.Identifier;

/**
 * A frame is an int length, a kind byte and its body. Custom payloads are id + bytes, encoded with the codec
 * registered for the connection's phase and the direction of travel.
 */
public class Connection {
    public static final int LOGIN = 0, PAYLOAD = 1, FINISH_CONFIGURATION = 2, COMBAT_KILL = 3, COMMAND = 4,
            DISCONNECT = 5, STATE = 6, MESSAGE = 7;

    private final Socket socket;
    private final DataOutputStream out;
    private final boolean clientSide;
    private volatile Listener listener;
    private volatile boolean connected = true;
    /** Configuration until the configuration-finished frame, play after it. */
    public volatile boolean play;
    /** The payload ids the other side has receivers for (sent by the client at login). */
    public volatile Set<Identifier> remoteChannels = Set.of();

    public Connection(Socket socket, boolean clientSide, Function<Connection, Listener> listener) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
        this.clientSide = clientSide;
        this.listener = listener.apply(this);
        Thread reader = new Thread(this::read, (clientSide ? "Client" : "Server") + " connection");
        reader.setDaemon(true);
        reader.start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect(Component reason) {
        send(DISCONNECT, o -> o.writeUTF(reason.getString()));
        close();
    }

    /**
     * The game's Connection sends every packet type. This stub writes only custom payloads and the
     * combat-kill packet, and silently drops any other packet.
     */
    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundCustomPayloadPacket p) {
            sendPayload(p.payload());
        } else if (packet instanceof ServerboundCustomPayloadPacket p) {
            sendPayload(p.payload());
        } else if (packet instanceof ClientboundPlayerCombatKillPacket) {
            send(COMBAT_KILL, o -> { });
        }
    }

    /** Fails (IllegalArgumentException) when the payload is not registered for this phase and direction. */
    private void sendPayload(CustomPacketPayload payload) {
        byte[] bytes = registry(clientSide).encode(payload);
        send(PAYLOAD, o -> {
            o.writeUTF(payload.type().id().toString());
            o.writeInt(bytes.length);
            o.write(bytes);
        });
    }

    public CustomPacketPayload readPayload(DataInputStream in) throws IOException {
        Identifier id = Identifier.parse(in.readUTF());
        return registry(!clientSide).decode(id, in.readNBytes(in.readInt()));
    }

    private PayloadTypeRegistry<?> registry(boolean serverbound) {
        if (serverbound) {
            return play ? PayloadTypeRegistry.serverboundPlay() : PayloadTypeRegistry.serverboundConfiguration();
        }
        return play ? PayloadTypeRegistry.clientboundPlay() : PayloadTypeRegistry.clientboundConfiguration();
    }

    public void send(int kind, Body body) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream frame = new DataOutputStream(bytes);
            frame.writeByte(kind);
            body.write(frame);
            synchronized (out) {
                out.writeInt(bytes.size());
                bytes.writeTo(out);
                out.flush();
            }
        } catch (IOException e) {
            close();
        }
    }

    private void close() {
        connected = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void read() {
        String reason = "disconnect.closed";
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                DataInputStream frame = new DataInputStream(new ByteArrayInputStream(in.readNBytes(in.readInt())));
                int kind = frame.readByte();
                if (kind == DISCONNECT) {
                    reason = frame.readUTF();
                    break;
                }
                listener.handle(kind, frame);
            }
        } catch (IOException | RuntimeException e) {
            if (!(e instanceof IOException)) {
                org.slf4j.LoggerFactory.getLogger(Connection.class).warn("Dropping connection", e);
            }
        }
        close();
        listener.onDisconnect(reason);
    }

    public interface Listener {
        void handle(int kind, DataInputStream in) throws IOException;

        default void onDisconnect(String reason) {
        }
    }

    public interface Body {
        void write(DataOutputStream out) throws IOException;
    }
}
