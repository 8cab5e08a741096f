// Stand-in for Minecraft's OrderedText (intermediary class_5481): the text as it is shown.
package net.minecraft;

public record class_5481(String text) {
}
