// Stand-in for Minecraft's Items (intermediary class_1802): only air, which the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792();

    private class_1802() {
    }
}
