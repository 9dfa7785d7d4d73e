// Stand-in for the game's client connection handling: connect, singleplayer server, leave, in-world screen.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import org.slf4j.LoggerFactory;

public final class ClientNetwork {
    private static volatile Connection connection;
    private static ClientPacketListener playing;

    /** Opens the connect screen over the current one, logs in with the account's name and UUID and configures. */
    public static void connect(String host, int port) {
        Minecraft minecraft = Minecraft.getInstance();
        ConnectScreen screen = new ConnectScreen(minecraft.gui.screen());
        minecraft.gui.setScreen(screen);
        Set<Identifier> channels = new HashSet<>(ClientConfigurationNetworking.getGlobalReceivers());
        channels.addAll(ClientPlayNetworking.getGlobalReceivers());
        try {
            // The socket opens on the calling thread, which blocks until connected. The game's
            // connect screen connects from a background thread.
            Connection c = new Connection(new Socket(host, port), true, ClientConfigurationPacketListenerImpl::new);
            connection = c;
            ClientConfigurationNetworking.setConnection(c);
            c.send(Connection.LOGIN, o -> {
                o.writeUTF(minecraft.getGameProfile().id().toString());
                o.writeUTF(minecraft.getGameProfile().name());
                o.writeInt(channels.size());
                for (Identifier id : channels) {
                    o.writeUTF(id.toString());
                }
            });
        } catch (IOException e) {
            LoggerFactory.getLogger(ClientNetwork.class).error("Cannot connect to {}:{}", host, port, e);
            // On failure the previous screen returns at once. The game shows a screen with the
            // connection error instead.
            minecraft.gui.setScreen(screen.parent);
        }
    }

    /** Starts the singleplayer server of the world folder (its callers resolve it under saves/) on 127.0.0.1 and joins it. */
    public static void playSingleplayer(Path worldFolder) {
        Minecraft minecraft = Minecraft.getInstance();
        try {
            IntegratedServer server = new IntegratedServer(worldFolder, minecraft.getGameProfile());
            // The game joins its integrated server through an in-memory channel. Here the server
            // listens on a socket, and the client connects to it by its port like any remote
            // server.
            server.start(0);
            minecraft.setSingleplayerServer(server);
            connect("127.0.0.1", server.getPort());
        } catch (IOException e) {
            LoggerFactory.getLogger(ClientNetwork.class).error("Cannot start world {}", worldFolder, e);
        }
    }

    /** On the client thread, when the server has finished configuring: the world is entered. */
    static void enterPlay(ClientPacketListener listener) {
        ClientConfigurationNetworking.setConnection(null);
        playing = listener;
        Minecraft.getInstance().setConnection(listener);
        Minecraft.getInstance().gui.setScreen(null);
    }

    public static void sendCommand(String text) {
        Connection c = connection;
        if (c != null) {
            c.send(Connection.COMMAND, o -> o.writeUTF(text));
        }
    }

    /** Closes the connection, fires DISCONNECT and stops the singleplayer server, if any. */
    public static void leave(Component reason) {
        Minecraft minecraft = Minecraft.getInstance();
        Connection c = connection;
        ClientPacketListener listener = playing;
        connection = null;
        playing = null;
        if (c != null) {
            c.disconnect(reason);
        }
        minecraft.setConnection(null);
        if (listener != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(listener, minecraft);
        }
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server != null) {
            minecraft.setSingleplayerServer(null);
            server.stopServer();
        }
    }

    /** The in-world lines: each player online (name, skin, cape, model), then the own position, health and game mode. */
    public static List<String> describeWorld() {
        ClientPacketListener l = playing;
        if (l == null) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        for (PlayerInfo info : l.getOnlinePlayers()) {
            PlayerSkin skin = info.getSkin();
            lines.add("Player " + info.getTabListDisplayName().getString() + " (" + info.getProfile().name() + ")"
                    + " skin " + id(skin.body()) + " cape " + id(skin.cape()) + " model " + skin.model().name().toLowerCase());
        }
        lines.add(String.format("Position %.2f %.2f %.2f", l.position.x, l.position.y, l.position.z));
        lines.add("Health " + l.health);
        lines.add("Game mode " + l.gameMode.getName());
        l.messages.forEach(m -> lines.add("Message " + m));
        return lines;
    }

    private static String id(ClientAsset.Texture texture) {
        return texture == null ? "none" : texture.texturePath().toString();
    }
}
