// Stand-in for EMI's runtime, written for this project: it registers the plugins that the host
// hands it, keeps their recipe decorators, and shows a game recipe as an EMI recipe.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.EmiRecipeDecorator;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_3956;
import net.minecraft.class_5455;
import net.minecraft.class_8786;

public final class EmiRuntime implements EmiRegistry {
    public static final EmiRuntime INSTANCE = new EmiRuntime();

    public final List<EmiRecipeDecorator> decorators = new ArrayList<>();

    private EmiRuntime() {
    }

    public void register(EmiPlugin plugin) {
        plugin.register(this);
    }

    @Override
    public void addRecipeDecorator(EmiRecipeDecorator decorator) {
        decorators.add(decorator);
    }

    /** A crafting recipe gives nine inputs in grid order, empty where its pattern is empty. */
    public static EmiRecipe recipeOf(class_8786<?> entry) {
        EmiRecipeCategory category = entry.comp_1933().getType() == class_3956.field_17545
                ? VanillaEmiRecipeCategories.CRAFTING : VanillaEmiRecipeCategories.SMELTING;
        List<EmiIngredient> inputs = new ArrayList<>();
        entry.comp_1933().inputs().forEach(item -> inputs.add(EmiStack.of(new class_1799(item, 1))));
        List<EmiStack> outputs = List.of(EmiStack.of(entry.comp_1933().method_8110(new class_5455())));
        return new EmiRecipe() {
            @Override
            public EmiRecipeCategory getCategory() {
                return category;
            }

            @Override
            public List<EmiIngredient> getInputs() {
                return inputs;
            }

            @Override
            public List<EmiStack> getOutputs() {
                return outputs;
            }

            @Override
            public class_8786<?> getBackingRecipe() {
                return entry;
            }
        };
    }
}
