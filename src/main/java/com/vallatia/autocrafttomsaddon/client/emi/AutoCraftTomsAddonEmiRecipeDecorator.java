/*
 * Decorates EMI recipe views by attaching one save-template widget to supported crafting recipes
 * and leaving every other recipe untouched.
 */
package com.vallatia.autocrafttomsaddon.client.emi;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.widget.WidgetHolder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
final class AutoCraftTomsAddonEmiRecipeDecorator {

    private AutoCraftTomsAddonEmiRecipeDecorator() {
    }

static void decorateRecipe(EmiRecipe recipe, WidgetHolder widgets) {
    if (!AutoCraftTomsAddonEmiTemplateExtractor.isSupportedCraftingRecipe(recipe)) {
        return;
    }

    // Place the button just left of the recipe display
    int x = -22;
    // With a 16-pixel button, x = -22 puts its right edge at -6, leaving a 6-pixel gap before the
    // recipe area.
    int y = 18;

    widgets.add(new SaveTemplateEmiWidget(x, y, recipe));
}
}
