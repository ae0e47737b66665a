// Stand-in for Minecraft's ChatFormatting: chat colours and formats.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, WHITE, RED, GOLD, YELLOW, GREEN, AQUA, BOLD, UNDERLINE
}
