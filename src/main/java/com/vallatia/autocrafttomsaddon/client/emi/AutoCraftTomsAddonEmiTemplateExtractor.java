/*
 * Decides which EMI recipes can become craft templates and converts a supported one into a
 * SavedCraftTemplate. createTemplate runs the support check again, takes the first usable output
 * as the result, then builds exactly nine ingredient slots from the recipe's input list and pads
 * missing positions with air entries. Each slot and the result store a registry ID string and a
 * count rather than a stack object.
 */
package com.vallatia.autocrafttomsaddon.client.emi;

import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;
import com.vallatia.autocrafttomsaddon.client.template.SavedIngredientSlot;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_3955;
import net.minecraft.class_7923;
import net.minecraft.class_8786;

@Environment(EnvType.CLIENT)
final class AutoCraftTomsAddonEmiTemplateExtractor {

    private AutoCraftTomsAddonEmiTemplateExtractor() {
    }

    /**
     * Accepts only recipes in EMI's vanilla crafting category that have one to nine inputs and at
     * least one output; a recipe without a backing recipe still passes, but one whose backing
     * recipe's comp_1933 is not a class_3955 is rejected.
     */
    static boolean isSupportedCraftingRecipe(EmiRecipe recipe) {
        if (recipe == null) {
            return false;
        }
        if (recipe.getCategory() != VanillaEmiRecipeCategories.CRAFTING) {
            return false;
        }
        if (recipe.getInputs() == null || recipe.getInputs().isEmpty()) {
            return false;
        }
        if (recipe.getInputs().size() > 9) {
            return false;
        }
        if (recipe.getOutputs() == null || recipe.getOutputs().isEmpty()) {
            return false;
        }

        class_8786<?> backingRecipe = recipe.getBackingRecipe();
        if (backingRecipe != null && !(backingRecipe.comp_1933() instanceof class_3955)) {
            return false;
        }

        return true;
    }

    static SavedCraftTemplate createTemplate(EmiRecipe recipe) {
        if (!isSupportedCraftingRecipe(recipe)) {
            return null;
        }

        class_1799 resultStack = getFirstOutputStack(recipe);
        // When no output yields a usable stack, the result is null, and the widget reports that as
        // a failed save.
        if (resultStack.method_7960()) {
            return null;
        }

        List<SavedIngredientSlot> ingredients = new ArrayList<>(9);

        List<EmiIngredient> inputs = recipe.getInputs();
        // Slot numbers follow positions in getInputs, not a grid layout: a recipe with four inputs
        // fills slots 0 to 3 from them and slots 4 to 8 as minecraft:air with count 0.
        for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
            class_1799 inputStack = class_1799.field_8037;

            if (slotIndex < inputs.size()) {
                inputStack = getFirstIngredientStack(inputs.get(slotIndex));
            }

            String itemId = inputStack.method_7960()
                    ? "minecraft:air"
                    : class_7923.field_41178.method_10221(inputStack.method_7909()).toString();

            int count = inputStack.method_7960()
                    ? 0
                    : Math.max(1, inputStack.method_7947());

            ingredients.add(new SavedIngredientSlot(slotIndex, itemId, count));
        }

        SavedCraftTemplate template = new SavedCraftTemplate();
        template.setDisplayName(resultStack.method_7964().getString());
        template.setResultItemId(class_7923.field_41178.method_10221(resultStack.method_7909()).toString());
        template.setResultCount(Math.max(1, resultStack.method_7947()));
        template.setIngredients(ingredients);

        return template;
    }

    private static class_1799 getFirstOutputStack(EmiRecipe recipe) {
        for (EmiStack output : recipe.getOutputs()) {
            if (output == null || output.isEmpty()) {
                continue;
            }

            class_1799 stack = output.getItemStack().method_7972();
            if (!stack.method_7960()) {
                // The amount is clamped to 1..Integer.MAX_VALUE before the int cast, so an amount
                // of 0 becomes 1 and 5,000,000,000 becomes 2,147,483,647.
                long amount = Math.max(1L, output.getAmount());
                stack.method_7939((int) Math.min(Integer.MAX_VALUE, amount));
                return stack;
            }
        }
        return class_1799.field_8037;
    }

    private static class_1799 getFirstIngredientStack(EmiIngredient ingredient) {
        if (ingredient == null || ingredient.isEmpty()) {
            return class_1799.field_8037;
        }

        for (EmiStack emiStack : ingredient.getEmiStacks()) {
            if (emiStack == null || emiStack.isEmpty()) {
                continue;
            }

            class_1799 stack = emiStack.getItemStack().method_7972();
            if (!stack.method_7960()) {
                // The count comes from the whole ingredient's amount, not from the chosen
                // alternative, and only the first usable alternative is kept.
                long amount = Math.max(1L, ingredient.getAmount());
                stack.method_7939((int) Math.min(Integer.MAX_VALUE, amount));
                return stack;
            }
        }

        return class_1799.field_8037;
    }
}
