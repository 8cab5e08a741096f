// Stand-in for Minecraft's Registries (intermediary class_7923): the item registry alone, with
// minecraft:air as its default. The host registers the world's items.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 =
            new class_7922<>(class_2960.method_60655("minecraft", "air"), class_1802.field_8162);

    private class_7923() {
    }
}
