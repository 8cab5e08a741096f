// Stand-in for Minecraft's integrated server: one player, and tasks handed to execute run at once
// (client and server share one thread here).
package net.minecraft.server;

import net.minecraft.class_3222;

public class MinecraftServer {
    public class_3222 player;

    public void execute(Runnable task) {
        task.run();
    }
}
