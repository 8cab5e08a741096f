/*
 * Runs AutoCraftTomsAddonClientConfigManager.init() against a fresh temporary game directory in
 * each test. The tests check four cases: copying the bundled default file on first run, keeping an
 * existing file as it is, moving malformed JSON aside before writing the defaults, and raising a
 * double-click time that is too small. Each test writes its own file, if any, before init() and
 * then reads config() or the file on disk.
 */
package com.vallatia.autocrafttomsaddon.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoCraftTomsAddonClientConfigManagerTest {
    @TempDir
    Path gameDir;
    Path file;

    @BeforeEach
    void useGameDir() {
        // Set before each test so that init() finds its config under this test's own temporary
        // directory and not one left by an earlier test.
        System.setProperty("stubhost.gameDir", gameDir.toString());
        // The path that init() reads, creates or replaces, under config/AutoCraftTomsAddon.
        file = gameDir.resolve("config/AutoCraftTomsAddon/client_config.json");
    }

    private void write(String json) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    @Test
    void copiesTheBundledDefaultOnFirstRun() throws Exception {
        // No file exists yet, so init() writes a copy of the bundled resource, and the four
        // getters below report the values it holds.
        AutoCraftTomsAddonClientConfigManager.init();

        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("default_configs/AutoCraftTomsAddon/client_config.json")) {
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8), Files.readString(file));
        }
        AutoCraftTomsAddonClientConfig config = AutoCraftTomsAddonClientConfigManager.config();
        assertTrue(config.isTemplateBookEnabled());
        assertEquals(250L, config.getTemplateDoubleClickMillis());
        assertTrue(config.isConfirmDelete());
        assertFalse(config.isPanelStartsOpen());
    }

    @Test
    void keepsAnExistingFile() throws Exception {
        write("{\"templateBookEnabled\": false}");
        AutoCraftTomsAddonClientConfigManager.init();

        assertFalse(AutoCraftTomsAddonClientConfigManager.config().isTemplateBookEnabled());
        // The file stays byte for byte as written and is not rewritten with the other default
        // keys.
        assertEquals("{\"templateBookEnabled\": false}", Files.readString(file));
    }

    @Test
    void movesMalformedJsonAsideAndWritesTheDefaults() throws Exception {
        // The text is cut off after the opening brace, so it cannot parse.
        write("{not json");
        AutoCraftTomsAddonClientConfigManager.init();

        // The broken text is kept under the same name with ".broken" added, and a fresh default
        // file takes its place.
        assertEquals("{not json", Files.readString(file.resolveSibling("client_config.json.broken")));
        assertTrue(Files.readString(file).contains("\"templateDoubleClickMillis\": 250"));
        assertTrue(AutoCraftTomsAddonClientConfigManager.config().isConfirmDelete());
    }

    @Test
    void raisesADoubleClickTimeUnder100To100() throws Exception {
        write("{\"templateDoubleClickMillis\": 20}");
        AutoCraftTomsAddonClientConfigManager.init();

        // The stored 20 comes back as 100, so any value under 100 is raised to that minimum.
        assertEquals(100L, AutoCraftTomsAddonClientConfigManager.config().getTemplateDoubleClickMillis());
    }
}
