// Stand-in for Minecraft's DataFixTypes: which data fixer upgrades a stored file.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_SCOREBOARD
}
