// Stand-in for Minecraft's DefaultedRegistry (intermediary class_7922): ids to values, with a
// default id and value for anything it does not hold.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_7922<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId, T defaultValue) {
        this.defaultId = defaultId;
        register(defaultId, defaultValue);
    }

    public T register(class_2960 id, T value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        return ids.getOrDefault(value, defaultId);
    }

    public T method_10223(class_2960 id) {
        return byId.getOrDefault(id, byId.get(defaultId));
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }
}
