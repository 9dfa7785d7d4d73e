// Stand-in for the game's ResourceManager: access to loaded pack resources (only named here).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
