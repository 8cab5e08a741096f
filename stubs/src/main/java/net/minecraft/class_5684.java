// Stand-in for Minecraft's TooltipComponent (intermediary class_5684): one line of a tooltip.
package net.minecraft;

public record class_5684(class_5481 line) {
    public static class_5684 method_32662(class_5481 text) {
        return new class_5684(text);
    }
}
