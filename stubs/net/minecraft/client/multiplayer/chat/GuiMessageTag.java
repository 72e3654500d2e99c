// Stand-in for Minecraft's GuiMessageTag (stubs/): the marker of a system message.
package net.minecraft.client.multiplayer.chat;

public final class GuiMessageTag {
    private static final GuiMessageTag SYSTEM = new GuiMessageTag();

    public static GuiMessageTag system() {
        return SYSTEM;
    }
}
