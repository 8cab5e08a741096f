package com.vallatia.autocrafttomsaddon.client.template;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One cell of a saved 3x3 grid: slotIndex 0 to 8, row by row. An empty cell is "minecraft:air"
 * with count 0.
 */
@Environment(EnvType.CLIENT)
public final class SavedIngredientSlot {
    private final int slotIndex;
    private final String itemId;
    private final int count;

    public SavedIngredientSlot(int slotIndex, String itemId, int count) {
        this.slotIndex = slotIndex;
        this.itemId = itemId;
        this.count = count;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public String getItemId() {
        return itemId;
    }

    public int getCount() {
        return count;
    }
}
