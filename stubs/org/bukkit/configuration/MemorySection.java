// Stand-in (stubs/, see README): the Bukkit 1.21 API type under its real name, only the members Stock Vein calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values under dotted paths; a value this section lacks is looked up in its defaults. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;
    private MemorySection defaults;

    protected MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    public void setDefaults(MemorySection defaults) { this.defaults = defaults; }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Ignores deep and returns only direct keys here; Bukkit also lists nested paths when deep
        // is true.
        return new LinkedHashSet<>(map.keySet());
    }

    @SuppressWarnings("unchecked")
    private Object lookup(String path) {
        Object node = map;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> m)) return null;
            node = m.get(part);
        }
        return node instanceof Map<?, ?> m ? new MemorySection((Map<String, Object>) m) : node;
    }

    /** The value at path, else the defaults' value there (a getter given its own default skips the defaults). */
    @Override
    public Object get(String path) {
        Object value = lookup(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> node = map;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = node.get(parts[i]);
            if (!(child instanceof Map)) {
                if (value == null) return;
                child = new LinkedHashMap<String, Object>();
                node.put(parts[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) node.remove(parts[parts.length - 1]);
        else node.put(parts[parts.length - 1], value);
    }

    @Override public String getString(String path) { return text(get(path), null); }
    @Override public String getString(String path, String def) { return text(lookup(path), def); }
    @Override public int getInt(String path, int def) { return lookup(path) instanceof Number n ? n.intValue() : def; }
    @Override public long getLong(String path, long def) { return lookup(path) instanceof Number n ? n.longValue() : def; }
    @Override public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0.0; }
    @Override public double getDouble(String path, double def) { return lookup(path) instanceof Number n ? n.doubleValue() : def; }
    @Override public boolean getBoolean(String path, boolean def) { return lookup(path) instanceof Boolean b ? b : def; }

    private static String text(Object value, String def) {
        return value == null || value instanceof MemorySection ? def : value.toString();
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) for (Object o : list) out.add(String.valueOf(o));
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        // Never falls back to the defaults here, unlike Bukkit, which returns a section when only
        // the defaults have one at that path.
        return lookup(path) instanceof MemorySection section ? section : null;
    }
}
