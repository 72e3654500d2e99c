// Stand-in for Minecraft's Gui (stubs/): the HUD with the chat, the open screen (only the chat screen
// here), the overlay message and the tick count.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

public class Gui {
    public final Hud hud;
    private ChatScreen screen;
    private Component overlayMessage;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        hud = new Hud(new ChatComponent(minecraft));
    }

    public ChatScreen screen() {
        return screen;
    }

    public void setScreen(ChatScreen screen) {
        this.screen = screen;
    }

    public int getGuiTicks() {
        return tickCount;
    }

    public void tick() {
        tickCount++;
    }

    public void setOverlayMessage(Component message) {
        overlayMessage = message;
    }

    /** Shows the overlay message in one frame. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        if (overlayMessage != null) graphics.text("overlay: " + GuiGraphicsExtractor.styled(overlayMessage.getVisualOrderText()));
        overlayMessage = null;
    }

    public static class Hud {
        private final ChatComponent chat;

        Hud(ChatComponent chat) {
            this.chat = chat;
        }

        public ChatComponent getChat() {
            return chat;
        }
    }
}
