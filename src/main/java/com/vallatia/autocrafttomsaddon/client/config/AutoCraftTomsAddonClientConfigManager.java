/*
 * Loads and saves the client config as pretty-printed JSON in its own folder under the Fabric
 * config directory. init first copies a bundled default file from the classpath when none exists
 * on disk, then reload parses the file into the static config that config() returns. save
 * normalizes and rewrites that same object. Malformed JSON moves the bad file aside and replaces
 * it with defaults, while a read error falls back to in-memory defaults without touching the file.
 */
package com.vallatia.autocrafttomsaddon.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class AutoCraftTomsAddonClientConfigManager {

    private static final String CONFIG_DIR_NAME = "AutoCraftTomsAddon";
    private static final String DEFAULTS_DIR_NAME = "AutoCraftTomsAddon";
    private static final String DEFAULTS_ROOT = "default_configs/" + DEFAULTS_DIR_NAME + "/";

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Null until init or reload runs, so save does nothing before then.
     */
    private static AutoCraftTomsAddonClientConfig config;

    private AutoCraftTomsAddonClientConfigManager() {
    }

    /**
     * Order matters: the bundled defaults must be copied before reload, otherwise readOrCreate
     * finds no file and writes the code defaults instead of the bundled ones.
     */
    public static void init() {
        ensureDefaultsFromResources();
        reload();
    }

    public static void reload() {
        Path dir = getConfigDir();
        config = readOrCreate(dir.resolve("client_config.json"), AutoCraftTomsAddonClientConfig.class,
                AutoCraftTomsAddonClientConfig::new);
    }

    public static AutoCraftTomsAddonClientConfig config() {
        return config;
    }

    public static void save() {
        if (config != null) {
            config.normalize();
            write(getConfigDir().resolve("client_config.json"), config);
        }
    }

    /**
     * Creates the directory on each call so later writes can assume it exists; a failure here is
     * not logged but thrown as an unchecked exception.
     */
    private static Path getConfigDir() {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_DIR_NAME);
        try {
            Files.createDirectories(dir);
            return dir;
        } catch (IOException e) {
            throw new RuntimeException("Failed to create config directory: " + dir, e);
        }
    }

    private static void ensureDefaultsFromResources() {
        Path dir = getConfigDir();
        copyIfMissing(DEFAULTS_ROOT + "client_config.json", dir.resolve("client_config.json"));
    }

    /**
     * Never overwrites an existing file; a missing resource or a failed copy only logs, leaving
     * reload to create the file from the code defaults.
     */
    private static void copyIfMissing(String resourcePath, Path target) {
        if (Files.exists(target)) {
            return;
        }

        try (InputStream in = AutoCraftTomsAddonClientConfigManager.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                System.err.println("[AutoCraftTomsAddon] No bundled default config found: " + resourcePath);
                return;
            }

            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("[AutoCraftTomsAddon] Wrote default config: " + target);
        } catch (IOException e) {
            System.err.println("[AutoCraftTomsAddon] Failed to write default config: " + target);
            e.printStackTrace();
        }
    }

    private static <T extends AutoCraftTomsAddonClientConfig> T readOrCreate(
            Path file,
            Class<T> clazz,
            Supplier<T> fallback
    ) {
        if (!Files.exists(file)) {
            T def = fallback.get();
            def.normalize();
            write(file, def);
            return def;
        }

        try {
            String raw = Files.readString(file, StandardCharsets.UTF_8);
            // Gson returns null for an empty or whitespace-only file, and that is rethrown as a
            // syntax error so it takes the same backup-and-reset path as malformed JSON.
            T cfg = GSON.fromJson(raw, clazz);
            if (cfg == null) {
                throw new JsonSyntaxException("Parsed config is null");
            }
            cfg.normalize();
            return cfg;
        } catch (JsonSyntaxException e) {
            System.err.println("[AutoCraftTomsAddon] Invalid JSON in " + file + ". Resetting to defaults.");
            e.printStackTrace();
            backupBroken(file);
            T def = fallback.get();
            def.normalize();
            write(file, def);
            return def;
        } catch (IOException e) {
            System.err.println("[AutoCraftTomsAddon] Failed to read " + file + ". Using defaults (not saved).");
            e.printStackTrace();
            T def = fallback.get();
            def.normalize();
            return def;
        }
    }

    /**
     * Write errors are logged and swallowed, so callers cannot tell whether the file reached disk.
     */
    private static void write(Path file, Object cfg) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(cfg), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[AutoCraftTomsAddon] Failed to write config: " + file);
            e.printStackTrace();
        }
    }

    /**
     * Renames the bad file by appending .broken, e.g. client_config.json.broken, replacing any
     * older backup; a failed move is ignored, and the write that follows then overwrites the
     * original.
     */
    private static void backupBroken(Path file) {
        try {
            Path broken = file.resolveSibling(file.getFileName().toString() + ".broken");
            Files.move(file, broken, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignored) {
        }
    }
}
