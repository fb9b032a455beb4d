// Stand-in for the Bukkit server API.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The values of a YAML file, read by dotted paths such as "scoreboard.title". */
public class FileConfiguration {
    private final Object root;

    public FileConfiguration(Object root) { this.root = root; }

    private <T> T get(String path, Class<T> type, T def) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        // Only exact types match here; Bukkit's getInt converts any number and getString gives any
        // non-null value as text, where this returns def.
        return type.isInstance(value) ? type.cast(value) : def;
    }

    public boolean getBoolean(String path, boolean def) { return get(path, Boolean.class, def); }

    public int getInt(String path, int def) { return get(path, Integer.class, def); }

    public String getString(String path, String def) { return get(path, String.class, def); }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        for (Object item : get(path, List.class, list)) list.add(String.valueOf(item));
        return list;
    }
}
