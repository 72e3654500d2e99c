package net.evberio;

import static net.minecraft.network.codec.ByteBufCodecs.BYTE_ARRAY;
import static net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evberio.custom.RetractMessagePayload;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;

/** One stand-in server and the client PlayerA for all tests; PlayerB is a bare connection that speaks the server's frames. */
final class TestHost {
    static final MinecraftServer SERVER;
    static final Minecraft CLIENT;
    static final BlockingQueue<RetractMessagePayload> RETRACTIONS_TO_B = new LinkedBlockingQueue<>();
    private static final Connection PLAYER_B;

    static {
        try {
            SERVER = new MinecraftServer(0);
            PLAYER_B = new Connection(new Socket(InetAddress.getLoopbackAddress(), SERVER.getPort()));
            PLAYER_B.start((type, data) -> {
                if (type.equals(RetractMessagePayload.ID.toString()))
                    RETRACTIONS_TO_B.add((RetractMessagePayload) PayloadTypeRegistry.clientboundPlay().decode(RetractMessagePayload.ID, data));
            }, () -> {});
            PLAYER_B.send("hello", Connection.write(buf -> STRING_UTF8.encode(buf, "PlayerB")));
            CLIENT = new Minecraft("PlayerA", SERVER.getPort());
            // a lambda of this class would wait for this class's initialisation on the client thread
            Supplier<Collection<PlayerInfo>> players = CLIENT.getConnection()::getOnlinePlayers;
            while (CompletableFuture.supplyAsync(players, CLIENT).join().size() < 2) sleep(20);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sends text as PlayerB's chat and returns PlayerA's first frame that shows it (its start, as it may wrap). */
    static String chatFromB(String text, byte[] signature) {
        PLAYER_B.send("chat", Connection.write(buf -> {
            STRING_UTF8.encode(buf, text);
            BYTE_ARRAY.encode(buf, signature);
        }));
        return await(frame -> frame.contains("<PlayerB> " + text.substring(0, Math.min(text.length(), 20))));
    }

    static void retractFromB(RetractMessagePayload payload) {
        PLAYER_B.send(RetractMessagePayload.ID.toString(), PayloadTypeRegistry.serverboundPlay().encode(payload));
    }

    static <T> T onClient(Supplier<T> task) {
        return CompletableFuture.supplyAsync(task, CLIENT).join();
    }

    /** Draws frames until one matches, then waits a tick so that the next message gets a tick of its own. */
    static String await(Predicate<String> condition) {
        for (int i = 0; i < 250; i++) {
            String frame = CLIENT.act("");
            if (condition.test(frame)) {
                sleep(60);
                return frame;
            }
            sleep(20);
        }
        return fail("no frame matched; last: " + CLIENT.act(""));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "X Y" of the middle of the lowest chat row that contains text. */
    static String at(String frame, String text) {
        Matcher row = Pattern.compile("chat y (-?\\d+)\\.\\.(-?\\d+):.*" + Pattern.quote(text)).matcher(frame);
        int y = 0;
        while (row.find()) y = (Integer.parseInt(row.group(1)) + Integer.parseInt(row.group(2))) / 2;
        return "10 " + y;
    }

    /** The chat rows of the frame that contain text. */
    static String rows(String frame, String text) {
        return frame.lines().filter(line -> line.startsWith("chat") && line.contains(text)).reduce("", (a, b) -> a + b + "\n");
    }
}
