// Stand-in for Minecraft's Text (intermediary class_2561): a literal or a translation key with
// arguments. Keys are translated through every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public final class class_2561 {
    private static Map<String, String> translations;

    private final String literal;
    private final String key;
    private final Object[] args;

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args);
    }

    public String getString() {
        if (literal != null) {
            return literal;
        }
        // Translations come from every en_us.json on the class path and are loaded once, whereas
        // Minecraft uses the game's selected language.
        String pattern = translations().getOrDefault(key, key);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            // String.format also accepts specifiers such as %d, which Minecraft's own translation
            // parsing rejects because it allows only %s and %%.
            return String.format(pattern, resolved);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    public class_5481 method_30937() {
        return new class_5481(getString());
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            try {
                Enumeration<URL> roots = class_2561.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if ("jar".equals(root.getProtocol())) {
                        try {
                            FileSystems.getFileSystem(root.toURI());
                        } catch (FileSystemNotFoundException e) {
                            FileSystems.newFileSystem(root.toURI(), Map.of());
                        }
                    }
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(root.toURI()))) {
                        for (Path namespace : namespaces) {
                            Path lang = namespace.resolve("lang/en_us.json");
                            if (Files.exists(lang)) {
                                try (Reader reader = Files.newBufferedReader(lang)) {
                                    translations.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                                }
                            }
                        }
                    }
                }
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return translations;
    }
}
