// Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382). Nothing is narrated
// here; the widgets only pass it on.
package net.minecraft;

public interface class_6382 {
}
