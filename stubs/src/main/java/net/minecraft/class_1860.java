// Stand-in for Minecraft's Recipe (intermediary class_1860): its type, whether it matches a
// crafting input, its result, and its inputs as a recipe view lays them out.
package net.minecraft;

import java.util.List;

public interface class_1860 {
    class_3956<?> getType();

    boolean matches(class_9694 input);

    class_1799 method_8110(class_5455 registries);

    List<class_1792> inputs();
}
