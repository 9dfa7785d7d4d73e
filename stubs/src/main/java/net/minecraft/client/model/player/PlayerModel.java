// Stand-in for the game's PlayerModel: named only as the model type of player render layers.
package net.minecraft.client.model.player;

public class PlayerModel {
}
