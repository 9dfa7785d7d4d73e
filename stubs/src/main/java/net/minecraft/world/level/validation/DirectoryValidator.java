// Stand-in for the game's DirectoryValidator: checks pack folders for unsafe links (accepts all here).
package net.minecraft.world.level.validation;

public class DirectoryValidator {
}
