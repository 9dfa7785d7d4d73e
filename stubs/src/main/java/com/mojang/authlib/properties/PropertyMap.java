// Stand-in for authlib's PropertyMap: a profile's properties, several per name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PropertyMap {
    private final Map<String, List<Property>> properties = new LinkedHashMap<>();

    public void put(String name, Property property) {
        properties.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }

    public Collection<Property> get(String name) {
        return properties.getOrDefault(name, List.of());
    }
}
