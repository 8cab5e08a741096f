/*
 * Drives CraftTemplatesScreen and the screens it opens, using clicks, keys and "show" dumps at
 * fixed screen points. Storage is seeded before each test. The tests then read the outcome back in
 * two ways: from TemplateStorage, and from the text and item lines that each "show" prints. Rows
 * in the list are 28 px apart (y 101, 129, 157). The group dropdown opens at 300,73, and its
 * entries start at y 95 in steps of 20. The Save, Rename and Delete buttons sit on y 285, and the
 * group buttons sit on y 310.
 */
package com.vallatia.autocrafttomsaddon.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.vallatia.autocrafttomsaddon.client.AutoCraftTomsAddonClient;
import com.vallatia.autocrafttomsaddon.client.template.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import stubhost.GameRun;
import stubhost.game.Game;

/** The template book driven through its screens as the game opens them. */
class TemplateBookTest {
    /**
     * Static, so one temporary directory and one game are shared by every test; reset() is what
     * keeps the tests apart.
     */
    @TempDir static Path dir;
    static Game game;
    /**
     * The screen the book returns to. The tests compare it by identity with the client's current
     * screen after a load, Escape or the close button.
     */
    final class_437 parent = new class_437(class_2561.method_43470("Terminal")) {};
    final List<SavedCraftTemplate> loaded = new ArrayList<>();
    /**
     * Saving is always allowed, each save yields a new "Oak Planks" template, and each load is
     * recorded in loaded and does nothing else.
     */
    final TemplateScreenActions actions = new TemplateScreenActions() {
        public boolean canSaveCurrentCraft() { return true; }
        public SavedCraftTemplate createTemplateFromCurrentCraft() { return tpl("Oak Planks", "minecraft:oak_planks", null, "minecraft:oak_log"); }
        public void loadTemplate(SavedCraftTemplate template) { loaded.add(template); }
    };

    @BeforeAll static void start() throws Exception { game = GameRun.start(dir); }

    /**
     * Deletes both storage files so that each test starts with nothing stored.
     */
    @BeforeEach void reset() throws Exception {
        Files.deleteIfExists(TemplateStorage.getFilePath());
        Files.deleteIfExists(TemplateStorage.getGroupsFilePath());
        // Puts back the two settings that some tests change. Because the game is shared, a change
        // would otherwise carry into the next test.
        AutoCraftTomsAddonClient.getConfig().setConfirmDelete(true);
        AutoCraftTomsAddonClient.getConfig().setTemplateDoubleClickMillis(250);
    }

    /** A template whose grid holds the given items in slots 0, 3, 6 (the left column). */
    static SavedCraftTemplate tpl(String name, String result, String group, String... column) {
        SavedCraftTemplate t = new SavedCraftTemplate();
        t.setDisplayName(name); t.setResultItemId(result); t.setResultCount(4); t.setGroupId(group);
        List<SavedIngredientSlot> slots = new ArrayList<>();
        // Slot indexes go up by 3, giving 0, 3 and 6. The list holds only as many cells as there
        // are items, and no air padding is added.
        for (int i = 0; i < column.length; i++) slots.add(new SavedIngredientSlot(i * 3, column[i], 1));
        t.setIngredients(slots);
        return t;
    }

    static void seed(List<TemplateGroup> groups, SavedCraftTemplate... templates) {
        TemplateStorage.saveGroups(groups);
        TemplateStorage.saveAll(List.of(templates));
    }

    String open(String... commands) throws Exception {
        // Each call opens a new screen over parent and then runs the commands, so a seed made
        // before it is what that screen shows.
        game.client.method_1507(new CraftTemplatesScreen(parent, actions));
        return run(commands);
    }

    static String run(String... commands) throws Exception { return GameRun.commands(game, commands); }

    static List<String> names() { return TemplateStorage.loadAll().stream().map(SavedCraftTemplate::getDisplayName).toList(); }

    static String groupOf(String name) {
        return TemplateStorage.loadAll().stream().filter(t -> t.getDisplayName().equals(name)).findFirst().orElseThrow().getGroupId();
    }

    static List<String> groups() { return TemplateStorage.loadGroups().stream().map(g -> g.getId() + "=" + g.getName()).toList(); }

    /** The names the list draws, top to bottom. */
    static List<String> listed(String out) {
        // List rows are the text lines drawn at x 100. substring(6) drops the six characters `text
        // "`, and the cut at the last quote drops the rest of the line.
        return out.lines().filter(l -> l.startsWith("text \"") && l.contains("\" at 100,")).map(l -> l.substring(6, l.lastIndexOf('"'))).toList();
    }

