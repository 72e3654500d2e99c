// Stand-in for Minecraft's MouseButtonEvent (stubs/): a mouse click in GUI pixels; button 0 is the left.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
