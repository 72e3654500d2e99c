// Stand-in for Minecraft's Style (stubs/): colour, italic and click event of a piece of text; a
// value left null is taken from the parent component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean italic, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, italic, clickEvent);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, italic, clickEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, italic, clickEvent);
    }

    public Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.ITALIC ? withItalic(true) : withColor(format);
    }

    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, italic != null ? italic : parent.italic,
                clickEvent != null ? clickEvent : parent.clickEvent);
    }

    /** The style as the console frame shows it, e.g. {yellow} or {gray,italic}; {} is no style. */
    public String tag() {
        List<String> parts = new ArrayList<>();
        if (color != null) parts.add(color.name().toLowerCase(Locale.ROOT));
        if (Boolean.TRUE.equals(italic)) parts.add("italic");
        if (clickEvent != null) parts.add(clickEvent.toString());
        return "{" + String.join(",", parts) + "}";
    }
}
