// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, WHITE, RED, GOLD, YELLOW, GREEN, AQUA, BOLD, UNDERLINE
}
