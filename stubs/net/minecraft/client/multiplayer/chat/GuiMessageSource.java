// Stand-in for Minecraft's GuiMessageSource (stubs/): where a chat message came from.
package net.minecraft.client.multiplayer.chat;

public enum GuiMessageSource {
    PLAYER, SYSTEM_SERVER
}
