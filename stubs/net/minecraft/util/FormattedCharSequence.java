// Stand-in for Minecraft's FormattedCharSequence (stubs/): styled characters handed one by one to a sink.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence of(List<Style> styles, List<Integer> codePoints) {
        return sink -> {
            for (int i = 0; i < codePoints.size(); i++) {
                if (!sink.accept(i, styles.get(i), codePoints.get(i))) return false;
            }
            return true;
        };
    }
}
