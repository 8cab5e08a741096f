// Stand-in of Fabric Loader's launch (Knot's start-up), written for this project.
package stubhost.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/** Boots Mixin with every mod's mixin configs, then runs stubhost.game.Game in a GameClassLoader. */
public final class Launcher {
    private static boolean mixinBooted;

    private Launcher() { }

    public static void main(String[] args) throws Exception {
        launch(new InputStreamReader(System.in, UTF_8));
    }

    /** Runs {@code stubhost.game.Game.run(commands)} in a fresh GameClassLoader (Mixin boots once per JVM). */
    public static void launch(Reader commands) throws Exception {
        bootMixin();
        ClassLoader host = Launcher.class.getClassLoader();
        GameClassLoader loader = new GameClassLoader(host);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Class<?> game = Class.forName("stubhost.game.Game", true, loader);
            game.getMethod("run", Reader.class).invoke(null, commands);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception ex) {
                throw ex;
            }
            throw (Error) cause;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static synchronized void bootMixin() throws IOException, ReflectiveOperationException {
        if (mixinBooted) {
            return;
        }
        MixinBootstrap.init();
        Enumeration<URL> mods = Launcher.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (InputStream in = mods.nextElement().openStream()) {
                mod = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            }
            if (!mod.has("mixins")) {
                continue;
            }
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                // Each entry gives a config name either as a plain string or as the "config" field
                // of an object; any "environment" field in that object is ignored in this stub,
                // unlike Fabric Loader, which skips configs meant for the other side.
                Mixins.addConfiguration(entry.isJsonObject()
                        ? entry.getAsJsonObject().get("config").getAsString()
                        : entry.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        mixinBooted = true;
    }
}
