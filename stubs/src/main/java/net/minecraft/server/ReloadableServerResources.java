// Stand-in for the game's ReloadableServerResources: data-pack content a server reloads (only named here).
package net.minecraft.server;

public class ReloadableServerResources {
}
