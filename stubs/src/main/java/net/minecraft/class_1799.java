// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item and a count. An air item
// or a count of 0 or less is empty.
package net.minecraft;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count);
    }

    /** The item's name from its id: "minecraft:oak_planks" gives "Oak Planks". */
    public class_2561 method_7964() {
        String path = class_7923.field_41178.method_10221(method_7909()).method_12832();
        return class_2561.method_43470(Arrays.stream(path.split("_"))
                .map(word -> word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : method_7909() + " x" + count;
    }
}
