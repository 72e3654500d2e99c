// Stand-in for Minecraft's ServerPlayer (stubs/): a joined player, its name and its connection. Frames
// from the player go to the server: its name, its chat, and payloads for ServerPlayNetworking.
package net.minecraft.server.level;

import static net.minecraft.network.codec.ByteBufCodecs.BYTE_ARRAY;
import static net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.net.Socket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer {
    public final MinecraftServer server;
    public final Connection connection;
    private volatile String name = "";

    public ServerPlayer(MinecraftServer server, Socket socket) throws IOException {
        this.server = server;
        connection = new Connection(socket);
        connection.start(this::handle, () -> server.leave(this));
    }

    public Component getName() {
        return Component.literal(name);
    }

    private void handle(String type, byte[] data) {
        ByteBuf buf = Unpooled.wrappedBuffer(data);
        switch (type) {
            case "hello" -> {
                // The name comes from the client's hello frame, whereas Minecraft takes it from
                // the game profile set at login.
                name = STRING_UTF8.decode(buf);
                server.join(this);
            }
            case "chat" -> server.broadcastChat(this, STRING_UTF8.decode(buf), BYTE_ARRAY.decode(buf));
            default -> ServerPlayNetworking.receive(this, Identifier.parse(type), data);
        }
    }
}
