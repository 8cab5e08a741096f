// Stand-in for EMI's recipe: its category, inputs, outputs and the game recipe behind it.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.class_8786;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    List<EmiIngredient> getInputs();

    List<EmiStack> getOutputs();

    class_8786<?> getBackingRecipe();
}
