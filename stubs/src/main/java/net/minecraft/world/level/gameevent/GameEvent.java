// Stand-in for the game's GameEvent: a vibration-style world event (only named here).
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public record Context() {
    }
}
