// Stand-in of the game that Fabric Loader starts, written for this project: it runs the mods'
// entrypoints, sets up a small world (its items and recipes, Tom's crafting terminal with its
// storage, the player, client and server in one process), then reads typed commands that stand in
// for the player's mouse and keyboard, one a line, and prints what they do.
package stubhost.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;
import com.tom.storagemod.menu.CraftingTerminalMenu;
import com.tom.storagemod.screen.CraftingTerminalScreen;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.runtime.EmiRuntime;
import dev.emi.emi.runtime.RecipeViewScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1869;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3861;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8786;
import net.minecraft.server.MinecraftServer;

public final class Game {
    private static final int GLFW_MOD_CONTROL = 2;
    private static final Map<String, Integer> NAMED_KEYS = Map.of(
            "ESCAPE", 256, "ENTER", 257, "TAB", 258, "BACKSPACE", 259, "DELETE", 261);

    public final class_1937 world = new class_1937();
    public final class_1661 inventory = new class_1661();
    public final MinecraftServer server = new MinecraftServer();
    public final class_310 client = new class_310();
    public final CraftingTerminalBlockEntity terminal = new CraftingTerminalBlockEntity(world);

    private Game() {
    }

    public static void run(Reader commands) throws IOException, ReflectiveOperationException {
        Game game = start();
        BufferedReader reader = new BufferedReader(commands);
        String line;
        while ((line = reader.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.isBlank()) {
                game.command(line.trim());
            }
        }
    }

    /** Runs the "main", then the "client" entrypoints, hands the "emi" ones to EMI, then sets up the world. */
    public static Game start() throws IOException, ReflectiveOperationException {
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        for (Object entrypoint : entrypoints("emi")) {
            EmiRuntime.INSTANCE.register((EmiPlugin) entrypoint);
        }
        Game game = new Game();
        game.setUpWorld();
        return game;
    }

