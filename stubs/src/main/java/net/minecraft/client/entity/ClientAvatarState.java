// Stand-in for the game's ClientAvatarState: client-side animation state of an avatar (nothing is kept here).
package net.minecraft.client.entity;

public class ClientAvatarState {
}
