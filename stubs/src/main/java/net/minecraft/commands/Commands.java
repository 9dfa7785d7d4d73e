// Stand-in for the game's Commands: only the command-selection kinds the mod names.
package net.minecraft.commands;

public class Commands {
    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
