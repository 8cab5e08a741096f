// Stand-in for Tom's Simple Storage crafting terminal menu, written for this project from the
// mod's calls: the nine grid slots on an 18-pixel pitch, the result slot to their right in line
// with the middle row, and the player's inventory below. Quick move on the result crafts once.
package com.tom.storagemod.menu;

import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

public class CraftingTerminalMenu extends class_1703 {
    private final CraftingTerminalBlockEntity te;
    private final class_1661 playerInventory;

    public CraftingTerminalMenu(class_1661 playerInventory, CraftingTerminalBlockEntity te) {
        this.te = te;
        this.playerInventory = playerInventory;
        for (int i = 0; i < 9; i++) {
            addSlot(new class_1735(te.craftingGrid, i, 30 + (i % 3) * 18, 17 + (i / 3) * 18));
        }
        addSlot(new Result(te, 124, 35));
        for (int i = 9; i < 36; i++) {
            addSlot(new class_1735(playerInventory.main, i, 8 + (i % 9) * 18, 138 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new class_1735(playerInventory.main, i, 8 + i * 18, 196));
        }
    }

    /** Only the result slot moves anything: one craft into the player's inventory. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        if (!(field_7761.get(index) instanceof Result)) {
            return class_1799.field_8037;
        }
        class_1799 result = te.getCraftingResult();
        if (result.method_7960() || !playerInventory.insert(result)) {
            return class_1799.field_8037;
        }
        te.consumeOneCraft();
        return result;
    }

    /** "fill" names a recipe id whose pattern the grid takes from storage. */
    public void receive(class_2487 tag) {
        if (tag.contains("fill")) {
            class_2960 id = class_2960.method_12829(tag.getString("fill"));
            if (id != null) {
                te.fillRecipe(id);
            }
        }
    }

    /** Always shows what the grid crafts. */
    public static class Result extends class_1735 {
        private final CraftingTerminalBlockEntity te;

        public Result(CraftingTerminalBlockEntity te, int x, int y) {
            super(List.of(), 0, x, y);
            this.te = te;
        }

        @Override
        public class_1799 method_7677() {
            return te.getCraftingResult();
        }
    }
}
