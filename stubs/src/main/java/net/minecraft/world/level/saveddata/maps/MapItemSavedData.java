// Stand-in for the game's MapItemSavedData: a map's saved data (only named here).
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
}