    static String search(String query) throws Exception {
        // The click at 100,45 lands in the search field. The 16 backspaces clear any earlier query
        // of up to 16 characters, and the longest query used here has 12.
        List<String> commands = new ArrayList<>(List.of("click 100 45"));
        for (int i = 0; i < 16; i++) commands.add("key BACKSPACE");
        // An empty query types nothing, which leaves the field cleared, so every template in the
        // current group is shown.
        if (!query.isEmpty()) commands.add("type " + query);
        commands.add("show");
        return run(commands.toArray(String[]::new));
    }

    @Test void listShowsTheGroupsTemplatesWithIconsPreviewAndCounts() throws Exception {
        String out = open("show");
        assertTrue(out.contains("text \"No templates saved yet\"") && out.contains("Templates: 0"));
        assertTrue(out.contains("text \"Crafting Templates\" at 58,23"), "the background is drawn under the panel's title, not over it");
        TemplateGroup tools = new TemplateGroup("tools", "Tools");
        seed(List.of(tools), tpl("Chest", "minecraft:chest", "tools"));
        // The only template is in tools while the list starts on Ungrouped, so this gives the "no
        // match" text and not the empty-book text.
        assertTrue(open("show").contains("text \"No templates match\""));

        seed(List.of(tools), tpl("Chest", "minecraft:chest", "tools"), tpl("Planks", "minecraft:oak_planks", null, "minecraft:oak_log"),
                tpl("Sticks", "minecraft:stick", null, "minecraft:oak_planks", "minecraft:oak_planks"));
        out = open("show");
        // Chest is in tools, so only the two ungrouped templates are listed, sorted by name.
        assertEquals(List.of("Planks", "Sticks"), listed(out));
        // Each row's result icon is drawn at x 72, four pixels above the row's text line, and
        // shows the result count of 4.
        assertTrue(out.contains("item minecraft:oak_planks x4 at 72,95") && out.contains("item minecraft:stick x4 at 72,123"));
        assertTrue(out.contains("Templates: 2") && out.contains("Hover or select a template"));

        // Selects Planks, the first row.
        run("click 100 101");
        // The pointer is on the Sticks row, so the preview shows the hovered template even though
        // Planks is selected. Slots 0 and 3 are 26 px apart, at y 136 and 162, and the result is
        // drawn at 501,162.
        String hovered = run("show 100 129");
        assertTrue(hovered.contains("item minecraft:oak_planks x1 at 385,136") && hovered.contains("item minecraft:oak_planks x1 at 385,162")
                && hovered.contains("item minecraft:stick x4 at 501,162"), hovered);
        // With no hover, the preview falls back to the selected Planks: its log in slot 0 and its
        // result of four planks.
        String selected = run("show");
        assertTrue(selected.contains("item minecraft:oak_log x1 at 385,136") && selected.contains("item minecraft:oak_planks x4 at 501,162")
                && selected.contains("Selected: 1"), selected);
    }

    @Test void searchMatchesNameResultIdGroupNameAndSpacedItemPath() throws Exception {
        seed(List.of(new TemplateGroup("tools", "Tools")), tpl("Box", "minecraft:chest", null),
                tpl("Wood", "minecraft:oak_planks", null), tpl("Rod", "minecraft:stick", "tools"));
        // Switches the group filter to All, the first dropdown entry, so that the searches cover
        // all three templates.
        open("click 300 73", "click 300 95");
        // Matches the name whatever the case of the letters.
        assertEquals(List.of("Box"), listed(search("BOX")));
        assertEquals(List.of("Box"), listed(search("minecraft:ch")));
        // Rod has no such text in its name or item id, so it is matched through the name of its
        // group, "Tools".
        assertEquals(List.of("Rod"), listed(search("tool")));
        // The underscore in oak_planks is matched by a space in the query.
        assertEquals(List.of("Wood"), listed(search("oak planks")));
        String none = search("zzz");
        assertTrue(listed(none).isEmpty() && none.contains("No templates match"));
        assertEquals(List.of("Box", "Rod", "Wood"), listed(search("")));
    }

