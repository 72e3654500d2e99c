// Stand-in for Minecraft's ClickEvent (stubs/): what clicking styled text does.
package net.minecraft.network.chat;

public interface ClickEvent {
    record SuggestCommand(String command) implements ClickEvent {
    }
}
