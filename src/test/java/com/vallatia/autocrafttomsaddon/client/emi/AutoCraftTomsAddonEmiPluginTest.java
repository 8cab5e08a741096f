/*
 * Drives the EMI save button and AutoCraftTomsAddonEmiTemplateExtractor. The first test runs the
 * game with EMI showing recipes and clicks the button beside a crafting recipe. It then checks the
 * chat lines and the templates read back from TemplateStorage, and checks that a smelting recipe
 * gets no button. The second test calls createTemplate directly on small hand-built recipes. It
 * covers the inputs it turns down by returning null, and how it pads a short input list into a
 * nine-cell grid.
 */
package com.vallatia.autocrafttomsaddon.client.emi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;
import com.vallatia.autocrafttomsaddon.client.template.SavedIngredientSlot;
import com.vallatia.autocrafttomsaddon.client.template.TemplateStorage;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_8786;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.GameRun;
import stubhost.game.Game;

/** The EMI button, through the plugin as the host registers it. */
class AutoCraftTomsAddonEmiPluginTest {
    @TempDir
    static Path gameDir;
    static Game game;

    @BeforeAll
    static void startGame() throws Exception {
        // One game is started for the whole class, so templates saved by the first test stay in
        // storage while the class runs.
        game = GameRun.start(gameDir);
    }

    @Test
    void buttonLeftOfACraftingRecipeSavesItAsAUniquelyNamedTemplate() throws Exception {
        // The recipe's top left is at (261,153); the button sits 22 px left of it, 18 px down.
        String out = GameRun.commands(game, "emi minecraft:chest", "show 245 175", "click 245 175 right", "click 245 175", "click 245 175");

        // Worked from the recipe corner at 261,153: x is 261 minus 22, which gives 239, and y is
        // 153 plus 18, which gives 171. The button is 16 by 16 px.
        assertTrue(out.contains("emi widget SaveTemplateEmiWidget 239 171 16 16"), out);
        assertTrue(out.contains("tooltip \"Save as crafting template\""), out);
        // The right click saves nothing, because only two templates end up stored. Each left click
        // saves one, and the second save is given " (2)" because "Chest" is already taken.
        assertTrue(out.contains("[chat] Saved template: Chest\n"), out);
        assertTrue(out.contains("[chat] Saved template: Chest (2)"), out);
        List<SavedCraftTemplate> saved = TemplateStorage.loadAll();
        assertEquals(List.of("Chest", "Chest (2)"), saved.stream().map(SavedCraftTemplate::getDisplayName).toList());
        List<String> grid = saved.get(0).getIngredients().stream().map(SavedIngredientSlot::getItemId).toList();
        // The chest grid has planks in eight cells; the centre cell, index 4, holds air.
        assertEquals(8, Collections.frequency(grid, "minecraft:oak_planks"));
        assertEquals("minecraft:air", grid.get(4));

        // A smelting recipe shown the same way draws no save widget at all.
        String smelting = GameRun.commands(game, "emi minecraft:charcoal", "show");
        assertFalse(smelting.contains("SaveTemplateEmiWidget"), smelting);
    }

    /**
     * Builds an EmiRecipe from only a category, inputs and outputs. The backing recipe is null,
     * and the successful case below shows that createTemplate gets by without it.
     */
    private static EmiRecipe recipe(EmiRecipeCategory category, List<EmiIngredient> inputs, List<EmiStack> outputs) {
        return new EmiRecipe() {
            public EmiRecipeCategory getCategory() {
                return category;
            }

            public List<EmiIngredient> getInputs() {
                return inputs;
            }

            public List<EmiStack> getOutputs() {
                return outputs;
            }

            public class_8786<?> getBackingRecipe() {
                return null;
            }
        };
    }

    private static EmiStack stack(String path, int count) {
        // Looks up the item "minecraft:path" in the item registry and wraps a stack of it with the
        // given count.
        return EmiStack.of(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", path)), count));
    }

    @Test
    void extractorRefusesWhatAGridCannotHoldAndPadsToNineSlots() {
        List<EmiStack> out = List.of(stack("stick", 4));
        List<EmiIngredient> two = List.of(stack("oak_planks", 1), stack("oak_planks", 1));
        // Each of these returns null: a smelting category, no inputs, ten inputs (one more than
        // the nine grid cells) and no outputs.
        assertNull(AutoCraftTomsAddonEmiTemplateExtractor.createTemplate(recipe(VanillaEmiRecipeCategories.SMELTING, two, out)));
        assertNull(AutoCraftTomsAddonEmiTemplateExtractor.createTemplate(recipe(VanillaEmiRecipeCategories.CRAFTING, List.of(), out)));
        assertNull(AutoCraftTomsAddonEmiTemplateExtractor.createTemplate(
                recipe(VanillaEmiRecipeCategories.CRAFTING, Collections.nCopies(10, stack("oak_planks", 1)), out)));
        assertNull(AutoCraftTomsAddonEmiTemplateExtractor.createTemplate(recipe(VanillaEmiRecipeCategories.CRAFTING, two, List.of())));

        // The same two inputs are accepted under the crafting category. The name is taken from the
        // output item, and the count of 4 from the output stack.
        SavedCraftTemplate sticks = AutoCraftTomsAddonEmiTemplateExtractor.createTemplate(recipe(VanillaEmiRecipeCategories.CRAFTING, two, out));
        assertEquals("Stick", sticks.getDisplayName());
        assertEquals(4, sticks.getResultCount());
        // Only two inputs were given, yet the list is padded to nine cells in all.
        assertEquals(9, sticks.getIngredients().size());
        SavedIngredientSlot last = sticks.getIngredients().get(8);
        // The padding cells keep their own index and hold "minecraft:air" with count 0.
        assertEquals(List.of(8, "minecraft:air", 0), List.of(last.getSlotIndex(), last.getItemId(), last.getCount()));
        // The filled cells keep each input's own count of 1.
        assertEquals(1, sticks.getIngredients().get(1).getCount());
    }
}
