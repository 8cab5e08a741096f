// Stand-in for EMI's vanilla recipe categories: crafting and smelting.
package dev.emi.emi.api.recipe;

public final class VanillaEmiRecipeCategories {
    public static final EmiRecipeCategory CRAFTING = new EmiRecipeCategory("minecraft:crafting");
    public static final EmiRecipeCategory SMELTING = new EmiRecipeCategory("minecraft:smelting");

    private VanillaEmiRecipeCategories() {
    }
}
