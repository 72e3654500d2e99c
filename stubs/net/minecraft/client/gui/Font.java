// Stand-in for Minecraft's Font (stubs/): every character is 6 pixels wide; text wraps at the last
// space that fits, or inside a word when none does.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Style> styles = new ArrayList<>();
        List<Integer> codePoints = new ArrayList<>();
        text.getVisualOrderText().accept((index, style, codePoint) -> styles.add(style) && codePoints.add(codePoint));
        // Minecraft's Font measures each glyph's own width, but here every line holds a fixed
        // count: maxWidth 60 gives 10 characters, and under 6 still gives one.
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (codePoints.size() - start > perLine) {
            int space = codePoints.subList(start, start + perLine + 1).lastIndexOf((int) ' ');
            int end = start + (space > 0 ? space : perLine);
            lines.add(FormattedCharSequence.of(styles.subList(start, end), codePoints.subList(start, end)));
            start = end;
            while (start < codePoints.size() && codePoints.get(start) == ' ') start++;
        }
        lines.add(FormattedCharSequence.of(styles.subList(start, styles.size()), codePoints.subList(start, codePoints.size())));
        return lines;
    }
}
