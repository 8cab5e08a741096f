// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 slots of up to 64.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class class_1661 {
    public static final int MAX_STACK = 64;

    public final List<class_1799> main = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));

    /** Puts the whole stack in, filling stacks of the same item first; false, and nothing moved, when it does not fit. */
    public boolean insert(class_1799 stack) {
        int room = 0;
        for (class_1799 slot : main) {
            room += slot.method_7960() ? MAX_STACK : slot.method_7909() == stack.method_7909() ? MAX_STACK - slot.method_7947() : 0;
        }
        if (room < stack.method_7947()) {
            return false;
        }
        int left = stack.method_7947();
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < main.size() && left > 0; i++) {
                class_1799 slot = main.get(i);
                boolean fits = pass == 0 ? !slot.method_7960() && slot.method_7909() == stack.method_7909() : slot.method_7960();
                if (fits) {
                    int moved = Math.min(left, MAX_STACK - slot.method_7947());
                    main.set(i, new class_1799(stack.method_7909(), slot.method_7947() + moved));
                    left -= moved;
                }
            }
        }
        return true;
    }
}
