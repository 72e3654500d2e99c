// Stand-in for the Minecraft client (stubs/), not the game: it joins the stand-in server as --username
// NAME on the loopback --port (25565 by default), and its window is the console: one user action a
// line, and after each the frame printed as text. The GUI is 320x240; chat settings are in Options.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.Loader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

import org.lwjgl.glfw.GLFW;

public class Minecraft implements Executor {
    public static final String USAGE = "actions: type TEXT | key enter|delete|escape | move X Y | click X Y | quit";
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final LocalPlayer player;
    public final ClientLevel level = new ClientLevel();
    public final List<String> playedSounds = new ArrayList<>();
    private final GameProfile profile;
    private final Window window = new Window();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(
            Thread.ofPlatform().daemon().name("Render thread").factory());
    private final ClientPacketListener connection;
    private double mouseX, mouseY;

    public static void main(String[] args) throws IOException {
        String name = "Player";
        int port = 25565;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) name = args[i + 1];
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        Minecraft minecraft = new Minecraft(name, port);
        System.out.println("Joined as " + name + "; " + USAGE);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.equals("quit"); ) {
            System.out.println(minecraft.act(line));
        }
        System.exit(0);
    }

    public Minecraft(String name, int port) throws IOException {
        instance = this;
        profile = profile(name);
        player = new LocalPlayer(this, name);
        Loader.start(true);
        connection = new ClientPacketListener(this, new Socket(InetAddress.getLoopbackAddress(), port), name);
        thread.scheduleAtFixedRate(() -> {
            gui.tick();
            level.tick();
        }, 50, 50, TimeUnit.MILLISECONDS);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The profile of a player of this server, which runs without accounts: the id follows from the name. */
    public static GameProfile profile(String name) {
        // The game's offline-mode ids hash "OfflinePlayer:" followed by the name, while this one
        // hashes the name alone, so these ids differ from the game's for the same name.
        return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public Window getWindow() {
        return window;
    }

    @Override
    public void execute(Runnable task) {
        thread.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /** Runs one user action on the client thread and returns the frame drawn after it (an empty line only draws). */
    public String act(String line) {
        return CompletableFuture.supplyAsync(() -> perform(line) ? frame() : USAGE, this).join();
    }

    private boolean perform(String line) {
        String[] words = line.split(" ");
        ChatScreen screen = gui.screen();
        try {
            switch (words.length == 0 ? "" : words[0]) {
                case "type" -> gui.setScreen(new ChatScreen(this, line.length() > 5 ? line.substring(5) : ""));
                case "key" -> {
                    int key = switch (words[1]) {
                        case "enter" -> GLFW.GLFW_KEY_ENTER;
                        case "delete" -> GLFW.GLFW_KEY_DELETE;
                        case "escape" -> GLFW.GLFW_KEY_ESCAPE;
                        default -> throw new IllegalArgumentException(words[1]);
                    };
                    if (screen != null) screen.keyPressed(new KeyEvent(key));
                }
                case "move", "click" -> {
                    mouseX = Double.parseDouble(words[1]);
                    mouseY = Double.parseDouble(words[2]);
                    if (words[0].equals("click") && screen != null) screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
                }
                case "" -> {
                }
                default -> {
                    return false;
                }
            }
            return true;
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    private String frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        gui.hud.getChat().extractRenderState(graphics, font, gui.getGuiTicks(), (int) mouseX, (int) mouseY, ChatComponent.DisplayMode.FOREGROUND, false);
        if (gui.screen() != null) gui.screen().extractRenderState(graphics, (int) mouseX, (int) mouseY, 0);
        gui.extractRenderState(graphics);
        playedSounds.forEach(sound -> graphics.text("sound: " + sound));
        playedSounds.clear();
        return graphics.toString();
    }

    public static final class Window {
        public int getGuiScaledHeight() {
            // The game computes this height from the window's size and GUI scale, while this stub
            // always gives 240, whatever the console shows.
            return 240;
        }
    }
}
