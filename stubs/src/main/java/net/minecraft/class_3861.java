// Stand-in for Minecraft's SmeltingRecipe (intermediary class_3861): one input, one result. It
// never matches a crafting grid.
package net.minecraft;

import java.util.List;

public final class class_3861 implements class_1860 {
    private final class_1792 input;
    private final class_1799 result;

    public class_3861(class_1792 input, class_1799 result) {
        this.input = input;
        this.result = result;
    }

    @Override
    public class_3956<?> getType() {
        return class_3956.field_17546;
    }

    @Override
    public boolean matches(class_9694 input) {
        return false;
    }

    @Override
    public class_1799 method_8110(class_5455 registries) {
        return result.method_7972();
    }

    @Override
    public List<class_1792> inputs() {
        return List.of(input);
    }
}
