// Stand-in for Tom's Simple Storage crafting terminal block entity, written for this project from
// the mod's calls: the storage it reaches (item -> count) and its 3x3 crafting grid, which crafts
// from and refills from that storage.
package com.tom.storagemod.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3956;
import net.minecraft.class_9694;

public class CraftingTerminalBlockEntity {
    private final class_1937 world;
    /** Sorted by item id, so listings are stable. */
    public final Map<class_1792, Integer> storage = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
    public final List<class_1799> craftingGrid = new ArrayList<>(Collections.nCopies(9, class_1799.field_8037));

    public CraftingTerminalBlockEntity(class_1937 world) {
        this.world = world;
    }

    public void addToStorage(class_1792 item, int count) {
        if (item != class_1802.field_8162 && count > 0) {
            storage.merge(item, count, Integer::sum);
        }
    }

    /** Takes up to count of the item and answers how many it took. */
    public int takeFromStorage(class_1792 item, int count) {
        int taken = Math.min(count, storage.getOrDefault(item, 0));
        if (taken > 0) {
            storage.merge(item, -taken, Integer::sum);
            storage.remove(item, 0);
        }
        return taken;
    }

    /** What the grid crafts now, or an empty stack. */
    public class_1799 getCraftingResult() {
        class_9694 input = class_9694.method_59986(3, 3, craftingGrid);
        return world.method_8433().method_8132(class_3956.field_17545, input, world)
                .map(recipe -> recipe.comp_1933().method_8110(world.method_30349()))
                .orElse(class_1799.field_8037);
    }

    /** Uses one of each grid ingredient, then puts back from storage what it can. */
    public void consumeOneCraft() {
        for (int i = 0; i < 9; i++) {
            class_1799 stack = craftingGrid.get(i);
            if (!stack.method_7960()) {
                int left = stack.method_7947() - 1 + takeFromStorage(stack.method_7909(), 1);
                craftingGrid.set(i, left > 0 ? new class_1799(stack.method_7909(), left) : class_1799.field_8037);
            }
        }
    }

    /** Puts the grid back into storage, then lays the recipe's pattern from storage, partly where storage runs short. */
    public void fillRecipe(class_2960 recipeId) {
        clear(null);
        world.method_8433().get(recipeId).ifPresent(recipe -> {
            if (recipe.comp_1933().getType() != class_3956.field_17545) {
                return;
            }
            List<class_1792> cells = recipe.comp_1933().inputs();
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i) != class_1802.field_8162 && takeFromStorage(cells.get(i), 1) == 1) {
                    craftingGrid.set(i, new class_1799(cells.get(i), 1));
                }
            }
        });
    }

    /** Puts everything in the grid back into storage. */
    public void clear(class_1657 player) {
        for (int i = 0; i < 9; i++) {
            class_1799 stack = craftingGrid.get(i);
            addToStorage(stack.method_7909(), stack.method_7947());
            craftingGrid.set(i, class_1799.field_8037);
        }
    }
}
