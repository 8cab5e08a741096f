// Stand-in for Minecraft's RecipeManager (intermediary class_1863): the world's recipes, found by
// id or as the first of a type that matches an input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class class_1863 {
    private final List<class_8786<?>> recipes = new ArrayList<>();

    public void add(class_8786<?> recipe) {
        recipes.add(recipe);
    }

    public Optional<class_8786<?>> get(class_2960 id) {
        return recipes.stream().filter(recipe -> recipe.comp_1932().equals(id)).findFirst();
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1860> Optional<class_8786<T>> method_8132(class_3956<T> type, class_9694 input, class_1937 world) {
        for (class_8786<?> recipe : recipes) {
            if (recipe.comp_1933().getType() == type && recipe.comp_1933().matches(input)) {
                return Optional.of((class_8786<T>) recipe);
            }
        }
        return Optional.empty();
    }
}
