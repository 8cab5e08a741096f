/*
 * Mutable record of one saved craft: its display name, the result item id and count, the grid
 * cells as SavedIngredientSlot entries, and an optional group id. The id is fixed when the object
 * is built and has no setter, while every other field is filled through a setter after
 * construction.
 */
package com.vallatia.autocrafttomsaddon.client.template;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A saved craft as TemplateStorage keeps it in templates.json. Each new template gets its own
 * random id, by which the screens select, rename and delete it.
 */
@Environment(EnvType.CLIENT)
public final class SavedCraftTemplate {
    /**
     * Set by the field initializer from a random UUID, so two templates built one after the other
     * never share an id, even when their names match.
     */
    private String id = UUID.randomUUID().toString();
    private String displayName;
    private String resultItemId;
    private int resultCount;
    private List<SavedIngredientSlot> ingredients;
    /**
     * The tests store null here for a template outside any group and shown under Ungrouped; a
     * non-null value matches a TemplateGroup id.
     */
    private String groupId;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getResultItemId() {
        return resultItemId;
    }

    public void setResultItemId(String resultItemId) {
        this.resultItemId = resultItemId;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public List<SavedIngredientSlot> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<SavedIngredientSlot> ingredients) {
        this.ingredients = ingredients;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
