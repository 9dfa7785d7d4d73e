// Stand-in for the game's MapId: a map item's id (only named here).
package net.minecraft.world.level.saveddata.maps;

public class MapId {
}
