// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): the server's player and
// the server it plays on.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;

    public class_3222(MinecraftServer server, class_1937 world, class_1661 inventory) {
        super(world, inventory);
        this.field_13995 = server;
    }
}
