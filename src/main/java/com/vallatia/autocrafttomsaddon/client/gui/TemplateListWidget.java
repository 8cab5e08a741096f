/*
 * Shows saved craft templates as a scrolling list and tracks a multi-selection by template id, so
 * the selection survives the list being rebuilt. setTemplates replaces all entries and then drops
 * selected ids that are no longer shown. Each selection change re-points the vanilla selected
 * entry at the first selected row. While rendering, entries record the hovered template, and they
 * turn left clicks into a single selection or, with the modifier held, a toggled one. A second
 * plain click inside the configured double-click window asks the owning screen to load the
 * selected template.
 */
package com.vallatia.autocrafttomsaddon.client.gui;

import com.vallatia.autocrafttomsaddon.client.AutoCraftTomsAddonClient;
import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class TemplateListWidget extends class_350<TemplateListWidget.TemplateEntry> {
    private final CraftTemplatesScreen owner;
    /**
     * Ids are kept rather than entries because every setTemplates call creates new entries, and
     * the set holds each id at most once.
     */
    private final Set<String> selectedTemplateIds = new LinkedHashSet<String>();
    /**
     * Shared by all entries, so a quick click on a different row also counts as a double click;
     * only plain clicks update it.
     */
    private long lastClickTime;
    /**
     * Set while the hovered row renders and not cleared when the mouse leaves; it stays until
     * clearHoveredTemplate, setTemplates or removeSelectedTemplates resets it.
     */
    private SavedCraftTemplate hoveredTemplate;

    public TemplateListWidget(class_310 minecraft, int width, int height, int top, int itemHeight, CraftTemplatesScreen owner) {
        super(minecraft, width, height, top, itemHeight);
        this.owner = owner;
    }

    public void setTemplates(List<SavedCraftTemplate> templates) {
        Set<String> visibleIds = new HashSet<String>();
        this.method_25339();
        this.hoveredTemplate = null;
        for (SavedCraftTemplate template : templates) {
            if (template == null) continue;
            if (template.getId() != null) {
                visibleIds.add(template.getId());
            }
            this.method_25321(new TemplateEntry(template));
        }
        // Ids of templates not in the new list are dropped, so filtering the list also deselects
        // hidden templates; e.g. selection {a, b} with new list [b, c] leaves {b}. The owner is
        // not notified here.
        this.selectedTemplateIds.removeIf(id -> id == null || !visibleIds.contains(id));
        this.syncVanillaSelectedEntry();
    }

    /**
     * Returns null both when nothing is selected and when more than one template is selected.
     */
    public SavedCraftTemplate getSelectedTemplate() {
        List<SavedCraftTemplate> selected = this.getSelectedTemplates();
        return selected.size() == 1 ? selected.get(0) : null;
    }

    /**
     * Walks the entries in list order, so the result follows display order, not click order;
     * entries sharing one id are all returned.
     */
    public List<SavedCraftTemplate> getSelectedTemplates() {
        ArrayList<SavedCraftTemplate> selected = new ArrayList<SavedCraftTemplate>();
        for (TemplateEntry entry : this.method_25396()) {
            if (entry.template == null || entry.template.getId() == null || !this.selectedTemplateIds.contains(entry.template.getId())) continue;
            selected.add(entry.template);
        }
        return selected;
    }

    public int getSelectedCount() {
        return this.getSelectedTemplates().size();
    }

    public SavedCraftTemplate getHoveredTemplate() {
        return this.hoveredTemplate;
    }

    public void clearHoveredTemplate() {
        this.hoveredTemplate = null;
    }

    public void clearSelection() {
        this.selectedTemplateIds.clear();
        this.method_25313(null);
        this.owner.onSelectionChanged();
    }

    /**
     * Clears selection state only; the entries stay in the list until setTemplates is called
     * again.
     */
    public void removeSelectedTemplates() {
        this.selectedTemplateIds.clear();
        this.method_25313(null);
        this.hoveredTemplate = null;
        this.owner.onSelectionChanged();
    }

    public void selectAllVisible() {
        this.selectedTemplateIds.clear();
        for (TemplateEntry entry : this.method_25396()) {
            // Entries without an id cannot be selected and are skipped.
            if (entry.template == null || entry.template.getId() == null) continue;
            this.selectedTemplateIds.add(entry.template.getId());
        }
        this.syncVanillaSelectedEntry();
        this.owner.onSelectionChanged();
    }

    @Override
    public void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }

    @Override
    public int method_25322() {
        // The value is the widget width less 12, e.g. a width of 200 gives 188.
        return this.field_22758 - 12;
    }

    private boolean isSelected(TemplateEntry entry) {
        return entry != null && entry.template != null && entry.template.getId() != null && this.selectedTemplateIds.contains(entry.template.getId());
    }

    /**
     * Replaces the whole selection with this entry; an entry without an id clears the selection
     * instead.
     */
    private void setSingleSelection(TemplateEntry entry) {
        this.selectedTemplateIds.clear();
        if (entry != null && entry.template != null && entry.template.getId() != null) {
            this.selectedTemplateIds.add(entry.template.getId());
            this.method_25313(entry);
        } else {
            this.method_25313(null);
        }
    }

    /**
     * Adds or removes only this entry's id and leaves the other selected ids alone; entries
     * without an id are ignored.
     */
    private void toggleSelection(TemplateEntry entry) {
        if (entry == null || entry.template == null || entry.template.getId() == null) {
            return;
        }
        String id = entry.template.getId();
        if (this.selectedTemplateIds.contains(id)) {
            this.selectedTemplateIds.remove(id);
        } else {
            this.selectedTemplateIds.add(id);
        }
        this.syncVanillaSelectedEntry();
    }

    // The vanilla selected entry mirrors the first entry of the multi-selection.
    private void syncVanillaSelectedEntry() {
        for (TemplateEntry entry : this.method_25396()) {
            if (!this.isSelected(entry)) continue;
            this.method_25313(entry);
            return;
        }
        this.method_25313(null);
    }

    @Override
    @Nullable
    public class_364 method_25399() {
        return super.method_25336();
    }

    @Environment(EnvType.CLIENT)
    public class TemplateEntry extends class_350.class_351<TemplateEntry> {
        private final SavedCraftTemplate template;

        private TemplateEntry(SavedCraftTemplate template) {
            this.template = template;
        }

        @Override
        public void method_25343(class_332 guiGraphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickProgress) {
            if (hovered) {
                TemplateListWidget.this.hoveredTemplate = this.template;
            }

            boolean selected = TemplateListWidget.this.isSelected(this);
            // Selection takes precedence over hover; the colours are ARGB with partial alpha, and
            // the fill stops one pixel short to leave a gap between rows.
            int backgroundColor = selected ? 0xAA4A4A4A : (hovered ? 0x66333333 : 0x441A1A1A);
            guiGraphics.method_25294(x, y, x + entryWidth, y + entryHeight - 1, backgroundColor);
            if (selected) {
                // A 3-pixel opaque strip at the left edge marks a selected row.
                guiGraphics.method_25294(x, y, x + 3, y + entryHeight - 1, 0xFF80BFFF);
            }

            // Centres the 16-pixel icon in the row; e.g. a 24-pixel row gives iconY = y + 4.
            int iconY = y + (entryHeight - 16) / 2;
            int textY = y + (entryHeight - class_310.method_1551().field_1772.field_2000) / 2;

            // A missing or unknown result item yields the empty stack.
            class_1799 iconStack = this.createResultStack(this.template);
            guiGraphics.method_51427(iconStack, x + 8, iconY);
            guiGraphics.method_51431(class_310.method_1551().field_1772, iconStack, x + 8, iconY);

            String displayName = this.template.getDisplayName() != null && !this.template.getDisplayName().isBlank()
                    ? this.template.getDisplayName() : "Unnamed Template";
            // Text starts at x + 36, to the right of the icon drawn at x + 8.
            guiGraphics.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(displayName), x + 36, textY, 0xFFFFFF);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Only the left button is handled; returning false leaves other buttons unconsumed.
            if (button != 0) {
                return false;
            }

            boolean multiSelect = class_437.method_25441();
            // Modifier clicks return before lastClickTime is touched, so they neither start nor
            // finish a double click.
            if (multiSelect) {
                TemplateListWidget.this.toggleSelection(this);
                TemplateListWidget.this.owner.onSelectionChanged();
                return true;
            }

            // Selection is set before the time check, so the template that loads is the one just
            // clicked.
            TemplateListWidget.this.setSingleSelection(this);
            TemplateListWidget.this.owner.onSelectionChanged();

            // Two clicks within the configured double-click time load the template.
            long now = class_156.method_658();
            // e.g. with a 250 ms setting, clicks at 1000 and 1200 differ by 200 and load, while
            // clicks at 1000 and 1300 do not.
            if (now - TemplateListWidget.this.lastClickTime < AutoCraftTomsAddonClient.getConfig().getTemplateDoubleClickMillis()) {
                TemplateListWidget.this.owner.loadSelectedTemplate();
            }

            // Updated even after a load, so a third quick click loads again.
            TemplateListWidget.this.lastClickTime = now;
            return true;
        }

        /**
         * Returns the empty stack for a null template, a blank or unparseable id, or an id the
         * item registry does not contain; otherwise the count is at least 1, so a stored count of
         * 0 shows as 1.
         */
        private class_1799 createResultStack(SavedCraftTemplate template) {
            if (template == null || template.getResultItemId() == null || template.getResultItemId().isBlank()) {
                return class_1799.field_8037;
            }
            class_2960 id = class_2960.method_12829(template.getResultItemId());
            if (id == null || !class_7923.field_41178.method_10250(id)) {
                return class_1799.field_8037;
            }
            class_1792 item = class_7923.field_41178.method_10223(id);
            return new class_1799(item, Math.max(template.getResultCount(), 1));
        }
    }
}
