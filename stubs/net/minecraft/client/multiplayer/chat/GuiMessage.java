// Stand-in for Minecraft's GuiMessage (stubs/): a chat message as the HUD keeps it, and one of the
// lines it wraps into (endOfEntry marks its last line, which the HUD keeps first).
package net.minecraft.client.multiplayer.chat;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.util.FormattedCharSequence;

public record GuiMessage(int addedTime, Component content, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag) {
    public record Line(int addedTime, FormattedCharSequence content, boolean endOfEntry) {
    }
}
