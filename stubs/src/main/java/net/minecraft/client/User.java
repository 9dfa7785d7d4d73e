// Stand-in for the game's User: the signed-in account's name, id and access token.
package net.minecraft.client;

import java.util.UUID;

public record User(String name, UUID profileId, String accessToken) {
    public String getAccessToken() {
        return accessToken;
    }
}
