// Stand-in for the game's IntegratedServer: the singleplayer server inside the client, owned by one profile.
package net.minecraft.client.server;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;

public class IntegratedServer extends MinecraftServer {
    private final GameProfile singleplayerProfile;

    public IntegratedServer(Path worldDir, GameProfile singleplayerProfile) throws IOException {
        super(worldDir);
        this.singleplayerProfile = singleplayerProfile;
    }

    public GameProfile getSingleplayerProfile() {
        return singleplayerProfile;
    }

    /**
     * Names must match in case here; the game's check ignores case.
     */
    @Override
    public boolean isSingleplayerOwner(NameAndId nameAndId) {
        return singleplayerProfile != null && nameAndId.name().equals(singleplayerProfile.name());
    }
}
