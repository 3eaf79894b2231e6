// Stand-in for Minecraft 1.8.9 (the game), written from the calls TFM makes; not the real class.
package net.minecraft.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Items are known by their registry name only.
 */
public class Item {
    private static final Map<String, Item> registry = new ConcurrentHashMap<>();
    private final String name;

    private Item(String name) {
        this.name = name;
    }

    public static Item func_111206_d(String id) {
        String name = id.contains(":") ? id : "minecraft:" + id;
        // Unknown names make a new item; the game returns null.
        return registry.computeIfAbsent(name, Item::new);
    }

    @Override
    public String toString() {
        return name;
    }
}
