// Stand-in for Minecraft's Connection (stubs/): one loopback socket between a client and the server,
// carrying frames of a type name and its bytes. Each frame that arrives is handed to the listener on
// the connection's reader thread.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class Connection {
    private final Socket socket;
    private final DataOutputStream out;

    public Connection(Socket socket) throws IOException {
        this.socket = socket;
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /** Starts reading; called once the owner of this connection is set up. */
    public void start(BiConsumer<String, byte[]> listener, Runnable onClose) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        Thread.ofPlatform().daemon().name("Connection reader").start(() -> {
            try (socket) {
                while (true) {
                    String type = in.readUTF();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    listener.accept(type, data);
                }
            } catch (IOException e) {
                // the other side has gone
            } finally {
                onClose.run();
            }
        });
    }

    public static byte[] write(Consumer<ByteBuf> writer) {
        ByteBuf buf = Unpooled.buffer();
        writer.accept(buf);
        return ByteBufUtil.getBytes(buf);
    }

    public synchronized void send(String type, byte[] data) {
        try {
            out.writeUTF(type);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
