// Stand-in for Minecraft's chat HUD (stubs/): keeps the messages newest first, wraps each into lines by
// the chat width (trimmedMessages, newest line first) and draws the lines that fit, from the bottom up.
// Field and method names and descriptors are the ones the mixins target.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public class ChatComponent {
    private final Minecraft minecraft;
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The chat's width in pixels for the chat width setting, a share of the GUI's 320. */
    public static int getWidth(double chatWidth) {
        // The game's chat width is the setting times 280 plus 40 pixels, while this stub takes the
        // setting as a share of 320. At the fixed setting of 1.0 that gives 320 here against 320
        // in the game.
        return Mth.floor(chatWidth * 320.0);
    }

    protected int getWidth() {
        return getWidth(minecraft.options.chatWidth().get());
    }

    protected int getLineHeight() {
        return (int) (9.0 * (minecraft.options.chatLineSpacing().get() + 1.0));
    }

    public int getLinesPerPage() {
        // The game takes the page height from the chat height settings for the focused and
        // unfocused chat, while this stub takes it from the GUI height less 60. That is 180 / 9 =
        // 20 lines at the fixed settings.
        return (minecraft.getWindow().getGuiScaledHeight() - 60) / getLineHeight();
    }

    public boolean isChatFocused() {
        return minecraft.gui.screen() instanceof ChatScreen;
    }

    public void addMessage(Component contents, MessageSignature signature, GuiMessageSource source, GuiMessageTag tag) {
        GuiMessage message = new GuiMessage(minecraft.gui.getGuiTicks(), contents, signature, source, tag);
        // The game drops the oldest messages past 100, while this stub keeps every message it is
        // given.
        allMessages.addFirst(message);
        addLines(message);
    }

    protected void rescaleChat() {
        trimmedMessages.clear();
        allMessages.reversed().forEach(this::addLines);
    }

    private void addLines(GuiMessage message) {
        int width = Mth.floor(getWidth() / minecraft.options.chatScale().get());
        List<FormattedCharSequence> lines = minecraft.font.split(message.content(), width);
        for (int i = 0; i < lines.size(); i++) {
            trimmedMessages.addFirst(new GuiMessage.Line(message.addedTime(), lines.get(i), i == lines.size() - 1));
        }
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int ticks, int mouseX, int mouseY,
            DisplayMode displayMode, boolean changeCursorOnInsertions) {
        extractRenderState(graphics, minecraft.getWindow().getGuiScaledHeight(), ticks, displayMode);
    }

    public void extractRenderState(ChatGraphicsAccess graphics, int screenHeight, int ticks, DisplayMode displayMode) {
        int bottom = Mth.floor((screenHeight - 40) / minecraft.options.chatScale().get());
        int lineHeight = getLineHeight();
        int lines = Math.min(trimmedMessages.size() - chatScrollbarPos, getLinesPerPage());
        // Each line is drawn whatever its age or whether the chat is focused, and the ticks
        // argument is unused, while the game fades out unfocused lines after some seconds.
        for (int i = 0; i < lines; i++) {
            graphics.handleMessage(bottom - (i + 1) * lineHeight, bottom - i * lineHeight, trimmedMessages.get(chatScrollbarPos + i).content());
        }
    }

    public interface ChatGraphicsAccess {
        void fill(int x0, int y0, int x1, int y1, int color);

        void handleMessage(int top, int bottom, FormattedCharSequence text);
    }

    public enum DisplayMode {
        FOREGROUND
    }
}
