// Stand-in for Minecraft's SoundManager (intermediary class_1144). There is no sound device: a
// played sound is dropped.
package net.minecraft;

public final class class_1144 {
    public void method_4873(class_1109 sound) {
    }
}
