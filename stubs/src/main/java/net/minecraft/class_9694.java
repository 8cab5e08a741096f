// Stand-in for Minecraft's CraftingRecipeInput (intermediary class_9694): a width by height grid
// of stacks, row by row.
package net.minecraft;

import java.util.List;

public final class class_9694 {
    private final int width;
    private final int height;
    private final List<class_1799> stacks;

    private class_9694(int width, int height, List<class_1799> stacks) {
        this.width = width;
        this.height = height;
        this.stacks = List.copyOf(stacks);
    }

    /**
     * Keeps the grid exactly as given, empty edge rows and columns included; Minecraft's factory
     * trims them away.
     */
    public static class_9694 method_59986(int width, int height, List<class_1799> stacks) {
        return new class_9694(width, height, stacks);
    }

    public boolean method_59987() {
        return stacks.stream().allMatch(class_1799::method_7960);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public class_1792 itemAt(int column, int row) {
        return stacks.get(row * width + column).method_7909();
    }
}
