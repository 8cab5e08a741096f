/*
 * Holds one saved craft template as immutable values: an id, a display name, created and updated
 * times, a result stack and a grid of exactly nine StoredItemStack slots. createNew builds a
 * template from class_1799 inputs by converting each through StoredItemStack.from. The constructor
 * then swaps a null name or result for empty values and normalizes the grid, so those getters
 * never return null; only the id is stored as given.
 */
package com.vallatia.autocrafttomsaddon.template;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;

public final class CraftTemplateEntry {
    private final String id;
    private final String displayName;
    private final long createdAt;
    private final long updatedAt;
    private final StoredItemStack resultStack;
    private final List<StoredItemStack> grid;

    public CraftTemplateEntry(
        String id,
        String displayName,
        long createdAt,
        long updatedAt,
        StoredItemStack resultStack,
        List<StoredItemStack> grid
    ) {
        this.id = id;
        this.displayName = displayName == null ? "" : displayName;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.resultStack = resultStack == null ? StoredItemStack.empty() : resultStack;
        // The stored grid comes from List.copyOf, so the list that getGrid hands out cannot be
        // modified.
        this.grid = normalizeGrid(grid);
    }

    public static CraftTemplateEntry createNew(class_1799 resultStack, List<class_1799> gridStacks) {
        long now = System.currentTimeMillis();
        List<StoredItemStack> storedGrid = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            // Slots past the end of gridStacks are filled with class_1799.field_8037, and entries
            // after the ninth are ignored. For example, four stacks give slots 4 to 8 as
            // field_8037.
            class_1799 stack = i < gridStacks.size() ? gridStacks.get(i) : class_1799.field_8037;
            storedGrid.add(StoredItemStack.from(stack));
        }
        // The name comes from method_7964 only when the result is non-null and method_7960 is
        // false; otherwise it falls back to "Unknown Craft".
        String displayName = resultStack != null && !resultStack.method_7960() ? resultStack.method_7964().getString() : "Unknown Craft";
        // A new template gets a random UUID string as its id, and both timestamps are set to the
        // same now value.
        return new CraftTemplateEntry(
            UUID.randomUUID().toString(),
            displayName,
            now,
            now,
            StoredItemStack.from(resultStack),
            storedGrid
        );
    }

    // Pads or truncates to exactly nine slots, replacing null entries with empty stacks.
    private static List<StoredItemStack> normalizeGrid(List<StoredItemStack> input) {
        List<StoredItemStack> normalized = new ArrayList<>(9);
        if (input != null) {
            for (int i = 0; i < Math.min(input.size(), 9); i++) {
                normalized.add(input.get(i) == null ? StoredItemStack.empty() : input.get(i));
            }
        }
        while (normalized.size() < 9) {
            normalized.add(StoredItemStack.empty());
        }
        // List.copyOf rejects null elements, so null slots must already have been replaced with
        // empty stacks above.
        return List.copyOf(normalized);
    }

    /**
     * This returns true only when every slot reports isEmpty, for example nine air or zero-count
     * entries.
     */
    public boolean isGridCompletelyEmpty() {
        for (StoredItemStack stack : grid) {
            if (stack != null && !stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public StoredItemStack getResultStack() {
        return resultStack;
    }

    public List<StoredItemStack> getGrid() {
        return grid;
    }
}
