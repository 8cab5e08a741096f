/*
 * Writes a client config that turns the template book off, opens the terminal, and checks that the
 * bulk-craft buttons are still drawn while the book button is not.
 */
package com.vallatia.autocrafttomsaddon.mixin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.GameRun;

class TemplateBookDisabledTest {
    @TempDir
    Path gameDir;

    @Test
    void noBookButtonWhenTheSettingIsOff() throws Exception {
        Path config = gameDir.resolve("config/AutoCraftTomsAddon/client_config.json");
        Files.createDirectories(config.getParent());
        // Only this one key is written, and every other setting keeps its default.
        Files.writeString(config, "{\"templateBookEnabled\": false}");

        String out = GameRun.host(gameDir, "open", "show");

        assertTrue(out.contains("\"64\" active"), out);
        // The "64" button being active shows that the terminal screen was built, so the missing
        // book button comes from the setting alone.
        assertFalse(out.contains("TemplateBookButtonWidget"), out);
    }
}
