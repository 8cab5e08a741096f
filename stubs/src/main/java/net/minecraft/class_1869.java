// Stand-in for Minecraft's ShapedRecipe (intermediary class_1869): a pattern of items (air where
// empty) that matches wherever it sits in the input, when every other cell is empty.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class class_1869 implements class_3955 {
    private final int width;
    private final int height;
    private final List<class_1792> pattern;
    private final class_1799 result;

    public class_1869(int width, int height, List<class_1792> pattern, class_1799 result) {
        this.width = width;
        this.height = height;
        this.pattern = List.copyOf(pattern);
        this.result = result;
    }

    @Override
    public boolean matches(class_9694 input) {
        for (int dx = 0; dx <= input.width() - width; dx++) {
            for (int dy = 0; dy <= input.height() - height; dy++) {
                if (matchesAt(input, dx, dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAt(class_9694 input, int dx, int dy) {
        for (int row = 0; row < input.height(); row++) {
            for (int column = 0; column < input.width(); column++) {
                int c = column - dx;
                int r = row - dy;
                boolean inPattern = c >= 0 && c < width && r >= 0 && r < height;
                class_1792 expected = inPattern ? pattern.get(r * width + c) : class_1802.field_8162;
                if (input.itemAt(column, row) != expected) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public class_1799 method_8110(class_5455 registries) {
        return result.method_7972();
    }

    /** The pattern placed at the top left of a 3x3 grid: nine cells, air where empty. */
    @Override
    public List<class_1792> inputs() {
        List<class_1792> cells = new ArrayList<>(Collections.nCopies(9, class_1802.field_8162));
        for (int i = 0; i < pattern.size(); i++) {
            cells.set((i / width) * 3 + i % width, pattern.get(i));
        }
        return cells;
    }
}
