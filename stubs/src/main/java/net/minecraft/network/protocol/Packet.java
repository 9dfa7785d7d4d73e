// Stand-in for the game's Packet: one frame sent over a Connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