    @Test void groupDropdownListsAllUngroupedAndGroupsAndFilters() throws Exception {
        seed(List.of(new TemplateGroup("tools", "Tools"), new TemplateGroup("ores", "Ores")),
                tpl("Box", "minecraft:chest", null), tpl("Rod", "minecraft:stick", "tools"), tpl("Ingot", "minecraft:charcoal", "ores"));
        String out = open("show");
        // The screen opens on the Ungrouped filter.
        assertEquals(List.of("Box"), listed(out));
        assertTrue(out.contains("\"Group: Ungrouped\""));
        out = run("click 300 73", "show");
        // The entries run All, Ungrouped, then the groups by name: Ores comes before Tools even
        // though tools was seeded first.
        assertTrue(out.contains("text \"All\" at 64,91") && out.contains("text \"Ungrouped\" at 64,111")
                && out.contains("text \"Ores\" at 64,131") && out.contains("text \"Tools\" at 64,151"), out);
        out = run("click 300 155", "show");
        assertEquals(List.of("Rod"), listed(out));
        assertTrue(out.contains("\"Group: Tools\""));
        // All lists every template, sorted by name.
        assertEquals(List.of("Box", "Ingot", "Rod"), listed(run("click 300 73", "click 300 95", "show")));
        assertEquals(List.of("Box"), listed(run("click 300 73", "click 300 115", "show")));
    }

    @Test void saveStoresTheCurrentCraftUniquelyNamedInTheActiveRealGroup() throws Exception {
        seed(List.of(new TemplateGroup("tools", "Tools")), tpl("Oak Planks", "minecraft:oak_planks", null));
        // The new save clashes with the stored "Oak Planks", and the active filter is Ungrouped,
        // so it gets " (2)" and no group.
        assertEquals(List.of("Oak Planks", "Oak Planks (2)"), listed(open("click 150 285", "show")));
        assertNull(groupOf("Oak Planks (2)"));
        // With one group, the dropdown rows are All, Ungrouped and Tools, so the click at 135
        // picks Tools. The name becomes " (3)" because the check is against every stored template
        // and not only the shown ones. Only the new one is listed under Tools.
        assertEquals(List.of("Oak Planks (3)"), listed(run("click 300 73", "click 300 135", "click 150 285", "show")));
        assertEquals("tools", groupOf("Oak Planks (3)"));
        assertEquals(3, names().size());
    }

    @Test void renameMakesTheNameUniqueAgainstOthersButKeepsItsOwn() throws Exception {
        seed(List.of(), tpl("Chest", "minecraft:chest", null), tpl("Planks", "minecraft:oak_planks", null));
        // Selects Planks, which is row two after Chest, and opens the rename screen with its
        // current name filled in.
        String out = open("click 100 129", "click 300 285", "show");
        assertTrue(out.contains("screen: RenameTemplateScreen") && out.contains("text \"Planks\" at 206,") && out.contains("\"Rename template\""), out);
        List<String> commands = new ArrayList<>();
        // Six backspaces clear "Planks", which has six characters.
        for (int i = 0; i < 6; i++) commands.add("key BACKSPACE");
        commands.addAll(List.of("type Chest", "click 210 200"));
        assertTrue(run(commands.toArray(String[]::new)).contains("screen: CraftTemplatesScreen"));
        assertEquals(List.of("Chest", "Chest (2)"), names());
        // This renames "Chest (2)", now row two, and confirms without editing. The name stays as
        // it is, because a template's own name does not count as a clash.
        run("click 100 129", "click 300 285", "click 210 200");
        assertEquals(List.of("Chest", "Chest (2)"), names());
    }

    @Test void clickCtrlClickAndCtrlASelectAndDeleteAsksFirst() throws Exception {
        seed(List.of(new TemplateGroup("tools", "Tools")), tpl("Alpha", "minecraft:chest", null), tpl("Beta", "minecraft:stick", null),
                tpl("Delta", "minecraft:chest", "tools"), tpl("Gamma", "minecraft:oak_planks", null));
        // A plain click replaces the selection with one row.
        assertTrue(open("click 100 101", "show").contains("Selected: 1"));
        assertTrue(run("click 100 129 ctrl", "show").contains("Selected: 2"));
        // A ctrl-click on a row that is already selected takes it out again.
        assertTrue(run("click 100 101 ctrl", "show").contains("Selected: 1"));
        // Ctrl+A selects the three listed templates. Delta is in tools, so it is not shown or
        // selected.
        assertTrue(run("key A ctrl", "show").contains("Selected: 3"));
        String out = run("click 400 285", "show");
        // Deleting more than one template opens a confirm screen that states the count.
        assertTrue(out.contains("screen: class_410") && out.contains("Delete 3 templates?"), out);
        // The button at 330,205 cancels, and all four templates remain.
        assertTrue(run("click 330 205").contains("screen: CraftTemplatesScreen"));
        assertEquals(4, names().size());

        // Selects Gamma, the third listed row, and the Delete key asks about that single template
        // by name.
        out = run("click 100 157", "key DELETE", "show");
        assertTrue(out.contains("Delete this template?") && out.contains("text \"Gamma\""), out);
        // The button at 170,205 confirms.
        run("click 170 205");
        assertEquals(List.of("Alpha", "Beta", "Delta"), names());
    }

