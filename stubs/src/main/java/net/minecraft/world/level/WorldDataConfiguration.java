// Stand-in for the game's WorldDataConfiguration: a world's enabled data packs and features.
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
