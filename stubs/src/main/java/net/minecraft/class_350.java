// Stand-in for Minecraft's EntryListWidget (intermediary class_350): entries drawn top-down from
// the list's top, one row each, and a click handed to the entry under the mouse.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private E focused;

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43470(""));
        this.itemHeight = itemHeight;
    }

    protected void method_25339() {
        entries.clear();
        selected = null;
        focused = null;
    }

    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> method_25396() {
        return entries;
    }

    public void method_25313(E entry) {
        this.selected = entry;
    }

    public E method_25336() {
        return selected;
    }

    public class_364 method_25399() {
        return focused;
    }

    public int method_25322() {
        return 220;
    }

    private int rowLeft() {
        return method_46426() + field_22758 / 2 - method_25322() / 2;
    }

    /** Only the rows that fit in the list's height are shown and can be clicked. */
    private int visibleRows() {
        return Math.min(entries.size(), field_22759 / itemHeight);
    }

    private int rowAt(double mouseX, double mouseY) {
        if (mouseX < rowLeft() || mouseX >= rowLeft() + method_25322() || mouseY < method_46427()) {
            return -1;
        }
        int row = (int) (mouseY - method_46427()) / itemHeight;
        return row < visibleRows() ? row : -1;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int hoveredRow = rowAt(mouseX, mouseY);
        for (int i = 0; i < visibleRows(); i++) {
            // Rows start right at the list's top with no scroll offset, whereas Minecraft places
            // them 4 pixels lower and shifts them by the scroll amount.
            int top = method_46427() + i * itemHeight;
            entries.get(i).method_25343(context, i, top, rowLeft(), method_25322(), itemHeight - 4, mouseX, mouseY, i == hoveredRow, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int row = rowAt(mouseX, mouseY);
        if (row < 0 || !entries.get(row).method_25402(mouseX, mouseY, button)) {
            return false;
        }
        focused = entries.get(row);
        return true;
    }

    public abstract static class class_351<E extends class_351<E>> implements class_364 {
        public abstract void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                          int mouseX, int mouseY, boolean hovered, float tickDelta);
    }
}
