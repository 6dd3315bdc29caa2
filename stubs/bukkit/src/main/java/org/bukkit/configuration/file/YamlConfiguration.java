// Stand-in for Bukkit's YamlConfiguration: dotted paths into nested maps,
// read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

    private Map<String, Object> root = new LinkedHashMap<String, Object>();
    private YamlConfiguration defaults;
    private boolean copyDefaults;

    /** The file's configuration; empty when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // Malformed YAML escapes here as SnakeYAML's exception; Bukkit's loadConfiguration
                // logs it and returns an empty configuration.
                config.load(in);
            } catch (IOException e) {
                System.out.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    public void load(InputStream in) {
        Object map = new Yaml().load(in);
        // A scalar or list top level quietly becomes empty here; Bukkit rejects it as invalid.
        root = map instanceof Map ? (Map<String, Object>) map : new LinkedHashMap<String, Object>();
    }

    /** Where get finds the values this configuration lacks. */
    public void setDefaults(YamlConfiguration defaults) {
        this.defaults = defaults;
    }

    /** Bukkit's options() object; here the configuration itself holds copyDefaults. */
    public YamlConfiguration options() {
        return this;
    }

    /** When true, save writes the defaults' values that this configuration lacks. */
    public YamlConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public Object get(String path) {
        Object value = own(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    private Object own(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Every item becomes text, null as "null"; Bukkit keeps only strings and primitive
                // wrappers.
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> map = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(map.get(keys[i]) instanceof Map)) {
                map.put(keys[i], new LinkedHashMap<String, Object>());
            }
            map = (Map<String, Object>) map.get(keys[i]);
        }
        // A null value stays as a key that save writes out; Bukkit's set removes the key.
        map.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        if (copyDefaults && defaults != null) {
            copy(defaults.root, "");
        }
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(root, out);
        }
    }

    /** Sets each value of the map whose path has no value here. */
    private void copy(Map<?, ?> map, String prefix) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String path = prefix + entry.getKey();
            if (entry.getValue() instanceof Map) {
                copy((Map<?, ?>) entry.getValue(), path + ".");
            } else if (own(path) == null) {
                set(path, entry.getValue());
            }
        }
    }
}
