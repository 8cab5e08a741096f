/*
 * Shows a client-side screen listing saved crafting templates, filtered by a group picked from a
 * dropdown and by a search query, with a 3x3 preview of the hovered or selected template and its
 * result. Setup reloads templates and groups from TemplateStorage and lays out every widget
 * relative to a centred panel. The search listener and dropdown clicks both run
 * refreshFilteredTemplates, which pushes the filtered list into TemplateListWidget. Button
 * callbacks either go through TemplateScreenActions or switch to rename, group or confirmation
 * screens. Deletion rewrites storage and then replaces this screen with a new instance, so the
 * list is rebuilt from storage. onSelectionChanged has to follow any change to the list or
 * selection to keep button states in step.
 */
package com.vallatia.autocrafttomsaddon.client.gui;

import com.vallatia.autocrafttomsaddon.client.AutoCraftTomsAddonClient;
import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;
import com.vallatia.autocrafttomsaddon.client.template.SavedIngredientSlot;
import com.vallatia.autocrafttomsaddon.client.template.TemplateGroup;
import com.vallatia.autocrafttomsaddon.client.template.TemplateScreenActions;
import com.vallatia.autocrafttomsaddon.client.template.TemplateStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

/**
 * Holds its own copies of the templates and groups, refilled each time setup runs.
 * filteredTemplates is derived from templates, activeGroupId and searchQuery, and is always
 * rebuilt in full rather than edited.
 */
@Environment(EnvType.CLIENT)
public class CraftTemplatesScreen extends class_437 {
    /**
     * Fixed panel size. panelX and panelY centre it with integer division, so a window narrower
     * than 540 gives a negative panelX and the panel starts off the left edge.
     */
    private static final int PANEL_WIDTH = 540;
    private static final int PANEL_HEIGHT = 330;
    private static final int PREVIEW_WIDTH = 116;
    private static final int PREVIEW_HEIGHT = 76;
    /**
     * Edge length of one preview slot. Items are drawn 5 px in from the slot corner, so a 16 px
     * item icon leaves 5 px on each side: 5 + 16 + 5 = 26.
     */
    private static final int SLOT_SIZE = 26;
    private static final int INFO_BUTTON_SIZE = 18;
    /**
     * Used both to draw the dropdown rows and to hit-test clicks on them, so drawn rows and
     * clickable rows stay aligned.
     */
    private static final int DROPDOWN_ROW_HEIGHT = 20;
    /**
     * The preview panel takes the rest of the width. It starts 12 px right of the list and is 540
     * - 250 - 28 = 262 px wide.
     */
    private static final int LIST_WIDTH = 250;
    /**
     * Shared by the list, the preview panel and the help tooltip, so the tooltip can centre itself
     * over the preview area.
     */
    private static final int CONTENT_TOP_OFFSET = 76;
    private static final int CONTENT_HEIGHT = 148;

    /**
     * Pseudo group ids for the dropdown's first two rows. saveCurrentCraft never writes either one
     * to a template; they are only compared against activeGroupId.
     */
    private static final String GROUP_ALL = "__all__";
    private static final String GROUP_UNGROUPED = "__ungrouped__";

    /**
     * Restored on close and handed to the rename and group screens as their parent, instead of
     * this screen.
     */
    private final class_437 parent;
    /**
     * May be null. Every use below checks for that first, and a null value leaves save and load
     * doing nothing.
     */
    private final TemplateScreenActions actions;

    private final List<SavedCraftTemplate> templates = new ArrayList<>();
    private final List<SavedCraftTemplate> filteredTemplates = new ArrayList<>();
    private final List<TemplateGroup> groups = new ArrayList<>();

    private TemplateListWidget listWidget;

    private class_342 searchField;
    private class_4185 groupFilterButton;
    private class_4185 infoButton;
    private class_4185 saveButton;
    private class_4185 renameButton;
    private class_4185 groupButton;
    private class_4185 groupOptionsButton;
    private class_4185 deleteButton;

    private int panelX;
    private int panelY;

    private String searchQuery = "";
    private String activeGroupId = GROUP_UNGROUPED;
    /**
     * While true, the preview panel shows no template and mouse clicks are offered to the dropdown
     * before any widget.
     */
    private boolean groupDropdownOpen;

    public CraftTemplatesScreen(class_437 parent, TemplateScreenActions actions) {
        this(parent, actions, null);
    }

