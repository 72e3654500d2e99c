// Stand-in for the Minecraft server (stubs/), not the game's: it listens on a loopback --port (25565 by
// default), runs the mods' `main` entrypoints, relays each player's chat with the sender's name and the
// message's signature bytes to every player, keeps the player list the clients see, and runs the tasks
// handed to execute on its own thread.
package net.minecraft.server;

import static net.minecraft.network.codec.ByteBufCodecs.BYTE_ARRAY;
import static net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import net.fabricmc.loader.Loader;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer implements Executor {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(Thread.ofPlatform().daemon().name("Server thread").factory());
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final ServerSocket socket;

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(args.length == 2 && args[0].equals("--port") ? Integer.parseInt(args[1]) : 25565);
        System.out.println("Server listening on " + server.socket.getLocalSocketAddress());
        Thread.currentThread().join();
    }

    public MinecraftServer(int port) throws IOException {
        Loader.start(false);
        // Binds to the loopback address only, while a Minecraft server binds the address in its
        // server-ip property or every address when that is unset.
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread.ofPlatform().daemon().name("Server connections").start(() -> {
            try {
                while (true) new ServerPlayer(this, socket.accept());
            } catch (IOException e) {
                System.out.println("Server stopped listening: " + e);
            }
        });
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Override
    public void execute(Runnable task) {
        // Always queued, even when called from the server thread itself, whereas Minecraft's
        // server runs a task at once when called on its own thread.
        thread.execute(task);
    }

    public void join(ServerPlayer player) {
        execute(() -> {
            players.add(player);
            sendPlayerList();
        });
    }

    public void leave(ServerPlayer player) {
        execute(() -> {
            if (players.remove(player)) sendPlayerList();
        });
    }

    public void broadcastChat(ServerPlayer sender, String text, byte[] signature) {
        byte[] chat = Connection.write(buf -> {
            STRING_UTF8.encode(buf, sender.getName().getString());
            STRING_UTF8.encode(buf, text);
            BYTE_ARRAY.encode(buf, signature);
        });
        execute(() -> players.forEach(player -> player.connection.send("chat", chat)));
    }

    private void sendPlayerList() {
        String names = players.stream().map(player -> player.getName().getString()).collect(Collectors.joining(" "));
        byte[] list = Connection.write(buf -> STRING_UTF8.encode(buf, names));
        players.forEach(player -> player.connection.send("players", list));
    }
}
