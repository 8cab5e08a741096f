package stubhost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import stubhost.game.Game;
import stubhost.launch.Launcher;

/** Runs the game stand-in for a test and answers what it printed. */
public final class GameRun {
    private GameRun() {
    }

    /** Starts the host as the README does (Mixin woven), in gameDir, with these typed commands. */
    public static String host(Path gameDir, String... commands) throws Exception {
        System.setProperty("stubhost.gameDir", gameDir.toString());
        return printed(() -> Launcher.launch(new StringReader(String.join("\n", commands))));
    }

    /** Starts the game in this class loader (the mixin is not woven here) with gameDir as its game directory. */
    public static Game start(Path gameDir) throws Exception {
        System.setProperty("stubhost.gameDir", gameDir.toString());
        return Game.start();
    }

    /** Runs typed commands in a started game. */
    public static String commands(Game game, String... commands) throws Exception {
        return printed(() -> {
            for (String command : commands) {
                game.command(command);
            }
        });
    }

    public static String printed(Action action) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        original.print(text);
        return text;
    }

    @FunctionalInterface
    public interface Action {
        void run() throws Exception;
    }
}
