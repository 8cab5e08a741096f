package com.vallatia.autocrafttomsaddon.mixin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.GameRun;

/** Starts the host as the README does: the mixin is woven into Tom's terminal screen. */
class CraftingTerminalScreenMixinTest {
    @TempDir
    Path gameDir;

    @Test
    void terminalShowsTheBulkCraftButtonsUnderTheResultAndTheBookButton() throws Exception {
        String out = GameRun.host(gameDir, "open", "show");

        // Terminal at (232,70), result slot at (124,35): the row of four is centred under it.
        assertTrue(out.contains("widget TransparentSmallButtonWidget 333 133 14 14 \"1\" active"), out);
        assertTrue(out.contains("widget TransparentSmallButtonWidget 349 133 14 14 \"4\" active"), out);
        assertTrue(out.contains("widget TransparentSmallButtonWidget 365 133 14 14 \"8\" active"), out);
        assertTrue(out.contains("widget TransparentSmallButtonWidget 381 133 14 14 \"64\" active"), out);
        assertTrue(out.contains("widget TemplateBookButtonWidget 214 201 16 16"), out);
        assertTrue(Files.exists(gameDir.resolve("config/AutoCraftTomsAddon/client_config.json")));
    }
}
