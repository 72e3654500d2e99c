/*
 * Client setup. Retract payloads relayed by the server are handed to the chat component on the
 * client thread. Incoming chat from other players that contains @ plus the local player's name, or
 * @all, plays a sound and shows an overlay notice naming the sender.
 */
package net.evberio.client;

import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.evberio.client.interfaces.ChatComponentMixinExtension;
import net.evberio.custom.RetractMessagePayload;

public class ChatTweakerClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(RetractMessagePayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                // The chat component carries ChatComponentMixinExtension through the mixin, which
                // is what lets this cast succeed.
                ChatComponent hud = context.client().gui.hud.getChat();
                ((ChatComponentMixinExtension) hud).chatTweaker$retractMessageBySig(
                        payload.contentIndex(), payload.signature(), payload.msgContent(), payload.senderName());
            });
        });

        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            // Messages without a sender profile never trigger a mention.
            if (sender == null) return;
            Minecraft client = Minecraft.getInstance();
            if (client.player == null) return;

            GameProfile myProfile = client.getGameProfile();
            // Own messages are skipped by comparing profile ids, so mentioning yourself does not
            // ping.
            if (sender.id().equals(myProfile.id())) return;

            String chatText = message.getString();

            // A case-sensitive substring test on the whole rendered message text, including the
            // sender prefix.
            if (chatText.contains("@" + myProfile.name()) || chatText.contains("@all")) {
                client.player.playSound(SoundEvents.ARROW_HIT_PLAYER, 1.0f, 1.5f);

                client.player.sendOverlayMessage(Component.translatable(
                        "chat.chattweaker.mentioned",
                        sender.name()
                ));
            }
        });
    }
}