    @Test void groupScreenAssignsCreatesRenamesAndDeletesGroups() throws Exception {
        seed(List.of(new TemplateGroup("tools", "Tools"), new TemplateGroup("ores", "Ores")),
                tpl("Planks", "minecraft:oak_planks", null), tpl("Sticks", "minecraft:stick", "tools"));
        // Selects Planks and opens the group screen; its target starts at the template's current
        // group.
        String out = open("click 100 101", "click 150 310", "show");
        assertTrue(out.contains("screen: TemplateGroupScreen") && out.contains("\"Target: Ungrouped\"") && out.contains("\"Template groups\""), out);
        // Each click at 200,130 moves the target on one step. Two steps from Ungrouped reach
        // Tools, and the later case shows one step from Tools wraps back to Ungrouped. The click
        // at 200,185 applies the target and returns to the list.
        run("click 200 130", "click 200 130", "click 200 185");
        assertEquals("tools", groupOf("Planks"));

        // Planks now shares tools with Sticks. The two sort to rows one and two, so Sticks is
        // selected at y 129.
        assertTrue(run("click 300 73", "click 300 155", "click 100 129", "click 150 310", "show").contains("\"Target: Tools\""));
        run("click 200 130", "click 200 185");
        assertNull(groupOf("Sticks"));

        // The group delete asks first and names the group.
        out = run("click 400 310", "click 330 215", "show");
        assertTrue(out.contains("Delete this group?") && out.contains("text \"Tools\""), out);
        assertTrue(run("click 170 205").contains("screen: TemplateGroupScreen"));
        assertEquals(List.of("ores=Ores"), groups());
        // Planks was in the deleted tools group and is left with no group.
        assertNull(groupOf("Planks"));

        // Creating a group named like an existing one gets a unique name, "Ores (2)", and the id
        // "ores_2" is built from it.
        run("click 200 155", "type Ores", "click 330 185");
        assertEquals(List.of("ores=Ores", "ores_2=Ores (2)"), groups());
        // The button at 200,215 renames the group with the text typed. Its id stays "ores_2".
        assertTrue(run("click 200 155", "type Gems", "click 200 215", "show").contains("\"Target: Gems\""), "the target follows the renamed group");
        // The groups file is ordered by name, so Gems now comes before Ores.
        assertEquals(List.of("ores_2=Gems", "ores=Ores"), groups());
    }

    @Test void doubleClickLoadsAndClosesHelpShowsOnInfoEscapeAndXGoBack() throws Exception {
        seed(List.of(), tpl("Planks", "minecraft:oak_planks", null));
        // Hovering the info spot at 570,45 shows the help tooltip, and pointing anywhere else does
        // not.
        assertTrue(open("show 570 45").contains("text \"Template book\""));
        assertFalse(run("show 300 200").contains("Template book"));
        // Two clicks on the same row within the 250 ms window pass the stored template to
        // loadTemplate and close the book to its parent.
        run("click 100 101", "click 100 101");
        assertEquals(1, loaded.size());
        assertEquals(TemplateStorage.loadAll().get(0).getId(), loaded.get(0).getId());
        assertSame(parent, game.client.field_1755);
        // Escape also goes back to the parent.
        open("key ESCAPE");
        assertSame(parent, game.client.field_1755);
        // The close button at 578,25 does the same.
        open("click 578 25");
        assertSame(parent, game.client.field_1755);
    }

    @Test void aSlowSecondClickDoesNotLoad() throws Exception {
        AutoCraftTomsAddonClient.getConfig().setTemplateDoubleClickMillis(100);
        seed(List.of(), tpl("Planks", "minecraft:oak_planks", null));
        // The 150 ms wait is longer than the 100 ms window, so the second click counts as a new
        // single click.
        open("click 100 101", "wait 150", "click 100 101");
        assertTrue(loaded.isEmpty());
        assertInstanceOf(CraftTemplatesScreen.class, game.client.field_1755);
    }

    @Test void withoutConfirmDeleteTheDeleteKeyRemovesAtOnce() throws Exception {
        AutoCraftTomsAddonClient.getConfig().setConfirmDelete(false);
        seed(List.of(), tpl("Chest", "minecraft:chest", null), tpl("Planks", "minecraft:oak_planks", null));
        // With the confirm setting off, Delete removes Chest at once and opens no class_410
        // screen.
        String out = open("click 100 101", "key DELETE");
        assertFalse(out.contains("class_410"), out);
        assertInstanceOf(CraftTemplatesScreen.class, game.client.field_1755);
        assertEquals(List.of("Planks"), names());
    }
}
