// Stand-in for Minecraft's Component (stubs/): styled text; translatable text is looked up in the
// loaded language.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    FormattedCharSequence getVisualOrderText();

    default String getString() {
        StringBuilder text = new StringBuilder();
        getVisualOrderText().accept((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }
}
