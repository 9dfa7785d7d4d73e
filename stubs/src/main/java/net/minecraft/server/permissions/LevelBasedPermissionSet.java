// Stand-in for the game's LevelBasedPermissionSet: the permission levels.
package net.minecraft.server.permissions;

public enum LevelBasedPermissionSet {
    ALL, MODERATOR, GAMEMASTER, ADMIN, OWNER
}
