// Stand-in for Minecraft's ClientPacketListener (stubs/): the client's side of the connection. It keeps
// the player list the server sends, shows each chat message as <name> text (after firing Fabric's CHAT
// event), sends the player's chat signed with fresh random bytes, and hands payloads to ClientPlayNetworking.
package net.minecraft.client.multiplayer;

import static net.minecraft.network.codec.ByteBufCodecs.BYTE_ARRAY;
import static net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.resources.Identifier;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Connection connection;
    private List<PlayerInfo> onlinePlayers = List.of();

    /**
     * Minecraft's ClientPacketListener is handed a connection that is already open; this one wraps
     * the socket itself, starts reading, and sends its own hello frame with the player's name.
     */
    public ClientPacketListener(Minecraft minecraft, Socket socket, String name) throws IOException {
        this.minecraft = minecraft;
        connection = new Connection(socket);
        connection.start(this::handle, () -> System.out.println("Disconnected from the server"));
        connection.send("hello", Connection.write(buf -> STRING_UTF8.encode(buf, name)));
    }

    public Connection getConnection() {
        return connection;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return onlinePlayers;
    }

    public void sendChat(String text) {
        byte[] signature = new byte[256];
        new SecureRandom().nextBytes(signature);
        connection.send("chat", Connection.write(buf -> {
            STRING_UTF8.encode(buf, text);
            BYTE_ARRAY.encode(buf, signature);
        }));
    }

    private void handle(String type, byte[] data) {
        ByteBuf buf = Unpooled.wrappedBuffer(data);
        switch (type) {
            case "players" -> {
                List<PlayerInfo> players = Arrays.stream(STRING_UTF8.decode(buf).split(" "))
                        .map(name -> new PlayerInfo(Minecraft.profile(name))).toList();
                // Each players frame replaces the whole list, whereas the game adds and removes
                // single entries as player info updates arrive.
                minecraft.execute(() -> onlinePlayers = players);
            }
            case "chat" -> {
                GameProfile sender = Minecraft.profile(STRING_UTF8.decode(buf));
                Component message = Component.literal("<" + sender.name() + "> " + STRING_UTF8.decode(buf));
                MessageSignature signature = new MessageSignature(BYTE_ARRAY.decode(buf));
                minecraft.execute(() -> {
                    ClientReceiveMessageEvents.CHAT.listeners()
                            .forEach(listener -> listener.onReceiveChatMessage(message, signature, sender, null, Instant.now()));
                    minecraft.gui.hud.getChat().addMessage(message, signature, GuiMessageSource.PLAYER, null);
                });
            }
            default -> ClientPlayNetworking.receive(Identifier.parse(type), data);
        }
    }
}
