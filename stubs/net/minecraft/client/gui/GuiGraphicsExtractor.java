// Stand-in for Minecraft's GuiGraphicsExtractor (stubs/): instead of drawing, it collects the frame as
// text: the chat lines top to bottom with their y range and any fill drawn over them, then the other rows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor implements ChatComponent.ChatGraphicsAccess {
    private final TreeMap<Integer, StringBuilder> chatRows = new TreeMap<>();
    private final List<String> rows = new ArrayList<>();

    @Override
    public void handleMessage(int top, int bottom, FormattedCharSequence text) {
        chatRow(top, bottom).append(' ').append(styled(text));
    }

    @Override
    public void fill(int x0, int y0, int x1, int y1, int color) {
        chatRow(y0, y1).append(" [fill #").append(Integer.toHexString(color).toUpperCase(Locale.ROOT)).append(']');
    }

    public void text(String row) {
        rows.add(row);
    }

    private StringBuilder chatRow(int top, int bottom) {
        return chatRows.computeIfAbsent(top, key -> new StringBuilder("chat y " + top + ".." + bottom + ":"));
    }

    /** The text with a style tag wherever the style changes, e.g. hi {yellow}@PlayerB{}. */
    public static String styled(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        Style[] current = {Style.EMPTY};
        text.accept((index, style, codePoint) -> {
            if (!style.equals(current[0])) out.append((current[0] = style).tag());
            out.appendCodePoint(codePoint);
            return true;
        });
        return current[0].equals(Style.EMPTY) ? out.toString() : out.append("{}").toString();
    }

    @Override
    public String toString() {
        List<String> all = new ArrayList<>();
        chatRows.values().forEach(row -> all.add(row.toString()));
        all.addAll(rows);
        return String.join("\n", all);
    }
}
