/*
 * Keeps a serializable snapshot of a stack as an item id string, a count and an optional
 * components string, with Gson field names set by @SerializedName. from reads the id through
 * class_7923.field_41178.method_10221 along with the count. toItemStack resolves the id back
 * through method_10223. Both directions map null or unresolvable data to air or
 * class_1799.field_8037.
 */
package com.vallatia.autocrafttomsaddon.template;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class StoredItemStack {
    @SerializedName("itemId")
    private final String itemId;

    @SerializedName("count")
    private final int count;

    @SerializedName("components")
    private final String componentsJson;

    public StoredItemStack(String itemId, int count, String componentsJson) {
        // A null or blank id becomes "minecraft:air", and a negative count clamps to 0 (for
        // example, -3 becomes 0), so isEmpty then reports true.
        this.itemId = itemId == null || itemId.isBlank() ? "minecraft:air" : itemId;
        this.count = Math.max(0, count);
        this.componentsJson = componentsJson;
    }

    public static StoredItemStack empty() {
        return new StoredItemStack("minecraft:air", 0, null);
    }

    public static StoredItemStack from(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return empty();
        }

        String id = Objects.toString(class_7923.field_41178.method_10221(stack.method_7909()), "minecraft:air");
        String componentsJson = null;
        return new StoredItemStack(id, stack.method_7947(), componentsJson);
    }

    public class_1799 toItemStack() {
        // If method_12829 returns null for the stored id string, the result is
        // class_1799.field_8037.
        class_2960 identifier = class_2960.method_12829(this.itemId);
        if (identifier == null) {
            return class_1799.field_8037;
        }

        class_1792 item = class_7923.field_41178.method_10223(identifier);
        // A lookup that yields null or class_1802.field_8162 also maps to field_8037.
        if (item == null || item == class_1802.field_8162) {
            return class_1799.field_8037;
        }

        // The count is raised to at least 1, so a stored count of 0 with a resolvable id still
        // yields a stack of one.
        return new class_1799(item, Math.max(1, this.count));
    }

    public boolean isEmpty() {
        // The entry is empty when the count is 0 or less, or when the id is exactly
        // "minecraft:air", which matches what empty() builds.
        return this.count <= 0 || "minecraft:air".equals(this.itemId);
    }

    public String getItemId() {
        return this.itemId;
    }

    public int getCount() {
        return this.count;
    }

    public String getComponentsJson() {
        return this.componentsJson;
    }
}
