/*
 * Colours valid @-mentions yellow in chat text; a mention is valid if the name after @ is "all" or
 * matches an online player, ignoring case. highlightMentions rebuilds the text as components with
 * click-to-whisper mentions. overlayMentions instead restyles an existing character sequence by
 * position. Both return their input unchanged when there is no connection.
 */
package net.evberio.client;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class MentionHighlighter {

    public static final Pattern MENTION_PATTERN = Pattern.compile("@(\\w+)");

    public static Component highlightMentions(String rawText) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null)
            return Component.literal(rawText);

        MutableComponent result = Component.empty();
        Matcher matcher = MENTION_PATTERN.matcher(rawText);
        int lastIndex = 0;

        // Text between mentions is copied as plain literals: for "hi @Bob!" with Bob online the
        // parts are "hi ", the styled "@Bob", then "!" from the tail step below.
        while (matcher.find()) {
            result.append(Component.literal(rawText.substring(lastIndex, matcher.start())));

            String fullMention = matcher.group(0);
            String nameWithoutAt = matcher.group(1);

            boolean isValidMention = nameWithoutAt.equalsIgnoreCase("all") || connection.getOnlinePlayers().stream()
                    .anyMatch(entry -> entry.getProfile().name().equalsIgnoreCase(nameWithoutAt));

            if (isValidMention) {
                final String commandText;
                if (nameWithoutAt.equalsIgnoreCase("all")) {
                    // @a is the command selector for every player, so clicking an @all mention
                    // suggests a whisper to everyone.
                    commandText = "/tell @a ";
                } else {
                    commandText = "/tell " + nameWithoutAt + " ";
                }

                // SuggestCommand fills the chat box with the command rather than running it.
                result.append(Component.literal(fullMention).withStyle(
                        style -> style
                                .withClickEvent(new ClickEvent.SuggestCommand(commandText))
                                .withColor(ChatFormatting.YELLOW)
                ));
            } else {
                result.append(Component.literal(fullMention));
            }

            lastIndex = matcher.end();
        }

        if (lastIndex < rawText.length()) {
            result.append(Component.literal(rawText.substring(lastIndex)));
        }

        return result;
    }

    public static FormattedCharSequence overlayMentions(FormattedCharSequence base, String rawString, int firstCharacterIndex){
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if(connection == null) return base;

        Set<Integer> mentionIndices = new HashSet<>();
        Matcher matcher = MENTION_PATTERN.matcher(rawString);
        // Every character position of each valid mention is recorded, counted as indices into
        // rawString.
        while(matcher.find()){
            String name = matcher.group(1);
            boolean valid = name.equalsIgnoreCase("all") || 
                connection.getOnlinePlayers().stream().anyMatch(e -> e.getProfile().name().equalsIgnoreCase(name));
            if(valid) for(int i = matcher.start(); i < matcher.end(); i++) mentionIndices.add(i);
        }

        if(mentionIndices.isEmpty()) return base;

        return sink -> base.accept((index, style, codePoint) -> {
            // The sequence numbers its own characters from zero, so firstCharacterIndex shifts
            // them into rawString: with offset 10, sequence index 2 checks raw index 12.
            int rawIndex = firstCharacterIndex + index;
            Style finalStyle = mentionIndices.contains(rawIndex) 
                ? style.withColor(ChatFormatting.YELLOW).withItalic(false) : style;
            return sink.accept(index, finalStyle, codePoint);
        });
    }

}
