// Stand-in for Minecraft's EditBox (stubs/): a text value with its cursor; the text is shown through
// the first formatter that gives a result, else plain.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class EditBox {
    private String value = "";
    private int cursorPos;
    private Consumer<String> responder = text -> {};
    private final List<TextFormatter> formatters = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    /** Sets the text and puts the cursor at its end, as typing it does, and tells the responder. */
    public void setValue(String value) {
        this.value = value;
        cursorPos = value.length();
        responder.accept(value);
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void addFormatter(TextFormatter formatter) {
        formatters.add(formatter);
    }

    public FormattedCharSequence getFormattedValue() {
        for (TextFormatter formatter : formatters) {
            FormattedCharSequence formatted = formatter.format(value, 0);
            if (formatted != null) return formatted;
        }
        return Component.literal(value).getVisualOrderText();
    }

    @FunctionalInterface
    public interface TextFormatter {
        FormattedCharSequence format(String text, int firstCharacterIndex);
    }
}
