// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): its slots, quick move, and
// sending content updates (nothing to send in one process).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();

    protected class_1735 addSlot(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public void method_7623() {
    }
}
