// Stand-in for Minecraft's CommandSuggestions (stubs/): shows the suggestions computed for the chat
// input. It holds no commands, so it finds no suggestions of its own.
package net.minecraft.client.gui.components;

import com.mojang.brigadier.suggestion.Suggestions;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class CommandSuggestions {
    final EditBox input;
    private final boolean commandsOnly;
    private CompletableFuture<Suggestions> pendingSuggestions;
    private List<String> shown = List.of();

    public CommandSuggestions(EditBox input, boolean commandsOnly) {
        this.input = input;
        this.commandsOnly = commandsOnly;
    }

    public void updateCommandInfo() {
        pendingSuggestions = null;
        shown = List.of();
    }

    public void showSuggestions(boolean tabCompleted) {
        if (pendingSuggestions != null && pendingSuggestions.isDone()) shown = pendingSuggestions.join().getList();
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        if (!shown.isEmpty()) graphics.text("suggestions: " + String.join(", ", shown));
    }
}
