/*
 * Draws translucent highlight bars behind chat lines while chat is focused, and works out which
 * line the mouse is over. The hover pass runs at the head of the screen render call and stores an
 * index into trimmedMessages in ChatSelectionManager.hoveredIndex. The state pass at the tail of
 * the other render call reads that and selectedIndex. It shades every visible line with the same
 * added tick, so all wrapped lines of a message light up together.
 */
package net.evberio.client.mixin;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.util.Mth;
import net.evberio.client.ChatSelectionManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public abstract class ChatComponentRenderMixin {

    @Shadow
    @Final
    private Minecraft minecraft;
    @Shadow
    @Final
    private List<GuiMessage.Line> trimmedMessages;
    @Shadow
    private int chatScrollbarPos;


    @Shadow public abstract int getLinesPerPage();
    @Shadow protected abstract int getWidth();
    @Shadow protected abstract int getLineHeight();
    @Shadow public abstract boolean isChatFocused();


    @Inject(
        method = "extractRenderState(Lnet/minecraft/client/gui/components/ChatComponent$ChatGraphicsAccess;IILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;)V",
        at = @At("TAIL")
    )
    private void onExtractRenderStateTail(ChatComponent.ChatGraphicsAccess graphics, int screenHeight, int ticks,
                                          ChatComponent.DisplayMode displayMode, CallbackInfo ci) {
        if (!this.isChatFocused()) {
            return;
        }

        float scale = this.minecraft.options.chatScale().get().floatValue();
        int maxWidth = Mth.ceil(this.getWidth() / scale);
        // chatBottom is 40 below the screen height, divided by scale: height 240 at scale 1.0
        // gives 200, at scale 0.5 gives 400.
        int chatBottom = Mth.floor((screenHeight - 40) / scale);

        double chatLineSpacing = this.minecraft.options.chatLineSpacing().get();
        // Line height is 9 times (spacing + 1), truncated: spacing 0 gives 9, spacing 0.5 gives
        // 13.
        int entryHeight = (int) (9.0 * (chatLineSpacing + 1.0));

        // The scroll position counts lines hidden below the view, so only lines from
        // chatScrollbarPos onward fill the page.
        int lineCount = Math.min(this.trimmedMessages.size() - this.chatScrollbarPos, this.getLinesPerPage());

        // Selection and hover become added ticks so every line of the same message matches; an
        // out-of-range index gives Integer.MIN_VALUE instead.
        int selectedTime = ChatSelectionManager.selectedIndex >= 0 && ChatSelectionManager.selectedIndex < this.trimmedMessages.size()
            ? this.trimmedMessages.get(ChatSelectionManager.selectedIndex).addedTime() : Integer.MIN_VALUE;
        int hoveredTime = ChatSelectionManager.hoveredIndex >= 0 && ChatSelectionManager.hoveredIndex < this.trimmedMessages.size()
            ? this.trimmedMessages.get(ChatSelectionManager.hoveredIndex).addedTime() : Integer.MIN_VALUE;

        for (int i = 0; i < lineCount; i++) {
            int index = i + this.chatScrollbarPos;
            if (index >= 0 && index < this.trimmedMessages.size()) {
                GuiMessage.Line line = this.trimmedMessages.get(index);
                // Rows count up from the bottom: with chatBottom 200 and height 9, row 0 spans 191
                // to 200 and row 1 spans 182 to 191.
                int entryBottom = chatBottom - i * entryHeight;
                int entryTop = entryBottom - entryHeight;
                if (line.addedTime() == hoveredTime) {
                    graphics.fill(-4, entryTop, maxWidth + 8, entryBottom, 0x22FFFFFF); // faint translucent white
                }
                // Both fills can land on the same row, stacking the selected shade over the hover
                // shade.
                if (line.addedTime() == selectedTime) {
                    graphics.fill(-4, entryTop, maxWidth + 8, entryBottom, 0x33FFFFFF); // stronger translucent white
                }
            }
        }
    }

    @Inject(
        method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;IIILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;Z)V",
        at = @At("HEAD")
    )
    private void captureHoveredLine(GuiGraphicsExtractor graphics, Font font, int ticks, int mouseX, int mouseY,
                                    ChatComponent.DisplayMode displayMode, boolean changeCursorOnInsertions, CallbackInfo ci) {
        // Reset on every call so the hover clears when the mouse leaves the chat or the chat
        // screen closes.
        ChatSelectionManager.hoveredIndex = -1;

        if (!(this.minecraft.gui.screen() instanceof ChatScreen)) {
            return;
        }

        double scale = this.minecraft.options.chatScale().get();
        double localX = mouseX / scale - 4.0;
        double localY = mouseY / scale;
        int screenHeight = this.minecraft.getWindow().getGuiScaledHeight();
        int chatBottom = Mth.floor((screenHeight - 40) / scale);
        int lineHeight = (int) (9.0 * (this.minecraft.options.chatLineSpacing().get() + 1.0));
        int visibleLines = Math.min(this.trimmedMessages.size() - this.chatScrollbarPos, this.getLinesPerPage());

        if (visibleLines <= 0) {
            return;
        }

        // The same horizontal range in which a click selects a line (ChatScreenSelectMixin)
        if (localX < -4.0 || localX > this.getWidth() + 4) {
            return;
        }

        // With chatBottom 200 and line height 9, mouseY 195 at scale 1 gives floor(5 / 9) = 0, the
        // bottom visible row; mouseY 205 gives -1 and is ignored.
        int relativeLine = (int) Math.floor((chatBottom - localY) / lineHeight);
        if (relativeLine >= 0 && relativeLine < visibleLines) {
            ChatSelectionManager.hoveredIndex = this.chatScrollbarPos + relativeLine;
        }
    }

}
