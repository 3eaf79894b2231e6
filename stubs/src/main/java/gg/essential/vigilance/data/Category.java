// Stand-in for Essential/Vigilance: a settings category, its name and its properties.
package gg.essential.vigilance.data;

import java.util.ArrayList;
import java.util.List;

public class Category {
    private final String name;
    private final List<PropertyData> items = new ArrayList<>();

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PropertyData> getItems() {
        return items;
    }
}
