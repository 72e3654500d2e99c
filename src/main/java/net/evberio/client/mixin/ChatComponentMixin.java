/*
 * Adds message retraction to the chat component. The added tick of each message containing
 * "<name>" for the local player is remembered, and only those messages can be retracted locally,
 * by display-line index. A local retraction sends a payload to the server and replaces the message
 * at once. Retractions relayed from others are found by signature, else by text and position among
 * that sender's identical messages. Either way the display lines are then rebuilt and the
 * selection cleared.
 */
package net.evberio.client.mixin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.evberio.client.ChatSelectionManager;
import net.evberio.client.interfaces.ChatComponentMixinExtension;
import net.evberio.custom.RetractMessagePayload;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin implements ChatComponentMixinExtension {

    @Shadow
    @Final
    private List<GuiMessage> allMessages;

    @Shadow
    @Final
    private List<GuiMessage.Line> trimmedMessages;

    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow protected abstract void rescaleChat();

    /**
     * Added ticks of the local player's own messages; messages are recognised only by tick, so two
     * messages added in the same tick share an entry.
     */
    @Unique
    private final Set<Integer> localMyMessageTicks = new HashSet<>();

    @Inject(method = "addMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/MessageSignature;Lnet/minecraft/client/multiplayer/chat/GuiMessageSource;Lnet/minecraft/client/multiplayer/chat/GuiMessageTag;)V",
            at = @At("TAIL"))
    private void onAddMessage(Component contents, MessageSignature signature, GuiMessageSource source,
            GuiMessageTag tag, CallbackInfo ci) {

        if (this.minecraft.player == null)
            return;

        // The just-added message is the first element, as the list is kept newest first.
        if (this.allMessages.isEmpty())
            return;

        String playerName = this.minecraft.player.getName().getString();

        if (contents.getString().contains("<" + playerName + ">")){
            int tick = this.allMessages.getFirst().addedTime();
            localMyMessageTicks.add(tick);
        }
    }

    @Override
    public void chatTweaker$retractMessageAtIndex(int index) {
        // Out-of-range indices, including -1 for no selection, are ignored.
        if(index < 0 || index >= this.trimmedMessages.size()) return;

        if (this.minecraft.player == null) return;

        // Lines are kept newest first, a message's last line first: the end lines up to index count its entry
        int entry = -1;
        for (int i = 0; i <= index; i++) if (this.trimmedMessages.get(i).endOfEntry()) entry++;
        GuiMessage target = this.allMessages.get(entry);

        // Only messages recorded by onAddMessage as the player's own can be retracted.
        if(!this.localMyMessageTicks.contains(target.addedTime())) return;

        String msgContent = target.content().getString();
        // The signature may be null for unsigned messages; the text is sent too so receivers can
        // fall back to it, and the sender name is left null for the server to fill in.
        MessageSignature signature = target.signature();
        int creationTick = target.addedTime();
        
        // Count how many identical messages come before this one
        int contentIndex = 0;
        // The list runs newest first, so this counts same-text messages newer than the target:
        // with three identical messages, retracting the oldest gives contentIndex 2, matching how
        // the receiving side counts.
        for (GuiMessage message : this.allMessages) {
            if (message.addedTime() == creationTick) {
                break;
            }
            if (message.content().getString().equals(msgContent)) {
                contentIndex++;
            }
        }

        // Send retract packet to server
        ClientPlayNetworking.send(new RetractMessagePayload(contentIndex, signature, msgContent, null));
        
        // Apply locally
        applyRetraction(target, this.minecraft.player.getName().getString());
    }

    @Override
    public void chatTweaker$retractMessageBySig(int contentIndex, MessageSignature signature, String msgContent, String senderName) {
        if (this.minecraft.player == null) return;
        
        // If it's our own retract being bounced back, ignore.
        if (senderName.equals(this.minecraft.player.getName().getString())) return;

        GuiMessage target = null;

        // 1. Try to match by signature
        if (signature != null) {
            // A signature match is accepted only if the message also shows the sender's "<name>"
            // prefix.
            for (GuiMessage message : this.allMessages) {
                if (message.signature() != null && Arrays.equals(message.signature().bytes(), signature.bytes())
                        && isAuthoredBy(message, senderName)) {
                    target = message;
                    break;
                }
            }
        }

        // 2. If no match by signature, try by content and index
        if (target == null) {
            int count = 0;
            // Counts this sender's same-text messages from the newest and takes the one at
            // contentIndex; contentIndex 0 picks the newest match.
            for (GuiMessage message : this.allMessages) {
                if (message.content().getString().equals(msgContent) && isAuthoredBy(message, senderName)) {
                    if (count == contentIndex) {
                        target = message;
                        break;
                    }
                    count++;
                }
            }
        }

        if (target == null) return;

        applyRetraction(target, senderName);
    }

    @Unique
    private static boolean isAuthoredBy(GuiMessage message, String senderName) {
        // Authorship is read from the rendered text: "<Steve> hi" counts as Steve's.
        return message.content().getString().contains("<" + senderName + ">");
    }

    @Unique
    private void applyRetraction(GuiMessage target, String senderName) {
        Component retractedText = Component.translatable("chat.chattweaker.retracted", senderName)
            .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);

        for (int i = 0; i < this.allMessages.size(); i++) {
            // Matched by reference, so only the exact object found earlier is replaced, keeping
            // its position and added tick.
            if (this.allMessages.get(i) == target) {
                this.allMessages.set(i, new GuiMessage(
                    target.addedTime(),
                    retractedText, 
                    null, 
                    GuiMessageSource.SYSTEM_SERVER, 
                    GuiMessageTag.system()
                ));
            }
        }

        // trimmedMessages is built from allMessages, so the display lines are rebuilt to show the
        // replacement; the selected index may now point at different lines, hence clearing it.
        this.rescaleChat();
        ChatSelectionManager.clearSelection();
    }


}