    /**
     * A null or blank initialGroupId gives the ungrouped filter. An id naming no group is only
     * corrected in setup, once groups have been loaded.
     */
    public CraftTemplatesScreen(class_437 parent, TemplateScreenActions actions, String initialGroupId) {
        super(class_2561.method_43471("autocrafttomsaddon.templates.title"));
        this.parent = parent;
        this.actions = actions;
        this.activeGroupId = (initialGroupId == null || initialGroupId.isBlank()) ? GROUP_UNGROUPED : initialGroupId;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Reloaded each time setup runs, so templates and groups reflect storage at that moment
        // rather than any earlier in-memory state.
        this.templates.clear();
        this.templates.addAll(TemplateStorage.loadAll());

        this.groups.clear();
        this.groups.addAll(TemplateStorage.loadGroups());

        // Falls back to ungrouped when the remembered group no longer exists. This must come after
        // loadGroups, because findGroup searches this.groups.
        if (!GROUP_ALL.equals(this.activeGroupId)
                && !GROUP_UNGROUPED.equals(this.activeGroupId)
                && findGroup(this.activeGroupId) == null) {
            this.activeGroupId = GROUP_UNGROUPED;
        }

        // Centres the panel. For example, a 640 x 360 window gives panelX = 50 and panelY = 15.
        this.panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        this.panelY = (this.field_22790 - PANEL_HEIGHT) / 2;

        int searchY = this.panelY + 24;
        // 540 - 42 = 498 px ends the field at panelX + 506, leaving an 8 px gap before the 18 px
        // info button at panelX + 514.
        int searchWidth = PANEL_WIDTH - 42;

        this.searchField = new class_342(
                this.field_22793,
                this.panelX + 8,
                searchY,
                searchWidth,
                18,
                class_2561.method_43471("autocrafttomsaddon.templates.search")
        );
        this.searchField.method_1880(64);
        this.searchField.method_1887(class_2561.method_43471("autocrafttomsaddon.templates.search").getString());
        // The text is restored before the listener is attached, so this does not fire the
        // callback. The three calls at the end of setup do that work instead.
        this.searchField.method_1852(this.searchQuery);
        // The order matters. The placeholder is updated first, then the list is refiltered, then
        // button states are recomputed from whatever selection remains after setTemplates.
        this.searchField.method_1863(value -> {
            this.searchQuery = value == null ? "" : value;
            updateSearchSuggestion();
            refreshFilteredTemplates();
            onSelectionChanged();
        });
        method_37063(this.searchField);

        // Does nothing when clicked. render only checks whether the mouse is over it, and shows
        // the help tooltip if so.
        this.infoButton = method_37063(
                class_4185.method_46430(
                                class_2561.method_43470("i"),
                                button -> {
                                }
                        )
                        .method_46434(this.panelX + PANEL_WIDTH - 8 - INFO_BUTTON_SIZE, searchY, INFO_BUTTON_SIZE, INFO_BUTTON_SIZE)
                        .method_46431()
        );

        // Toggles the dropdown. Its label changes only in handleGroupDropdownClick, after a new
        // group is picked.
        this.groupFilterButton = method_37063(
                class_4185.method_46430(
                                getGroupFilterText(),
                                button -> toggleGroupDropdown()
                        )
                        .method_46434(this.panelX + 8, this.panelY + 48, PANEL_WIDTH - 16, 20)
                        .method_46431()
        );

        int listTop = this.panelY + CONTENT_TOP_OFFSET;
        int listHeight = CONTENT_HEIGHT;

        // The list gets this screen as its last argument, then its position is set explicitly to
        // the panel's left column below the filter button.
        this.listWidget = new TemplateListWidget(
                this.field_22787,
                LIST_WIDTH,
                listHeight,
                listTop,
                28,
                this
        );
        this.listWidget.method_46421(this.panelX + 8);
        this.listWidget.method_46419(listTop);
        method_37063(this.listWidget);

        // Two button rows sit near the bottom of the panel: save, rename and delete at panelY +
        // 264, and the group buttons at panelY + 288. The status text sits above them at panelY +
        // 242.
        int templateButtonY = this.panelY + PANEL_HEIGHT - 66;

        this.saveButton = method_37063(
                class_4185.method_46430(
                                class_2561.method_43471("autocrafttomsaddon.templates.save"),
                                button -> saveCurrentCraft()
                        )
                        .method_46434(this.panelX + 60, templateButtonY, 132, 20)
                        .method_46431()
        );

        this.renameButton = method_37063(
                class_4185.method_46430(
                                class_2561.method_43471("autocrafttomsaddon.templates.rename"),
                                button -> renameSelectedTemplate()
                        )
                        .method_46434(this.panelX + 204, templateButtonY, 112, 20)
                        .method_46431()
        );

        this.deleteButton = method_37063(
                class_4185.method_46430(
                                class_2561.method_43471("autocrafttomsaddon.templates.delete"),
                                button -> confirmDeleteSelected()
                        )
                        .method_46434(this.panelX + 328, templateButtonY, 152, 20)
                        .method_46431()
        );

        int groupButtonY = this.panelY + PANEL_HEIGHT - 42;

        this.groupButton = method_37063(
                class_4185.method_46430(
                                class_2561.method_43471("autocrafttomsaddon.templates.group"),
                                button -> manageSelectedTemplateGroup()
                        )
                        .method_46434(this.panelX + 64, groupButtonY, 200, 20)
                        .method_46431()
        );

        this.groupOptionsButton = method_37063(
                class_4185.method_46430(
                                class_2561.method_43471("autocrafttomsaddon.templates.group_options"),
                                button -> openGroupOptions()
                        )
                        .method_46434(this.panelX + 276, groupButtonY, 200, 20)
                        .method_46431()
        );

        // Small close control in the top-right corner. Clicking it runs the same close path as the
        // screen itself, going back to parent.
        method_37063(new class_339(
                this.panelX + PANEL_WIDTH - 16,
                this.panelY + 6,
                10,
                10,
                class_2561.method_43470("x")
        ) {
            @Override
            protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                // Drawn brighter while the mouse is over it.
                int color = method_49606() ? 0xFFFFFFFF : 0xFFB8B8B8;
                context.method_25303(class_310.method_1551().field_1772, "x", method_46426() + 2, method_46427() + 1, color);
            }

            @Override
            public void method_25348(double mouseX, double mouseY) {
                CraftTemplatesScreen.this.method_25419();
            }

            @Override
            public void method_47399(class_6382 builder) {
                method_37021(builder);
            }
        });

