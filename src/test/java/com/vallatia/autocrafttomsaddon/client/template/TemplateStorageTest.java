/*
 * Calls TemplateStorage directly under a temporary game directory. The tests cover the name order
 * of saved templates and their kept ids, groups with a blank or missing id being dropped,
 * malformed files read as empty lists, and the rules for unique names and group ids.
 */
package com.vallatia.autocrafttomsaddon.client.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateStorageTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void useGameDir() {
        // Points TemplateStorage at this test's temporary directory before any path is resolved.
        System.setProperty("stubhost.gameDir", gameDir.toString());
    }

    private static SavedCraftTemplate named(String name) {
        SavedCraftTemplate template = new SavedCraftTemplate();
        template.setDisplayName(name);
        return template;
    }

    @Test
    void savesTemplatesSortedByNameIgnoringCaseAndKeepsTheirIds() {
        List<SavedCraftTemplate> templates = new ArrayList<>(List.of(named("chest"), named("Barrel"), named("anvil")));
        TemplateStorage.saveAll(templates);

        List<SavedCraftTemplate> loaded = TemplateStorage.loadAll();
        assertEquals(List.of("anvil", "Barrel", "chest"), loaded.stream().map(SavedCraftTemplate::getDisplayName).toList());
        // "chest" was first in the caller's list and sorts last ("anvil", "Barrel", "chest"
        // ignoring case), yet it keeps its id.
        assertEquals(templates.get(0).getId(), loaded.get(2).getId());
        assertEquals("chest", templates.get(0).getDisplayName(), "the caller's list keeps its order");
    }

    @Test
    void dropsGroupsWithoutAnIdOnSaveAndOnLoad() throws Exception {
        // A group whose id is a single space counts as having no id, so it is neither loaded nor
        // written.
        TemplateStorage.saveGroups(List.of(new TemplateGroup("ores", "Ores"), new TemplateGroup(" ", "Blank")));
        assertEquals(List.of("Ores"), TemplateStorage.loadGroups().stream().map(TemplateGroup::getName).toList());
        assertFalse(Files.readString(TemplateStorage.getGroupsFilePath()).contains("Blank"));

        // An entry in the file with no id field is skipped when loading, and the valid entry after
        // it is still read.
        Files.writeString(TemplateStorage.getGroupsFilePath(), "[{\"name\":\"No id\"},{\"id\":\"wood\",\"name\":\"Wood\"}]");
        assertEquals(List.of("wood"), TemplateStorage.loadGroups().stream().map(TemplateGroup::getId).toList());
    }

    @Test
    void readsMalformedFilesAsEmptyLists() throws Exception {
        Files.createDirectories(TemplateStorage.getDirectoryPath());
        // Both files are cut off part way; each load returns an empty list and does not fail.
        Files.writeString(TemplateStorage.getFilePath(), "[{\"displayName\": \"Chest\",");
        Files.writeString(TemplateStorage.getGroupsFilePath(), "[{\"id\": \"ores\"");
        assertEquals(List.of(), TemplateStorage.loadAll());
        assertEquals(List.of(), TemplateStorage.loadGroups());
    }

    @Test
    void makesNamesUniqueIgnoringCase() {
        List<SavedCraftTemplate> existing = List.of(named("Iron"), named("iron (2)"));
        // The input is trimmed to "Iron". "Iron" is taken, and "iron (2)" is taken when case is
        // ignored, so the first free suffix is " (3)".
        assertEquals("Iron (3)", TemplateStorage.makeUniqueName(existing, " Iron "));
        assertEquals("Gold", TemplateStorage.makeUniqueName(existing, "Gold"));
        // A name that is blank after trimming becomes "Unnamed Template".
        assertEquals("Unnamed Template", TemplateStorage.makeUniqueName(existing, " "));
        // Group names clash when case is ignored, so "ORES" already blocks "Ores".
        assertEquals("Ores (2)", TemplateStorage.makeUniqueGroupName(List.of(new TemplateGroup("ores", "ORES")), "Ores"));
    }

    @Test
    void makesGroupIdsFromSanitizedNamesWithAnUnderscoreSuffix() {
        // The trailing "!" run is dropped, so the id is "iron_tools" with no underscore at the
        // end.
        assertEquals("iron_tools", TemplateStorage.makeUniqueGroupId(List.of(), "Iron Tools!"));
        // The existing id "Ores" blocks the base id "ores" when case is ignored, so the suffix
        // "_2" is added.
        assertEquals("ores_2", TemplateStorage.makeUniqueGroupId(List.of(new TemplateGroup("Ores", "Ores")), "ores"));
        // Both null and a blank name give a non-blank id, which sanitizeId sets to "group".
        assertFalse(TemplateGroup.sanitizeId(null).isBlank());
        assertFalse(TemplateGroup.sanitizeId("  ").isBlank());
    }
}
