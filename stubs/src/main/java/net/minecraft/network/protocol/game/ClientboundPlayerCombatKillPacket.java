// Stand-in for the game's ClientboundPlayerCombatKillPacket: tells a client its player died.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundPlayerCombatKillPacket implements Packet<Object> {
}
