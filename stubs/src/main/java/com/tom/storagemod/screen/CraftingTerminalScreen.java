// Stand-in for Tom's Simple Storage crafting terminal screen, written for this project: it
// declares init and render, which the mod's mixin targets.
package com.tom.storagemod.screen;

import com.tom.storagemod.menu.CraftingTerminalMenu;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

public class CraftingTerminalScreen extends class_465<CraftingTerminalMenu> {
    public CraftingTerminalScreen(CraftingTerminalMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        this.field_2792 = 176;
        this.field_2779 = 220;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
