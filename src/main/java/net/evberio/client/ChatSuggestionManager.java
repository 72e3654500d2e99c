/*
 * Builds @-mention completions for chat input: "all" plus online player names other than the local
 * player, matched without regard to case against the text typed after the @.
 */
package net.evberio.client;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

public final class ChatSuggestionManager {
    private ChatSuggestionManager(){}

    public static CompletableFuture<Suggestions> getCustomSuggestions(SuggestionsBuilder builder){
        // Lowercased with the root locale so matching does not depend on the system locale; an
        // empty remainder matches every candidate.
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        Minecraft client = Minecraft.getInstance();

        // suggest "all"
        if("all".startsWith(remaining)) builder.suggest("all");

        // suggest online players
        ClientPacketListener networkHandler = client.getConnection();
        // With no connection only "all" can be suggested; names are suggested in their original
        // case.
        if(networkHandler != null){
            String clientPlayerName = client.player.getName().getString();
            for(PlayerInfo player : networkHandler.getOnlinePlayers()){
                String playerName = player.getProfile().name();
                if(playerName.toLowerCase(Locale.ROOT).startsWith(remaining) && !playerName.equals(clientPlayerName)){
                    builder.suggest(playerName);
                }
            }
        }
        return builder.buildFuture();
    }
}
