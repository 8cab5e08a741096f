// Stand-in of Fabric Loader's launch (its Knot class loader), written for this project.
package stubhost.launch;

import java.io.IOException;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Child-first loader for the game and its mods: it defines every class it finds on the class path
 * itself, after Mixin has woven it, and leaves the JDK, the libraries and the launcher to its parent.
 */
public class GameClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.", "org.jetbrains.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.lwjgl.",
        "stubhost.launch.",
    };

    static {
        registerAsParallelCapable();
    }

    public GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = wovenBytes(name);
                if (bytes == null) {
                    return super.loadClass(name, resolve);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** The class file from the class path passed through Mixin, or a class Mixin generates, or null. */
    private static byte[] wovenBytes(String name) throws ClassNotFoundException {
        IMixinTransformer transformer = HostMixinService.transformer();
        byte[] bytes;
        try {
            bytes = HostMixinService.classBytes(name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (bytes != null) {
            return transformer.transformClassBytes(name, name, bytes);
        }
        return transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
    }
}
