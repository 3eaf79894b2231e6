// Stand-in for Essential/Vigilance: a settings holder that stores its @Property static fields in a file
// (plain "fieldName=value" lines), keeps listeners, and offers a settings screen.
package gg.essential.vigilance;

import gg.essential.vigilance.data.Category;
import gg.essential.vigilance.data.PropertyCollector;
import gg.essential.vigilance.data.PropertyData;
import gg.essential.vigilance.data.SortingBehavior;
import gg.essential.vigilance.gui.SettingsGui;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public abstract class Vigilant {
    private final File file;
    private final String guiTitle;
    private final SortingBehavior sorting;
    private final List<PropertyData> properties;
    private final Map<Field, Consumer<Object>> listeners = new ConcurrentHashMap<>();
    private volatile boolean dirty = false;

    public Vigilant(File file, String guiTitle, PropertyCollector collector, SortingBehavior sorting) {
        this.file = file;
        this.guiTitle = guiTitle;
        this.sorting = sorting;
        this.properties = collector.collectProperties(this);
    }

    public String getGuiTitle() {
        return guiTitle;
    }

    public List<PropertyData> getProperties() {
        return properties;
    }

    /**
     * Reads the file, when it exists, into the static fields. Unknown keys and bad values are skipped.
     */
    public synchronized void initialize() {
        if (!file.isFile()) return;
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        for (String line : lines) {
            int eq = line.indexOf('=');
            if (eq <= 0) continue;
            String key = line.substring(0, eq).trim();
            for (PropertyData property : properties) {
                // Here lines are matched to settings by the bare field name, while Vigilance keeps
                // a TOML file whose keys come from each property's category, subcategory and name.
                if (property.field == null || !property.field.getName().equals(key)) continue;
                try {
                    property.setValue(property.parse(unescape(line.substring(eq + 1))));
                } catch (IllegalArgumentException e) {
                    System.err.println("[vigilance] bad value for " + key + ": " + e.getMessage());
                }
            }
        }
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * Writes every property field to the file, creating its folders if needed.
     */
    public synchronized void writeData() {
        StringBuilder out = new StringBuilder();
        for (PropertyData property : properties) {
            if (property.field == null) continue;
            out.append(property.field.getName()).append('=').append(escape(String.valueOf(property.getValue()))).append('\n');
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) Files.createDirectories(parent.toPath());
            File temp = new File(parent, file.getName() + ".tmp");
            Files.write(temp.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            dirty = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void registerListener(Field field, Consumer<T> listener) {
        listeners.put(field, (Consumer<Object>) listener);
    }

    /**
     * Runs the listener kept for that property's field, if any.
     */
    public void runListener(PropertyData property, Object value) {
        Consumer<Object> listener = property.field == null ? null : listeners.get(property.field);
        if (listener != null) listener.accept(value);
    }

    /**
     * The visible (non-hidden) properties grouped by category, in the sorter's order.
     */
    public List<Category> getCategories() {
        Map<String, Category> byName = new LinkedHashMap<>();
        for (PropertyData property : properties) {
            if (property.attributes.hidden()) continue;
            String name = property.attributes.category();
            Category category = byName.get(name);
            if (category == null) byName.put(name, category = new Category(name));
            category.getItems().add(property);
        }
        List<Category> categories = new ArrayList<>(byName.values());
        categories.sort(sorting.getCategoryComparator());
        return categories;
    }

    public SettingsGui gui() {
        return new SettingsGui(this);
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
