// Stand-in for the game's ClientPacketListener: the client's play-phase listener (players online, own state, death).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class ClientPacketListener extends ClientCommonPacketListenerImpl implements Connection.Listener {
    private final boolean hardcore;
    private List<PlayerInfo> onlinePlayers = List.of();
    Vec3 position = Vec3.ZERO;
    float health;
    GameType gameMode = GameType.SURVIVAL;
    final List<String> messages = new ArrayList<>();

    public ClientPacketListener(Connection connection, boolean hardcore) {
        super(connection);
        this.hardcore = hardcore;
    }

    public Connection getConnection() {
        return connection;
    }

    public List<PlayerInfo> getOnlinePlayers() {
        return onlinePlayers;
    }

    public void handlePlayerCombatKill(ClientboundPlayerCombatKillPacket packet) {
        // Each kill frame opens the death screen with no message. The game first checks that the
        // killed entity is the local player and uses the packet's death message. It respawns at
        // once when the immediate-respawn rule hides the screen.
        Minecraft.getInstance().gui.setScreen(new DeathScreen(null, hardcore));
    }

    /** On the connection's thread; the game's own frames are handled on the client thread. */
    @Override
    public void handle(int kind, DataInputStream in) throws IOException {
        Minecraft minecraft = Minecraft.getInstance();
        if (kind == Connection.PAYLOAD) {
            ClientPlayNetworking.receive(connection.readPayload(in), new ClientPlayNetworking.Context(minecraft));
        } else if (kind == Connection.COMBAT_KILL) {
            minecraft.execute(() -> handlePlayerCombatKill(new ClientboundPlayerCombatKillPacket()));
        } else if (kind == Connection.MESSAGE) {
            String message = in.readUTF();
            minecraft.execute(() -> messages.add(message));
        } else if (kind == Connection.STATE) {
            Vec3 pos = new Vec3(in.readDouble(), in.readDouble(), in.readDouble());
            float hp = in.readFloat();
            GameType mode = GameType.byId(in.readInt());
            List<PlayerInfo> players = new ArrayList<>();
            for (int i = in.readInt(); i > 0; i--) {
                GameProfile profile = new GameProfile(UUID.fromString(in.readUTF()), in.readUTF());
                players.add(new PlayerInfo(profile, Component.literal(in.readUTF())));
            }
            minecraft.execute(() -> {
                position = pos;
                health = hp;
                gameMode = mode;
                onlinePlayers = players;
            });
        }
    }

    /** The server closed the connection: leave the world as the player would. */
    @Override
    public void onDisconnect(String reason) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> {
            if (minecraft.getConnection() == this) {
                minecraft.setConnection(null);
                minecraft.disconnectFromWorld(Component.literal(reason));
            }
        });
    }
}