        // Initial pass, because setting the search text above did not trigger the listener.
        updateSearchSuggestion();
        refreshFilteredTemplates();
        onSelectionChanged();
    }

    // Drawn once, at the top of render: the base render would otherwise draw it again over the panel.
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Calls the base class's background directly, because this class overrides that method
        // with an empty one.
        super.method_25420(context, mouseX, mouseY, deltaTicks);

        // Two fills inset by 1 px give the panel a dark border around a slightly lighter body.
        context.method_25294(this.panelX, this.panelY, this.panelX + PANEL_WIDTH, this.panelY + PANEL_HEIGHT, 0xDD101010);
        context.method_25294(
                this.panelX + 1,
                this.panelY + 1,
                this.panelX + PANEL_WIDTH - 1,
                this.panelY + PANEL_HEIGHT - 1,
                0xCC1E1E1E
        );

        context.method_27535(
                this.field_22793,
                this.field_22785,
                this.panelX + 8,
                this.panelY + 8,
                0xFFFFFF
        );

        // Cleared before the widgets draw and read after they draw, so the preview only uses hover
        // state that was set during this frame's draw.
        if (this.listWidget != null) {
            this.listWidget.clearHoveredTemplate();
        }

        super.method_25394(context, mouseX, mouseY, deltaTicks);

        // Drawn after the widgets, so the empty message and the count sit on top of the list area.
        renderEmptyState(context);
        renderSelectionStatus(context);

        SavedCraftTemplate previewTemplate = null;

        // The dropdown opens at panelY + 70 and overlaps the preview area, so no template is
        // previewed while it is open.
        if (!this.groupDropdownOpen && this.listWidget != null) {
            SavedCraftTemplate hovered = this.listWidget.getHoveredTemplate();
            previewTemplate = hovered != null ? hovered : this.listWidget.getSelectedTemplate();
        }

        renderTemplatePreviewPanel(context, previewTemplate);

        // Drawn after the preview, so the open dropdown covers it.
        if (this.groupDropdownOpen) {
            renderGroupDropdown(context, mouseX, mouseY);
        }

        if (this.infoButton != null && this.infoButton.method_49606()) {
            renderHelpTooltip(context);
        }
    }

    /**
     * Draws nothing while any template passes the filters. Otherwise it tells apart an empty store
     * from a search or group filter that matched nothing.
     */
    private void renderEmptyState(class_332 context) {
        if (this.listWidget == null || !this.filteredTemplates.isEmpty()) {
            return;
        }

        class_2561 empty = this.templates.isEmpty()
                ? class_2561.method_43471("autocrafttomsaddon.templates.empty")
                : class_2561.method_43471("autocrafttomsaddon.templates.search_empty");

        // Centres the text in the 250 px list column. Text wider than the column gets a negative
        // offset and starts left of the list.
        int emptyX = this.panelX + 8 + (LIST_WIDTH - this.field_22793.method_27525(empty)) / 2;
        int emptyY = this.panelY + 142;

        context.method_27535(this.field_22793, empty, emptyX, emptyY, 0x9F9F9F);
    }

    private void renderSelectionStatus(class_332 context) {
        // Shows the visible count in grey when nothing is selected, and the selected count in blue
        // otherwise.
        int selectedCount = this.listWidget == null ? 0 : this.listWidget.getSelectedCount();
        class_2561 text;

        if (selectedCount <= 0) {
            text = class_2561.method_43469(
                    "autocrafttomsaddon.templates.visible_count",
                    this.filteredTemplates.size()
            );
        } else {
            text = class_2561.method_43469(
                    "autocrafttomsaddon.templates.selected_count",
                    selectedCount
            );
        }

        context.method_27535(
                this.field_22793,
                text,
                this.panelX + 8,
                this.panelY + PANEL_HEIGHT - 88,
                selectedCount <= 0 ? 0x8F8F8F : 0x80BFFF
        );
    }

    private void renderGroupDropdown(class_332 context, int mouseX, int mouseY) {
        // Rows are All, Ungrouped, then each valid group. With three groups that makes 5 rows and
        // a height of 100 px.
        List<String> ids = getFilterGroupIds();

        int x = getGroupDropdownX();
        int y = getGroupDropdownY();
        int width = getGroupDropdownWidth();
        int height = ids.size() * DROPDOWN_ROW_HEIGHT;

        // Pushes a transform moved 300 along the depth axis, popped at the end, so the dropdown is
        // layered in front of what was drawn earlier.
        context.method_51448().method_22903();
        context.method_51448().method_46416(0.0F, 0.0F, 300.0F);

        context.method_25294(x, y, x + width, y + height, 0xFF101010);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF2A2A2A);

        for (int i = 0; i < ids.size(); i++) {
            int rowY = y + i * DROPDOWN_ROW_HEIGHT;
            boolean hovered = mouseX >= x
                    && mouseX < x + width
                    && mouseY >= rowY
                    && mouseY < rowY + DROPDOWN_ROW_HEIGHT;
            boolean selected = ids.get(i).equals(this.activeGroupId);

            // A selected row takes priority over a hovered one. Rows that are neither get no fill
            // at all.
            int color = selected ? 0xAA3F5F7F : hovered ? 0x66333333 : 0x00000000;

            if (color != 0x00000000) {
                context.method_25294(x + 1, rowY + 1, x + width - 1, rowY + DROPDOWN_ROW_HEIGHT - 1, color);
            }

            context.method_27535(
                    this.field_22793,
                    class_2561.method_43470(getGroupName(ids.get(i))),
                    x + 6,
                    rowY + 6,
                    selected ? 0xFFFFFF : 0xCFCFCF
            );
        }

        context.method_51448().method_22909();
    }

    /**
     * Centred on the preview area. previewX = panelX + 270, x = previewX + (262 - 230) / 2 =
     * previewX + 16, and y = previewY + (148 - 74) / 2 = previewY + 37.
     */
    private void renderHelpTooltip(class_332 context) {
        int width = 230;
        int height = 74;

        int previewX = this.panelX + 8 + LIST_WIDTH + 12;
        int previewY = this.panelY + CONTENT_TOP_OFFSET;
        int previewWidth = PANEL_WIDTH - LIST_WIDTH - 28;
        int previewHeight = CONTENT_HEIGHT;

        int x = previewX + (previewWidth - width) / 2;
        int y = previewY + (previewHeight - height) / 2;

        // Clamps to a 4 px screen margin. The right-edge check runs after the left one, so on a
        // screen narrower than 238 px the right edge wins.
        if (x < 4) {
            x = 4;
        }

        if (x + width > this.field_22789 - 4) {
            x = this.field_22789 - width - 4;
        }

        if (y < 4) {
            y = 4;
        }

        if (y + height > this.field_22790 - 4) {
            y = this.field_22790 - height - 4;
        }

        context.method_51448().method_22903();
        // Depth 500 is above the dropdown's 300, so the tooltip covers an open dropdown.
        context.method_51448().method_46416(0.0F, 0.0F, 500.0F);

        context.method_25294(x, y, x + width, y + height, 0xFF101010);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF2A2A2A);

        // The light top and left edges and the dark bottom and right edges give a raised bevel.
        context.method_25294(x, y, x + width, y + 1, 0xFF777777);
        context.method_25294(x, y + height - 1, x + width, y + height, 0xFF050505);
        context.method_25294(x, y, x + 1, y + height, 0xFF777777);
        context.method_25294(x + width - 1, y, x + width, y + height, 0xFF050505);

        context.method_27535(
                this.field_22793,
                class_2561.method_43471("autocrafttomsaddon.templates.help_title"),
                x + 6,
                y + 6,
                0xFFFFFF
        );

        // The four help lines sit 12 px apart, starting 14 px below the title.
        context.method_27535(
                this.field_22793,
                class_2561.method_43471("autocrafttomsaddon.templates.help_ctrl_click"),
                x + 6,
                y + 20,
                0xD0D0D0
        );

        context.method_27535(
                this.field_22793,
                class_2561.method_43471("autocrafttomsaddon.templates.help_ctrl_a"),
                x + 6,
                y + 32,
                0xD0D0D0
        );

        context.method_27535(
                this.field_22793,
                class_2561.method_43471("autocrafttomsaddon.templates.help_delete"),
                x + 6,
                y + 44,
                0xD0D0D0
        );

        context.method_27535(
                this.field_22793,
                class_2561.method_43471("autocrafttomsaddon.templates.help_escape"),
                x + 6,
                y + 56,
                0xD0D0D0
        );

        context.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (this.groupDropdownOpen && handleGroupDropdownClick(mouseX, mouseY)) {
            return true;
        }

        boolean handled = super.method_25402(mouseX, mouseY, button);

        if (!handled && this.groupDropdownOpen) {
            this.groupDropdownOpen = false;
            return true;
        }

        return handled;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Takes focus away from the search field first so the key press isn't treated as text
        // editing, then selects every visible row and refreshes the button states.
        if (class_437.method_25441() && keyCode == GLFW.GLFW_KEY_A) {
            if (this.searchField != null) {
                this.searchField.method_25365(false);
            }

            if (this.listWidget != null) {
                this.listWidget.selectAllVisible();
                onSelectionChanged();
            }

            return true;
        }

        // Only intercepted while something is selected. With no selection, Delete passes on and
        // still edits the search text. With a selection it deletes (after the confirmation when
        // confirmDelete is on) even while the field has focus.
        if (keyCode == GLFW.GLFW_KEY_DELETE && this.listWidget != null && this.listWidget.getSelectedCount() > 0) {
            confirmDeleteSelected();
            return true;
        }

        // Any other key, including Delete with nothing selected, gets the default handling.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Rename needs exactly one selection, group and delete need at least one, group options is
     * always on, and save depends on actions. For example, with 3 rows selected, rename is off
     * while group and delete are on.
     */
    public void onSelectionChanged() {
        int selectedCount = this.listWidget == null ? 0 : this.listWidget.getSelectedCount();
        boolean hasSelection = selectedCount > 0;
        boolean singleSelection = selectedCount == 1;

        if (this.renameButton != null) {
            this.renameButton.field_22763 = singleSelection;
        }

        if (this.groupButton != null) {
            this.groupButton.field_22763 = hasSelection;
        }

        if (this.groupOptionsButton != null) {
            this.groupOptionsButton.field_22763 = true;
        }

        if (this.deleteButton != null) {
            this.deleteButton.field_22763 = hasSelection;
        }

        if (this.saveButton != null) {
            this.saveButton.field_22763 = this.actions != null && this.actions.canSaveCurrentCraft();
        }
    }

    /**
     * Passes the widget's selected template to actions, then closes back to the parent. With no
     * actions, no list or no selection, it does nothing.
     */
    public void loadSelectedTemplate() {
        if (this.actions == null || this.listWidget == null) {
            return;
        }

        SavedCraftTemplate selected = this.listWidget.getSelectedTemplate();

        if (selected == null) {
            return;
        }

        this.actions.loadTemplate(selected);
        method_25419();
    }

    /**
     * Checks canSaveCurrentCraft again here because the button's state is only updated in
     * onSelectionChanged. A null created template aborts without changing anything.
     */
    private void saveCurrentCraft() {
        if (this.actions == null || !this.actions.canSaveCurrentCraft()) {
            return;
        }

        SavedCraftTemplate created = this.actions.createTemplateFromCurrentCraft();

        if (created == null) {
            return;
        }

        // Makes the name unique against the full template list, not just the visible ones.
        created.setDisplayName(TemplateStorage.makeUniqueName(this.templates, created.getDisplayName()));

        // A real group filter puts the new template in that group, so it shows up under the
        // current filter. With All or Ungrouped selected, the group stays unset.
        if (!GROUP_ALL.equals(this.activeGroupId) && !GROUP_UNGROUPED.equals(this.activeGroupId)) {
            created.setGroupId(this.activeGroupId);
        }

        this.templates.add(created);
        // Writes the whole list back, then refilters so the new entry appears if it matches the
        // search.
        TemplateStorage.saveAll(this.templates);
        refreshFilteredTemplates();
        onSelectionChanged();
    }

    private void renameSelectedTemplate() {
        if (this.field_22787 == null || this.listWidget == null) {
            return;
        }

        SavedCraftTemplate selected = this.listWidget.getSelectedTemplate();

        if (selected == null) {
            return;
        }

        // Passes this screen's parent, not this screen, together with the active group id.
        this.field_22787.method_1507(new RenameTemplateScreen(
                this.parent,
                this.actions,
                selected,
                this.activeGroupId
        ));
    }

    private void manageSelectedTemplateGroup() {
        if (this.field_22787 == null || this.listWidget == null) {
            return;
        }

        // Any number of selected templates is handed to the group screen. An empty selection opens
        // nothing.
        List<SavedCraftTemplate> selected = this.listWidget.getSelectedTemplates();

        if (selected.isEmpty()) {
            return;
        }

        this.field_22787.method_1507(new TemplateGroupScreen(
                this.parent,
                this.actions,
                selected,
                this.activeGroupId
        ));
    }

    private void openGroupOptions() {
        if (this.field_22787 == null) {
            return;
        }

        // An empty template list is passed here, unlike manageSelectedTemplateGroup, which passes
        // the selection.
        this.field_22787.method_1507(new TemplateGroupScreen(
                this.parent,
                this.actions,
                List.of(),
                this.activeGroupId
        ));
    }

    private void confirmDeleteSelected() {
        if (this.listWidget == null) {
            return;
        }

        List<SavedCraftTemplate> selected = this.listWidget.getSelectedTemplates();

        if (selected.isEmpty()) {
            return;
        }

        int count = selected.size();
        // For one template, the title is generic and the message is its name, or "Unnamed
        // Template" when the name is null. For several, both texts carry the count.
        class_2561 title = count == 1
                ? class_2561.method_43471("autocrafttomsaddon.templates.delete_confirm_title")
                : class_2561.method_43469("autocrafttomsaddon.templates.delete_multi_confirm_title", count);
        class_2561 message = count == 1
                ? class_2561.method_43470(selected.get(0).getDisplayName() == null ? "Unnamed Template" : selected.get(0).getDisplayName())
                : class_2561.method_43469("autocrafttomsaddon.templates.delete_multi_confirm_message", count);

        // Deletion works by id, collected now before any confirmation. Selected templates with a
        // null id are never removed.
        Set<String> idsToDelete = new HashSet<>();

        for (SavedCraftTemplate template : selected) {
            if (template != null && template.getId() != null) {
                idsToDelete.add(template.getId());
            }
        }

        // With confirmDelete off, the selection goes at once, as on a confirmed answer.
        if (!AutoCraftTomsAddonClient.getConfig().isConfirmDelete()) {
            finishDelete(true, idsToDelete);
            return;
        }

        // Both answers go to finishDelete, which receives the choice as a boolean.
        class_410 confirmScreen = new class_410(
                confirmed -> finishDelete(confirmed, idsToDelete),
                title,
                message
        );

        if (this.field_22787 != null) {
            this.field_22787.method_1507(confirmScreen);
        }
    }

    /**
     * Removes every template whose id is in the set and writes the list to storage. On cancel, or
     * with an empty set, nothing is removed or saved.
     */
    private void finishDelete(boolean confirmed, Set<String> idsToDelete) {
        if (confirmed && !idsToDelete.isEmpty()) {
            this.templates.removeIf(candidate -> candidate != null
                    && candidate.getId() != null
                    && idsToDelete.contains(candidate.getId()));
            TemplateStorage.saveAll(this.templates);
        }

        if (this.field_22787 != null) {
            // Always opens a new instance with the same group filter, whatever the answer. That
            // reloads from storage, and the search text starts empty.
            this.field_22787.method_1507(new CraftTemplatesScreen(this.parent, this.actions, this.activeGroupId));
        }
    }

    private void toggleGroupDropdown() {
        this.groupDropdownOpen = !this.groupDropdownOpen;
    }

    /**
     * Hit-tests against the same rows renderGroupDropdown draws. For example, with y = panelY +
     * 70, a click at panelY + 115 gives (115 - 70) / 20 = 2, the third row, which is the first
     * real group.
     */
    private boolean handleGroupDropdownClick(double mouseX, double mouseY) {
        int x = getGroupDropdownX();
        int y = getGroupDropdownY();
        int width = getGroupDropdownWidth();
        List<String> ids = getFilterGroupIds();

        // Clicks outside the dropdown return false, so the normal click handling runs.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + ids.size() * DROPDOWN_ROW_HEIGHT) {
            return false;
        }

        int index = (int) ((mouseY - y) / DROPDOWN_ROW_HEIGHT);

        if (index >= 0 && index < ids.size()) {
            // Picking a row updates the filter button label, refilters, and recomputes button
            // states. The dropdown closes.
            this.activeGroupId = ids.get(index);
            this.groupDropdownOpen = false;

            if (this.groupFilterButton != null) {
                this.groupFilterButton.method_25355(getGroupFilterText());
            }

            refreshFilteredTemplates();
            onSelectionChanged();
            return true;
        }

        return false;
    }

    private int getGroupDropdownX() {
        return this.panelX + 8;
    }

    private int getGroupDropdownY() {
        // panelY + 70 sits 2 px below the filter button, whose bottom is at panelY + 48 + 20 = 68.
        return this.panelY + 70;
    }

    private int getGroupDropdownWidth() {
        return PANEL_WIDTH - 16;
    }

    /**
     * Order is All, Ungrouped, then groups in stored order. Groups that are null or have a null or
     * blank id are left out.
     */
    private List<String> getFilterGroupIds() {
        List<String> ids = new ArrayList<>();
        ids.add(GROUP_ALL);
        ids.add(GROUP_UNGROUPED);

        for (TemplateGroup group : this.groups) {
            if (group != null && group.getId() != null && !group.getId().isBlank()) {
                ids.add(group.getId());
            }
        }

        return ids;
    }

    private class_2561 getGroupFilterText() {
        return class_2561.method_43469(
                "autocrafttomsaddon.templates.group_filter",
                getActiveGroupName()
        );
    }

    private String getActiveGroupName() {
        return getGroupName(this.activeGroupId);
    }

    /**
     * The pseudo ids use translated labels. An id matching no group, or a group with a null name,
     * shows as "Group".
     */
    private String getGroupName(String groupId) {
        if (GROUP_ALL.equals(groupId)) {
            return class_2561.method_43471("autocrafttomsaddon.templates.group_all").getString();
        }

        if (GROUP_UNGROUPED.equals(groupId)) {
            return class_2561.method_43471("autocrafttomsaddon.templates.group_ungrouped").getString();
        }

        TemplateGroup group = findGroup(groupId);
        return group == null || group.getName() == null ? "Group" : group.getName();
    }

    /**
     * Linear search that returns the first group with an equal id. A null id returns null without
     * searching.
     */
    private TemplateGroup findGroup(String groupId) {
        if (groupId == null) {
            return null;
        }

        for (TemplateGroup group : this.groups) {
            if (group != null && groupId.equals(group.getId())) {
                return group;
            }
        }

        return null;
    }

    private void refreshFilteredTemplates() {
        this.filteredTemplates.clear();

        // The query is trimmed and lowercased once here. matchesSearch expects it in that form and
        // lowercases only the template side.
        String query = this.searchQuery == null ? "" : this.searchQuery.trim().toLowerCase(Locale.ROOT);

        for (SavedCraftTemplate template : this.templates) {
            if (!matchesGroup(template)) {
                continue;
            }

            // An empty query skips the search check entirely, so only the group filter applies.
            if (!query.isEmpty() && !matchesSearch(template, query)) {
                continue;
            }

            this.filteredTemplates.add(template);
        }

        if (this.listWidget != null) {
            this.listWidget.setTemplates(this.filteredTemplates);
        }
    }

    /**
     * Null templates pass. With All, everything passes. With Ungrouped, only a null or blank group
     * id passes. Otherwise the ids must be exactly equal, so a template whose group was deleted
     * appears only under All.
     */
    private boolean matchesGroup(SavedCraftTemplate template) {
        if (template == null || GROUP_ALL.equals(this.activeGroupId)) {
            return true;
        }

        String groupId = template.getGroupId();

        if (GROUP_UNGROUPED.equals(this.activeGroupId)) {
            return groupId == null || groupId.isBlank();
        }

        return groupId != null && groupId.equals(this.activeGroupId);
    }

    /**
     * Tries the display name, the raw result item id, the group name, and finally the item path
     * with underscores turned into spaces. For example, "minecraft:oak_planks" matches the query
     * "oak planks" only through that last check.
     */
    private boolean matchesSearch(SavedCraftTemplate template, String query) {
        if (template == null || query == null || query.isBlank()) {
            return true;
        }

        String displayName = template.getDisplayName() == null ? "" : template.getDisplayName();

        if (displayName.toLowerCase(Locale.ROOT).contains(query)) {
            return true;
        }

        String resultItemId = template.getResultItemId() == null ? "" : template.getResultItemId();

        if (resultItemId.toLowerCase(Locale.ROOT).contains(query)) {
            return true;
        }

        String groupName = getTemplateGroupName(template);

        if (groupName.toLowerCase(Locale.ROOT).contains(query)) {
            return true;
        }

        // If the id fails to parse, the parse returns null and this last check compares against an
        // empty path.
        class_2960 id = class_2960.method_12829(resultItemId);
        String itemPath = id == null ? "" : id.method_12832().replace('_', ' ');
        return itemPath.toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * Ungrouped templates use the translated Ungrouped label, so searching for that label finds
     * them. A group id with no matching group yields an empty name.
     */
    private String getTemplateGroupName(SavedCraftTemplate template) {
        if (template == null || template.getGroupId() == null || template.getGroupId().isBlank()) {
            return class_2561.method_43471("autocrafttomsaddon.templates.group_ungrouped").getString();
        }

        TemplateGroup group = findGroup(template.getGroupId());
        return group == null || group.getName() == null ? "" : group.getName();
    }

    /**
     * Layout for the grid: contentWidth = 78 + 38 + 26 = 142 and gridX = previewX + (262 - 142) /
     * 2 = previewX + 60. The arrow sits at gridX + 90 and the result slot at gridX + 116, one slot
     * lower than the grid top.
     */
    private void renderTemplatePreviewPanel(class_332 context, SavedCraftTemplate template) {
        int previewX = this.panelX + 8 + LIST_WIDTH + 12;
        int previewY = this.panelY + CONTENT_TOP_OFFSET;
        int previewWidth = PANEL_WIDTH - LIST_WIDTH - 28;
        int previewHeight = CONTENT_HEIGHT;

        context.method_25294(
                previewX,
                previewY,
                previewX + previewWidth,
                previewY + previewHeight,
                0xAA111111
        );

        context.method_25294(
                previewX + 1,
                previewY + 1,
                previewX + previewWidth - 1,
                previewY + previewHeight - 1,
                0xAA1F1F1F
        );

        context.method_25294(previewX, previewY, previewX + previewWidth, previewY + 1, 0xFF555555);
        context.method_25294(
                previewX,
                previewY + previewHeight - 1,
                previewX + previewWidth,
                previewY + previewHeight,
                0xFF050505
        );
        context.method_25294(previewX, previewY, previewX + 1, previewY + previewHeight, 0xFF555555);
        context.method_25294(
                previewX + previewWidth - 1,
                previewY,
                previewX + previewWidth,
                previewY + previewHeight,
                0xFF050505
        );

        class_2561 title = class_2561.method_43471("autocrafttomsaddon.templates.preview");
        context.method_27535(this.field_22793, title, previewX + 8, previewY + 8, 0xFFFFFF);

        // With no template to show, only the frame, the title and a centred placeholder line are
        // drawn.
        if (template == null) {
            class_2561 empty = class_2561.method_43471("autocrafttomsaddon.templates.preview_empty");
            int emptyX = previewX + (previewWidth - this.field_22793.method_27525(empty)) / 2;
            int emptyY = previewY + previewHeight / 2 - 4;
            context.method_27535(this.field_22793, empty, emptyX, emptyY, 0x8F8F8F);
            return;
        }

        int gridSize = SLOT_SIZE * 3;
        int resultSize = SLOT_SIZE;
        int contentWidth = gridSize + 38 + resultSize;
        int gridX = previewX + (previewWidth - contentWidth) / 2;
        int gridY = previewY + 40;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int slotX = gridX + col * SLOT_SIZE;
                int slotY = gridY + row * SLOT_SIZE;

                drawPreviewSlot(context, slotX, slotY);

                // Slots are numbered row by row, 0 to 8. For example, row 1, column 2 is index 5.
                class_1799 stack = getIngredientStack(template, row * 3 + col);

                if (!stack.method_7960()) {
                    int itemX = slotX + 5;
                    int itemY = slotY + 5;
                    // Draws the item, then the overlay that uses the font, at the same 5 px inset.
                    context.method_51427(stack, itemX, itemY);
                    context.method_51431(this.field_22793, stack, itemX, itemY);
                }
            }
        }

        int arrowX = gridX + gridSize + 12;
        int arrowY = gridY + gridSize / 2 - 4;
        context.method_25303(this.field_22793, "→", arrowX, arrowY, 0xCFCFCF);

        int resultSlotX = gridX + gridSize + 38;
        int resultSlotY = gridY + (gridSize - resultSize) / 2;

        drawPreviewSlot(context, resultSlotX, resultSlotY);

        class_1799 resultStack = createResultStack(template);

        if (!resultStack.method_7960()) {
            int itemX = resultSlotX + 5;
            int itemY = resultSlotY + 5;
            context.method_51427(resultStack, itemX, itemY);
            context.method_51431(this.field_22793, resultStack, itemX, itemY);
        }
    }

    private void drawPreviewSlot(class_332 context, int x, int y) {
        context.method_25294(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFF050505);
        context.method_25294(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF3A3A3A);

        context.method_25294(x + 1, y + 1, x + SLOT_SIZE - 1, y + 2, 0xFF5C5C5C);
        context.method_25294(x + 1, y + 1, x + 2, y + SLOT_SIZE - 1, 0xFF5C5C5C);

        context.method_25294(x + 1, y + SLOT_SIZE - 2, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF1C1C1C);
        context.method_25294(x + SLOT_SIZE - 2, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF1C1C1C);
    }

    /**
     * Looks up the stored ingredient entry whose slot index matches. If none matches, or the list
     * is null, an empty stack is returned. When several entries share an index, only one is shown.
     */
    private class_1799 getIngredientStack(SavedCraftTemplate template, int slotIndex) {
        if (template.getIngredients() == null) {
            return class_1799.field_8037;
        }

        return template.getIngredients()
                .stream()
                .filter(slot -> slot != null && slot.getSlotIndex() == slotIndex)
                .min(Comparator.comparingInt(SavedIngredientSlot::getSlotIndex))
                .map(this::createIngredientStack)
                .orElse(class_1799.field_8037);
    }

    private class_1799 createIngredientStack(SavedIngredientSlot slot) {
        // A null, blank or air id gives an empty stack, as does an id that fails to parse or isn't
        // in the item registry.
        if (slot.getItemId() == null || slot.getItemId().isBlank() || "minecraft:air".equals(slot.getItemId())) {
            return class_1799.field_8037;
        }

        class_2960 id = class_2960.method_12829(slot.getItemId());

        if (id == null || !class_7923.field_41178.method_10250(id)) {
            return class_1799.field_8037;
        }

        class_1792 item = class_7923.field_41178.method_10223(id);
        // A count of zero or below is raised to 1, so a stored item still appears in the preview.
        return new class_1799(item, Math.max(slot.getCount(), 1));
    }

    private class_1799 createResultStack(SavedCraftTemplate template) {
        if (template.getResultItemId() == null || template.getResultItemId().isBlank()) {
            return class_1799.field_8037;
        }

        class_2960 id = class_2960.method_12829(template.getResultItemId());

        if (id == null || !class_7923.field_41178.method_10250(id)) {
            return class_1799.field_8037;
        }

        class_1792 item = class_7923.field_41178.method_10223(id);
        // Same rules as ingredients: an unknown or unparseable result id gives an empty slot, and
        // the count is at least 1.
        return new class_1799(item, Math.max(template.getResultCount(), 1));
    }

    /**
     * Shows the placeholder only while the field is empty, and clears it once text is typed so it
     * isn't drawn beside the typed text.
     */
    private void updateSearchSuggestion() {
        if (this.searchField == null) {
            return;
        }

        if (this.searchField.method_1882().isBlank()) {
            this.searchField.method_1887(class_2561.method_43471("autocrafttomsaddon.templates.search").getString());
        } else {
            this.searchField.method_1887("");
        }
    }
}
