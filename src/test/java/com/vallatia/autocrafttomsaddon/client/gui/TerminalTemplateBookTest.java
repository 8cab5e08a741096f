/*
 * Runs the terminal from the mod's screen code, not through a test screen. The commands fill
 * storage with planks, open the book on an empty grid, lay a 2x2 recipe, save it twice and load
 * one copy back with a double click. The test then checks the stored templates and the terminal's
 * state from the printed output.
 */
package com.vallatia.autocrafttomsaddon.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;
import com.vallatia.autocrafttomsaddon.client.template.TemplateStorage;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.GameRun;

/** The book as the woven terminal opens it: saving the terminal's craft, and loading it back. */
class TerminalTemplateBookTest {
    @TempDir
    Path gameDir;

    @Test
    void savesTheTerminalsCraftAndLoadsItBackWithADoubleClick() throws Exception {
        // The click at 220,205 lands on the book button. The first "show" runs while the grid is
        // empty. After Escape, planks go into grid slots 0, 1, 3 and 4. The book is opened again,
        // the click at 120,285 saves twice, and row one is double-clicked to load it.
        String out = GameRun.host(gameDir,
                "give minecraft:oak_planks 8",
                "open",
                "click 220 205", "show",
                "key ESCAPE",
                "put 0 minecraft:oak_planks 1", "put 1 minecraft:oak_planks 1",
                "put 3 minecraft:oak_planks 1", "put 4 minecraft:oak_planks 1",
                "click 220 205", "click 120 285", "click 120 285",
                "click 100 101", "click 100 101",
                "inv");

        // The save button is drawn but inactive.
        assertTrue(out.contains("\"Save current craft\" inactive"), "nothing to save from an empty grid");
        assertEquals(java.util.List.of("Crafting Table", "Crafting Table (2)"),
                TemplateStorage.loadAll().stream().map(SavedCraftTemplate::getDisplayName).toList());
        SavedCraftTemplate saved = TemplateStorage.loadAll().get(0);
        assertEquals("minecraft:crafting_table", saved.getResultItemId());
        // Terminal slot 4 is stored as template cell 4, and slot 2 was left empty, so it is stored
        // as air.
        assertEquals("minecraft:oak_planks", saved.getIngredients().get(4).getItemId());
        assertEquals("minecraft:air", saved.getIngredients().get(2).getItemId());
        // The load puts the grid back into storage and lays the recipe from it again.
        assertTrue(out.contains("[chat] Template loaded"), out);
        assertTrue(out.contains("screen: CraftingTerminalScreen"), out);
        // Eight planks were given, and four of them sit in the grid again after the load, which
        // leaves four in storage.
        assertTrue(out.contains("storage: minecraft:oak_planks x4"), out);
        assertTrue(out.contains("result: minecraft:crafting_table x1"), out);
    }
}
