// Stand-in for authlib's MinecraftSessionService: the session's textures are the profile's "textures" property.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public class MinecraftSessionService {
    public Property getPackedTextures(GameProfile profile) {
        return profile.properties().get("textures").stream().findFirst().orElse(null);
    }
}
