// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): its inventory, its open screen
// handler, its world and its id. A message sent to it prints at once as "[chat] " and its text.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 {
    private final UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    public final class_1661 inventory;
    public class_1703 field_7512;

    protected class_1657(class_1937 world, class_1661 inventory) {
        this.world = world;
        this.inventory = inventory;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[chat] " + message.getString());
    }
}
