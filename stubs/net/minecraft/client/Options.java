// Stand-in for Minecraft's Options (stubs/): the chat settings, fixed at scale 1.0, width 1.0 and line
// spacing 0.0.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Double> chatScale = new OptionInstance<>(1.0);
    private final OptionInstance<Double> chatWidth = new OptionInstance<>(1.0);
    private final OptionInstance<Double> chatLineSpacing = new OptionInstance<>(0.0);

    public OptionInstance<Double> chatScale() {
        return chatScale;
    }

    public OptionInstance<Double> chatWidth() {
        return chatWidth;
    }

    public OptionInstance<Double> chatLineSpacing() {
        return chatLineSpacing;
    }
}
