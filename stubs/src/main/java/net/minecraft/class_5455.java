// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455). The recipes here need
// nothing from it; it is only passed on.
package net.minecraft;

public final class class_5455 {
}
