// Stand-in for the game's TextureManager: registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new ConcurrentHashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    /**
     * Unknown ids give null; the game loads them.
     */
    public AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
