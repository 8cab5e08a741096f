/*
 * Sends BulkCraftRequestPayload and LoadCraftTemplatePayload from the client side into one shared
 * running game. The tests then inspect the terminal's storage, its crafting grid and result, the
 * player's inventory, and the chat lines printed for each outcome. Before each test the grid,
 * storage and inventory are emptied and the terminal is reopened, so each test starts only from
 * what it gives.
 */
package com.vallatia.autocrafttomsaddon.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallatia.autocrafttomsaddon.template.StoredItemStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1799;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.GameRun;
import stubhost.game.Game;

/** The server side of bulk craft and template loading, through the receivers the mod registers. */
class TerminalNetworkingTest {
    /**
     * Static, so one game serves every test, and openEmptyTerminal resets it before each one.
     */
    @TempDir
    static Path gameDir;
    static Game game;

    @BeforeAll
    static void startGame() throws Exception {
        game = GameRun.start(gameDir);
    }

    @BeforeEach
    void openEmptyTerminal() {
        // Clears the grid, then storage, then every main inventory slot, and reopens the terminal,
        // so nothing from an earlier test remains.
        game.terminal.clear(null);
        game.terminal.storage.clear();
        Collections.fill(game.inventory.main, class_1799.field_8037);
        game.openTerminal();
    }

    /**
     * Copies storage into a map sorted by item id, which compares equal to Map.of regardless of
     * order.
     */
    private static Map<String, Integer> storage() {
        Map<String, Integer> byId = new java.util.TreeMap<>();
        game.terminal.storage.forEach((item, count) -> byId.put(item.toString(), count));
        return byId;
    }

    private static String send(String... gridIds) throws Exception {
        List<StoredItemStack> grid = new ArrayList<>();
        for (String id : gridIds) {
            // Each cell holds one of its item; air holds 0.
            grid.add(new StoredItemStack(id, id.equals("minecraft:air") ? 0 : 1, null));
        }
        // Returns whatever the send prints, which includes the chat lines.
        return GameRun.printed(() -> ClientPlayNetworking.send(new LoadCraftTemplatePayload("template", grid)));
    }

    private static final String P = "minecraft:oak_planks";
    private static final String A = "minecraft:air";

    @Test
    void bulkCraftOfFourCraftsFourTimesFromStorage() throws Exception {
        // Ten logs go into storage and one moves into grid slot 0, leaving nine in storage.
        GameRun.commands(game, "give minecraft:oak_log 10", "put 0 minecraft:oak_log 1");

        ClientPlayNetworking.send(new BulkCraftRequestPayload(4));

        // Four crafts at four planks each give 16 planks.
        assertEquals("[minecraft:oak_planks x16]", game.inventory.main.stream().filter(s -> !s.method_7960()).toList().toString());
        // After each craft the grid log is taken again from storage: nine minus four leaves five,
        // and the grid still holds one.
        assertEquals(Map.of("minecraft:oak_log", 5), storage());
        assertEquals(1, game.terminal.craftingGrid.get(0).method_7947());
    }

    @Test
    void bulkCraftStopsWhenStorageRunsOut() throws Exception {
        GameRun.commands(game, "give minecraft:oak_log 3", "put 0 minecraft:oak_log 1");

        // Only three logs exist in all, one in the grid and two in storage, so the request for 64
        // stops after three crafts: 12 planks, an empty grid and empty storage.
        ClientPlayNetworking.send(new BulkCraftRequestPayload(64));

        assertEquals(12, game.inventory.main.get(0).method_7947());
        assertTrue(game.terminal.craftingGrid.get(0).method_7960());
        assertTrue(storage().isEmpty());
    }

    @Test
    void loadingATemplateFillsTheGridFromStorageAndSaysSo() throws Exception {
        GameRun.commands(game, "give minecraft:oak_planks 6");

        // The 2x2 of planks in cells 0, 1, 3 and 4 makes a crafting table.
        String out = send(P, P, A, P, P, A, A, A, A);

        assertTrue(out.contains("[chat] Template loaded"), out);
        assertEquals("minecraft:crafting_table x1", game.terminal.getCraftingResult().toString());
        // Four of the six planks move into the grid, which leaves two in storage.
        assertEquals(Map.of(P, 2), storage());
    }

    @Test
    void failedLoadsSayWhyAndLeaveStorageAsItWas() throws Exception {
        GameRun.commands(game, "give minecraft:oak_planks 3");

        // A lone stick in the centre cell matches no crafting recipe.
        assertTrue(send(A, A, A, A, "minecraft:stick", A, A, A, A).contains("[chat] No crafting recipe matches"));
        // A grid that is all air is refused.
        assertTrue(send(A, A, A, A, A, A, A, A, A).contains("[chat] This template's grid is empty"));
        // The table needs four planks and storage has three.
        assertTrue(send(P, P, A, P, P, A, A, A, A).contains("[chat] Missing ingredients"));
        // Planks already moved into the grid go back to storage, and the grid ends empty.
        assertEquals(Map.of(P, 3), storage(), "the partly filled grid is rolled back into storage");
        assertTrue(game.terminal.craftingGrid.stream().allMatch(class_1799::method_7960));

        // A list of one cell instead of nine is refused.
        assertTrue(GameRun.printed(() -> ClientPlayNetworking.send(new LoadCraftTemplatePayload("template", List.of(StoredItemStack.empty()))))
                .contains("[chat] This template's grid is not 3x3"));

        // The player's open handler is replaced with an anonymous class_1703 that is not a
        // terminal; its method_7601 only returns the empty stack.
        game.server.player.field_7512 = new class_1703() {
            @Override
            public class_1799 method_7601(class_1657 player, int slot) {
                return class_1799.field_8037;
            }
        };
        // With no terminal open the load is refused, and storage keeps its three planks.
        assertTrue(send(P, P, A, P, P, A, A, A, A).contains("[chat] Open a crafting terminal"));
        assertEquals(Map.of(P, 3), storage());
    }
}
