// Stand-in for EMI's registry, as far as the mod uses it: recipe decorators.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipeDecorator;

public interface EmiRegistry {
    void addRecipeDecorator(EmiRecipeDecorator decorator);
}
