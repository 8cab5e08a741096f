// Stand-in for Minecraft's CraftingRecipe (intermediary class_3955).
package net.minecraft;

public interface class_3955 extends class_1860 {
    @Override
    default class_3956<?> getType() {
        return class_3956.field_17545;
    }
}
