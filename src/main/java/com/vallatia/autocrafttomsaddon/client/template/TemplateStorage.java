/*
 * Reads and writes saved templates and template groups through Gson, with each list in its own
 * file, and builds names and ids that do not collide with existing ones. Saving sorts a copy of
 * the list case-insensitively by name, so the files hold entries in display order. Group loading
 * and saving also drop groups that lack an id. The unique-name helpers append an increasing
 * counter until no existing entry matches, ignoring case.
 */
package com.vallatia.autocrafttomsaddon.client.template;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps templates and groups as pretty-printed JSON files in a folder of the Fabric config
 * directory. IOExceptions are swallowed: reads then give an empty list and writes are dropped
 * silently. A file that is not valid JSON also reads as an empty list.
 */
@Environment(EnvType.CLIENT)
public final class TemplateStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Type tokens keep the element type that erasure would lose, so Gson builds SavedCraftTemplate
     * and TemplateGroup objects rather than generic maps.
     */
    private static final Type TEMPLATE_LIST_TYPE = new TypeToken<List<SavedCraftTemplate>>() {}.getType();
    private static final Type GROUP_LIST_TYPE = new TypeToken<List<TemplateGroup>>() {}.getType();

    private TemplateStorage() {
    }

    public static Path getDirectoryPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("AutoCraftTomsAddon");
    }

    public static Path getFilePath() {
        return getDirectoryPath().resolve("templates.json");
    }

    public static Path getGroupsFilePath() {
        return getDirectoryPath().resolve("template_groups.json");
    }

    /**
     * A missing, unreadable or malformed file gives an empty list. The result is always a new mutable list,
     * so callers may change it. Null elements are not filtered here, unlike groups.
     */
    public static List<SavedCraftTemplate> loadAll() {
        Path path = getFilePath();
        if (!Files.exists(path)) {
            return new ArrayList<SavedCraftTemplate>();
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            List<SavedCraftTemplate> loaded = GSON.fromJson(reader, TEMPLATE_LIST_TYPE);
            // Gson returns null for an empty file, which maps to an empty list here.
            return loaded == null ? new ArrayList<SavedCraftTemplate>() : new ArrayList<SavedCraftTemplate>(loaded);
        } catch (IOException | JsonParseException exception) {
            return new ArrayList<SavedCraftTemplate>();
        }
    }

    /**
     * Sorts a copy, so the caller's list order is unchanged; a null name counts as empty, so
     * unnamed templates sort first.
     */
    public static void saveAll(List<SavedCraftTemplate> templates) {
        Path path = getFilePath();
        try {
            Files.createDirectories(path.getParent());
            List<SavedCraftTemplate> sorted = new ArrayList<SavedCraftTemplate>(templates);
            sorted.sort(Comparator.comparing(template -> template.getDisplayName() == null ? "" : template.getDisplayName(), String.CASE_INSENSITIVE_ORDER));
            // Opening the writer truncates any existing file, so the whole list is replaced on
            // each save.
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(sorted, TEMPLATE_LIST_TYPE, writer);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Unlike loadAll, this drops null groups and groups with a null or blank id, and returns the
     * rest sorted by name.
     */
    public static List<TemplateGroup> loadGroups() {
        Path path = getGroupsFilePath();
        if (!Files.exists(path)) {
            return new ArrayList<TemplateGroup>();
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            List<TemplateGroup> loaded = GSON.fromJson(reader, GROUP_LIST_TYPE);
            List<TemplateGroup> groups = loaded == null ? new ArrayList<TemplateGroup>() : new ArrayList<TemplateGroup>(loaded);
            groups.removeIf(group -> group == null || group.getId() == null || group.getId().isBlank());
            groups.sort(Comparator.comparing(group -> group.getName() == null ? "" : group.getName(), String.CASE_INSENSITIVE_ORDER));
            return groups;
        } catch (IOException | JsonParseException exception) {
            return new ArrayList<TemplateGroup>();
        }
    }

    public static void saveGroups(List<TemplateGroup> groups) {
        Path path = getGroupsFilePath();
        try {
            Files.createDirectories(path.getParent());
            List<TemplateGroup> sorted = new ArrayList<TemplateGroup>(groups);
            // The same filter as loadGroups runs before writing, so groups without a usable id
            // never reach the file.
            sorted.removeIf(group -> group == null || group.getId() == null || group.getId().isBlank());
            sorted.sort(Comparator.comparing(group -> group.getName() == null ? "" : group.getName(), String.CASE_INSENSITIVE_ORDER));
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(sorted, GROUP_LIST_TYPE, writer);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * The name is trimmed and matched ignoring case; e.g. a request for "Iron" with "iron" and
     * "Iron (2)" present gives "Iron (3)". A blank request falls back to the label the list shows
     * for unnamed templates.
     */
    public static String makeUniqueName(List<SavedCraftTemplate> existing, String requestedName) {
        String base = requestedName == null || requestedName.isBlank() ? "Unnamed Template" : requestedName.trim();
        String candidate = base;
        int index = 2;
        while (containsDisplayName(existing, candidate)) {
            candidate = base + " (" + index + ")";
            index++;
        }
        return candidate;
    }

    /**
     * Works like makeUniqueName but uses "Group" as the fallback base.
     */
    public static String makeUniqueGroupName(List<TemplateGroup> existing, String requestedName) {
        String base = requestedName == null || requestedName.isBlank() ? "Group" : requestedName.trim();
        String candidate = base;
        int index = 2;
        while (containsGroupName(existing, candidate)) {
            candidate = base + " (" + index + ")";
            index++;
        }
        return candidate;
    }

    /**
     * Ids get an underscore suffix instead of brackets, e.g. base, base_2, base_3, and are
     * compared ignoring case.
     */
    public static String makeUniqueGroupId(List<TemplateGroup> existing, String requestedName) {
        String base = TemplateGroup.sanitizeId(requestedName);
        String candidate = base;
        int index = 2;
        while (containsGroupId(existing, candidate)) {
            candidate = base + "_" + index;
            index++;
        }
        return candidate;
    }

    private static boolean containsDisplayName(List<SavedCraftTemplate> existing, String name) {
        for (SavedCraftTemplate template : existing) {
            // Templates with a null display name never match.
            if (template.getDisplayName() != null && template.getDisplayName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsGroupName(List<TemplateGroup> existing, String name) {
        for (TemplateGroup group : existing) {
            if (group != null && group.getName() != null && group.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsGroupId(List<TemplateGroup> existing, String id) {
        for (TemplateGroup group : existing) {
            if (group != null && group.getId() != null && group.getId().equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }
}
