/*
 * Extends the chat box's suggestion popup with @-mentions. A formatter colours valid mentions as
 * the text is drawn. When the cursor follows a word starting with @ outside commands, the vanilla
 * suggestion update is replaced by name completions from ChatSuggestionManager.
 */
package net.evberio.client.mixin;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.evberio.client.ChatSuggestionManager;
import net.evberio.client.MentionHighlighter;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CommandSuggestions.class)
public abstract class ChatInputSuggestorMixin {
    @Final
	@Shadow EditBox input;
    @Shadow @Final private boolean commandsOnly;
    @Shadow private CompletableFuture<Suggestions> pendingSuggestions;
    @Shadow public abstract void showSuggestions(boolean tabCompleted);

    @Inject(
            method = "<init>",
            at = @At("TAIL")
    )
    private void addMentionFormatter(CallbackInfo ci){
        // The formatter ignores firstCharacterIndex and highlights whatever string it is given on
        // its own.
        input.addFormatter(
                (string, firstCharacterIndex) ->
                        MentionHighlighter.highlightMentions(string).getVisualOrderText());
    }
    @Inject(method = "updateCommandInfo", at = @At("HEAD"), cancellable = true)
    private void onRefreshSuggestions(CallbackInfo ci) {
        String text = input.getValue();
        StringReader stringReader = new StringReader(text);
        boolean isCommand = stringReader.canRead() && stringReader.peek() == '/';
        if (isCommand) stringReader.skip();
        // Slash commands and command-only inputs keep the vanilla behaviour, returning before any
        // cancel.
        boolean skipSuggestions = this.commandsOnly || isCommand;
        if(skipSuggestions) return;
        int cursor = input.getCursorPosition();
        String textBeforeCursor = text.substring(0, cursor);
        int lastAtIdx = textBeforeCursor.lastIndexOf('@');
        int lastSpaceIdx = textBeforeCursor.lastIndexOf(' ');
        // The mention must be the word under the cursor: no space after the @, and the @ at the
        // start or right after a space. For "hi @Al" with the cursor at the end, @ is at 3 and the
        // space at 2, so completion starts at 4 with "Al".
        if (lastAtIdx != -1 && lastSpaceIdx < lastAtIdx) {
            boolean lastValidAt = (lastAtIdx == 0) || (textBeforeCursor.charAt(lastAtIdx-1) == ' ');
            if(lastValidAt){
                SuggestionsBuilder builder = new SuggestionsBuilder(textBeforeCursor, lastAtIdx + 1);
                this.pendingSuggestions = ChatSuggestionManager.getCustomSuggestions(builder);
                this.showSuggestions(true);
                // Cancelling skips the rest of vanilla updateCommandInfo for this input.
                ci.cancel();
            }
        }
    }
}
