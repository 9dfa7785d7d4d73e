// Stand-in for authlib's GameProfile: an account's UUID, name and properties.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;
import java.util.Objects;
import java.util.UUID;

public final class GameProfile {
    private final UUID id;
    private final String name;
    private final PropertyMap properties;

    public GameProfile(UUID id, String name) {
        this(id, name, new PropertyMap());
    }

    public GameProfile(UUID id, String name, PropertyMap properties) {
        // Neither id nor name is checked for null here, while authlib's GameProfile constructor
        // rejects a null id or name.
        this.id = id;
        this.name = name;
        this.properties = properties;
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    public PropertyMap properties() {
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return "GameProfile[id=" + id + ", name=" + name + "]";
    }
}
