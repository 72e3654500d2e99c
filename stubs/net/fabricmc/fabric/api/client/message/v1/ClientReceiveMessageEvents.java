// Stand-in for Fabric API's ClientReceiveMessageEvents (stubs/): the client stand-in fires CHAT for
// each player chat message. It passes the message's signature as signedMessage and no chat type.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

public final class ClientReceiveMessageEvents {
    public static final Event<Chat> CHAT = new Event<>();

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(Component message, MessageSignature signedMessage, GameProfile sender, Object params,
                Instant receptionTimestamp);
    }
}
