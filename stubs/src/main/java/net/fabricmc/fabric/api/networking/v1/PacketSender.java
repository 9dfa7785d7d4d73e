// Stand-in for Fabric's PacketSender: sends payloads back over one connection.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
