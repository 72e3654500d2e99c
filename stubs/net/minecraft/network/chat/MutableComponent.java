// Stand-in for Minecraft's MutableComponent (stubs/): a literal text or translation key, its style
// and the components appended to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        List<Style> styles = new ArrayList<>();
        List<Integer> codePoints = new ArrayList<>();
        collect(Style.EMPTY, styles, codePoints);
        return FormattedCharSequence.of(styles, codePoints);
    }

    private void collect(Style parent, List<Style> styles, List<Integer> codePoints) {
        Style own = style.applyTo(parent);
        // Component arguments are flattened to their plain text here, so their styles are lost,
        // while Minecraft keeps each argument's own style inside the translated text.
        String shown = args == null ? text : String.format(Language.getOrDefault(text),
                Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray());
        shown.codePoints().forEach(codePoint -> {
            styles.add(own);
            codePoints.add(codePoint);
        });
        for (Component sibling : siblings) ((MutableComponent) sibling).collect(own, styles, codePoints);
    }
}
