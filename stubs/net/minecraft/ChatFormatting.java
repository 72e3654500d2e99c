// Stand-in for Minecraft's ChatFormatting (stubs/): the colours and formats this mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY, YELLOW, ITALIC
}
