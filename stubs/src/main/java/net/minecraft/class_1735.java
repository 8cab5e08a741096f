// Stand-in for Minecraft's Slot (intermediary class_1735): one place of a list of stacks, at a
// position inside its screen.
package net.minecraft;

import java.util.List;

public class class_1735 {
    private final List<class_1799> inventory;
    private final int index;
    public final int field_7873;
    public final int field_7872;

    public class_1735(List<class_1799> inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() {
        return inventory.get(index);
    }
}
