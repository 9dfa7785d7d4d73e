// Stand-in for the game's CloseableResourceManager: loaded pack resources, closed when done.
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager extends ResourceManager, AutoCloseable {
    @Override
    void close();
}
