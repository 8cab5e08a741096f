// Stand-in for Minecraft's DrawContext (intermediary class_332). It draws nothing: it records the
// text, the items and the tooltips drawn, with their positions, for the host's "show" command.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    public final List<String> drawn = new ArrayList<>();
    public final List<String> tooltips = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        drawn.add("text \"" + text + "\" at " + (x + matrices.offsetX()) + "," + (y + matrices.offsetY()));
        return x + renderer.getWidth(text);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return method_25303(renderer, text.getString(), x, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25303(renderer, text.getString(), centerX - renderer.method_27525(text) / 2, y, color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            drawn.add("item " + stack + " at " + (x + matrices.offsetX()) + "," + (y + matrices.offsetY()));
        }
    }

    /**
     * Nothing is recorded here, although Minecraft's version draws the stack's count and
     * durability bar over the item.
     */
    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
    }

    public void drawTooltip(String line) {
        tooltips.add(line);
    }
}
