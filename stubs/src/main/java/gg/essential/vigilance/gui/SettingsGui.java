// Stand-in for Essential/Vigilance: the settings screen of a Vigilant. The launcher drives it through
// set("Name", "value") and click("Name") for typed lines while it is open.
package gg.essential.vigilance.gui;

import gg.essential.vigilance.Vigilant;
import gg.essential.vigilance.data.Category;
import gg.essential.vigilance.data.PropertyData;
import gg.essential.vigilance.data.PropertyType;

import net.minecraft.client.gui.GuiScreen;

import standin.Launcher;

public class SettingsGui extends GuiScreen {
    private final Vigilant config;

    public SettingsGui(Vigilant config) {
        this.config = config;
    }

    public Vigilant getConfig() {
        return config;
    }

    @Override
    public void func_73866_w_() {
        // Prints the title and each visible setting with its value instead of drawing Vigilance's
        // settings screen; set and click below stand in for its controls.
        Launcher.print("[settings] " + config.getGuiTitle());
        for (Category category : config.getCategories()) {
            for (PropertyData property : category.getItems()) {
                Launcher.print("[settings] " + category.getName() + ": " + property.attributes.name() + " = " + show(property));
            }
        }
    }

    /**
     * Changes a setting the way the real screen does: listener first, then the field, then save.
     */
    public void set(String name, String text) {
        PropertyData property = find(name);
        if (property == null) return;
        if (property.field == null) {
            Launcher.print("[settings] " + name + " is a button");
            return;
        }
        Object value;
        try {
            value = property.parse(text);
        } catch (IllegalArgumentException e) {
            Launcher.print("[settings] bad value for " + name + ": " + text);
            return;
        }
        try {
            config.runListener(property, value);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        property.setValue(value);
        config.markDirty();
        config.writeData();
        Launcher.print("[settings] " + name + " = " + show(property));
    }

    /**
     * Runs a BUTTON's static method.
     */
    public void click(String name) {
        PropertyData property = find(name);
        if (property == null) return;
        if (property.action == null) {
            Launcher.print("[settings] " + name + " is not a button");
            return;
        }
        try {
            property.action.invoke(null);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            cause.printStackTrace();
        }
    }

    private PropertyData find(String name) {
        for (Category category : config.getCategories()) {
            for (PropertyData property : category.getItems()) {
                if (property.attributes.name().equals(name)) return property;
            }
        }
        Launcher.print("[settings] unknown setting: " + name);
        return null;
    }

    private static String show(PropertyData property) {
        return property.attributes.type() == PropertyType.BUTTON ? "[button]" : String.valueOf(property.getValue());
    }
}