    private static List<Object> entrypoints(String name) throws IOException, ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        Enumeration<URL> mods = Game.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (InputStream in = mods.nextElement().openStream()) {
                mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has(name)) {
                for (JsonElement entry : entrypoints.getAsJsonArray(name)) {
                    // Only a bare class name or an object's "value" is read, and the class is
                    // built with its no-argument constructor. Fabric Loader also accepts
                    // "Class::member" references and language adapters.
                    String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    created.add(Class.forName(className, true, Game.class.getClassLoader()).getConstructor().newInstance());
                }
            }
        }
        return created;
    }

    private void setUpWorld() {
        class_1792 log = item("oak_log");
        class_1792 planks = item("oak_planks");
        class_1792 air = class_1802.field_8162;
        shaped(1, 1, List.of(log), new class_1799(planks, 4));
        shaped(1, 2, List.of(planks, planks), new class_1799(item("stick"), 4));
        shaped(2, 2, Collections.nCopies(4, planks), new class_1799(item("crafting_table"), 1));
        shaped(3, 3, List.of(planks, planks, planks, planks, air, planks, planks, planks, planks), new class_1799(item("chest"), 1));
        class_1799 charcoal = new class_1799(item("charcoal"), 1);
        world.method_8433().add(new class_8786<>(class_2960.method_60655("minecraft", "charcoal"), new class_3861(log, charcoal)));

        server.player = new class_3222(server, world, inventory);
        client.integratedServer = server;
        client.field_1724 = new class_746(world, inventory);
    }

    private static class_1792 item(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_7923.field_41178.method_10250(id)
                ? class_7923.field_41178.method_10223(id)
                : class_7923.field_41178.register(id, new class_1792());
    }

    private void shaped(int width, int height, List<class_1792> pattern, class_1799 result) {
        class_2960 id = class_7923.field_41178.method_10221(result.method_7909());
        world.method_8433().add(new class_8786<>(id, new class_1869(width, height, pattern, result)));
    }

    /** Opens Tom's crafting terminal: one menu serves the server player and the client's screen. */
    public void openTerminal() {
        CraftingTerminalMenu menu = new CraftingTerminalMenu(inventory, terminal);
        // Minecraft gives the server and the client a handler each and keeps them in step with
        // packets. Here both sides hold this one object, so a change made on either side is seen
        // by the other at once.
        server.player.field_7512 = menu;
        client.field_1724.field_7512 = menu;
        client.method_1507(new CraftingTerminalScreen(menu, inventory, class_2561.method_43470("Crafting Terminal")));
    }

    public void command(String line) {
        String[] words = line.split("\\s+");
        class_437 before = client.field_1755;
        try {
            switch (words[0]) {
                case "open" -> openTerminal();
                case "show" -> show(words.length >= 3 ? Integer.parseInt(words[1]) : -1, words.length >= 3 ? Integer.parseInt(words[2]) : -1);
                case "click" -> withKeys(line, () -> System.out.println(screen().method_25402(
                        Integer.parseInt(words[1]), Integer.parseInt(words[2]), line.contains(" right") ? 1 : 0) ? "clicked" : "click not taken"));
                // The scan code is always 0 and Ctrl is the only modifier sent, where GLFW passes
                // the key's real scan code and every held modifier. A key command also types no
                // character, though GLFW follows a printable key press with one.
                case "key" -> withKeys(line, () -> System.out.println(screen().method_25404(
                        keyCode(words[1]), 0, line.contains(" ctrl") ? GLFW_MOD_CONTROL : 0) ? "key taken" : "key not taken"));
                // Each character reaches the screen with no modifiers and no key press before it,
                // unlike a real keyboard, where each typed character follows its own key event.
                case "type" -> line.substring(5).chars().forEach(c -> screen().method_25400((char) c, 0));
                case "wait" -> Thread.sleep(Long.parseLong(words[1]));
                case "give" -> terminal.addToStorage(knownItem(words[1]), Integer.parseInt(words[2]));
                case "put" -> put(Integer.parseInt(words[1]), knownItem(words[2]), Integer.parseInt(words[3]));
                case "inv" -> printInventory();
                case "emi" -> client.method_1507(new RecipeViewScreen(EmiRuntime.recipeOf(world.method_8433()
                        .get(class_2960.method_12829(words[1])).orElseThrow(() -> new IllegalArgumentException("no recipe " + words[1])))));
                default -> System.out.println("unknown command: " + words[0]);
            }
        } catch (RuntimeException | InterruptedException e) {
            System.out.println("error: " + e.getMessage());
        }
        if (client.field_1755 != before) {
            System.out.println("screen: " + (client.field_1755 == null ? "none" : kind(client.field_1755)));
        }
    }

    private class_437 screen() {
        if (client.field_1755 == null) {
            throw new IllegalStateException("no screen is open");
        }
        return client.field_1755;
    }

    private static void withKeys(String line, Runnable event) {
        // Screen.hasControlDown reads this flag instead of a real keyboard. Ctrl counts as held
        // only during this one event and is released after it, even when the event throws.
        class_437.controlDown = line.contains(" ctrl");
        try {
            event.run();
        } finally {
            class_437.controlDown = false;
        }
    }

    private static int keyCode(String name) {
        String upper = name.toUpperCase();
        if (NAMED_KEYS.containsKey(upper)) {
            return NAMED_KEYS.get(upper);
        }
        if (upper.length() == 1 && Character.isLetterOrDigit(upper.charAt(0))) {
            return upper.charAt(0);
        }
        throw new IllegalArgumentException("unknown key " + name);
    }

    private static class_1792 knownItem(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        if (parsed == null || !class_7923.field_41178.method_10250(parsed)) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        return class_7923.field_41178.method_10223(parsed);
    }

    /** Moves up to count of the item from storage into grid slot 0 to 8 (row by row). */
    private void put(int slot, class_1792 item, int count) {
        class_1799 current = terminal.craftingGrid.get(slot);
        if (!current.method_7960() && current.method_7909() != item) {
            throw new IllegalArgumentException("grid slot " + slot + " holds " + current);
        }
        int moved = terminal.takeFromStorage(item, count);
        terminal.craftingGrid.set(slot, new class_1799(item, current.method_7947() + moved));
        System.out.println("put " + moved + " " + item + " in grid slot " + slot);
    }

    private void printInventory() {
        System.out.println("storage: " + (terminal.storage.isEmpty() ? "empty" : terminal.storage.entrySet().stream()
                .map(entry -> entry.getKey() + " x" + entry.getValue()).collect(Collectors.joining(", "))));
        System.out.println("grid: " + terminal.craftingGrid.stream().map(class_1799::toString).collect(Collectors.joining(", ")));
        System.out.println("result: " + terminal.getCraftingResult());
        List<String> held = inventory.main.stream().filter(stack -> !stack.method_7960()).map(class_1799::toString).toList();
        System.out.println("inventory: " + (held.isEmpty() ? "empty" : String.join(", ", held)));
    }

    /** Renders the current screen once with the mouse at x,y, and prints its widgets, what it drew and its tooltip. */
    private void show(int mouseX, int mouseY) {
        class_437 screen = screen();
        class_332 context = new class_332();
        // One frame is drawn for each show command, with a partial tick of 0; the game redraws
        // every frame.
        screen.method_25394(context, mouseX, mouseY, 0.0F);
        System.out.println("screen " + kind(screen));
        for (class_339 widget : screen.children()) {
            System.out.printf("widget %s %d %d %d %d \"%s\" %s%n", kind(widget), widget.method_46426(), widget.method_46427(),
                    widget.getWidth(), widget.getHeight(), widget.method_25369().getString(), widget.field_22763 ? "active" : "inactive");
        }
        if (screen instanceof RecipeViewScreen view) {
            for (Widget widget : view.widgets) {
                Bounds b = widget.getBounds();
                System.out.printf("emi widget %s %d %d %d %d%n", kind(widget), view.originX + b.x(), view.originY + b.y(), b.width(), b.height());
            }
        }
        context.drawn.forEach(System.out::println);
        context.tooltips.forEach(line -> System.out.println("tooltip \"" + line + "\""));
    }

    private static String kind(Object object) {
        Class<?> type = object.getClass();
        return type.isAnonymousClass() ? type.getSuperclass().getSimpleName() : type.getSimpleName();
    }
}
