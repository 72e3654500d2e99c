// Stand-in for Minecraft's ChatScreen (stubs/): the chat input with its suggestions. Enter sends the
// input as chat and closes, Escape closes; member names are the ones the mixins target.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.lwjgl.glfw.GLFW;

public class ChatScreen {
    private final Minecraft minecraft;
    protected final EditBox input = new EditBox();
    private final CommandSuggestions commandSuggestions = new CommandSuggestions(input, false);

    public ChatScreen(Minecraft minecraft, String initial) {
        this.minecraft = minecraft;
        input.setResponder(text -> commandSuggestions.updateCommandInfo());
        input.setValue(initial);
    }

    public boolean keyPressed(KeyEvent event) {
        switch (event.key()) {
            case GLFW.GLFW_KEY_ENTER -> {
                // Text that starts with / goes out here as a plain chat message. The game sends it
                // as a command instead and also adds the input to its sent-message history.
                if (!input.getValue().isBlank()) minecraft.getConnection().sendChat(input.getValue());
                minecraft.gui.setScreen(null);
            }
            case GLFW.GLFW_KEY_ESCAPE -> minecraft.gui.setScreen(null);
            default -> {
                return false;
            }
        }
        return true;
    }

    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTime) {
        graphics.text("input: " + GuiGraphicsExtractor.styled(input.getFormattedValue()) + "_");
        commandSuggestions.extractRenderState(graphics);
    }
}
