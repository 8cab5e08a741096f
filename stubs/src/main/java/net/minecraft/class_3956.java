// Stand-in for Minecraft's RecipeType (intermediary class_3956): crafting and smelting.
package net.minecraft;

public final class class_3956<T extends class_1860> {
    /**
     * Minecraft registers more types than these two, such as blasting and smoking.
     */
    public static final class_3956<class_3955> field_17545 = new class_3956<>("crafting");
    public static final class_3956<class_3861> field_17546 = new class_3956<>("smelting");

    private final String name;

    private class_3956(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
