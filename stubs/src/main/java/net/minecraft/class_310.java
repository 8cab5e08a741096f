// Stand-in for Minecraft's MinecraftClient (intermediary class_310): one client with a fixed
// window size, its current screen, its player, its text renderer, and the integrated server it
// plays on. Tasks handed to execute run at once.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public final class class_310 {
    public static final int WINDOW_WIDTH = 640;
    public static final int WINDOW_HEIGHT = 360;

    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public class_746 field_1724;
    public MinecraftServer integratedServer;
    private final class_1144 soundManager = new class_1144();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    public void execute(Runnable task) {
        task.run();
    }

    public class_1144 method_1483() {
        return soundManager;
    }
}
