// Stand-in for the game's Scoreboard: a level's scoreboard (only named here).
package net.minecraft.world.scores;

public class Scoreboard {
}
