// Stand-in for Essential/Vigilance: one collected setting, either a static field or a static BUTTON method.
package gg.essential.vigilance.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PropertyData {
    public final Property attributes;
    public final Field field;   // null for a BUTTON
    public final Method action; // null unless a BUTTON

    public PropertyData(Property attributes, Field field, Method action) {
        this.attributes = attributes;
        this.field = field;
        this.action = action;
        if (field != null) field.setAccessible(true);
        if (action != null) action.setAccessible(true);
    }

    public Object getValue() {
        try {
            return field == null ? null : field.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setValue(Object value) {
        try {
            field.set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns text into a value of the field's type (String, boolean, int or float).
     * Throws IllegalArgumentException for text that does not fit.
     */
    public Object parse(String text) {
        Class<?> type = field.getType();
        if (type == String.class) return text;
        String t = text.trim();
        if (type == boolean.class || type == Boolean.class) {
            if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("on")) return true;
            if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("off")) return false;
            throw new IllegalArgumentException("not a boolean: " + text);
        }
        if (type == int.class || type == Integer.class) {
            int value = Integer.parseInt(t);
            if (attributes.max() > attributes.min())
                value = Math.max(attributes.min(), Math.min(attributes.max(), value));
            return value;
        }
        if (type == float.class || type == Float.class) {
            // "5%" is read as 0.05
            float value = t.endsWith("%") ? Float.parseFloat(t.substring(0, t.length() - 1).trim()) / 100F : Float.parseFloat(t);
            if (attributes.type() == PropertyType.PERCENT_SLIDER)
                value = Math.max(0F, Math.min(1F, value));
            else if (attributes.maxF() > attributes.min())
                value = Math.max(attributes.min(), Math.min(attributes.maxF(), value));
            return value;
        }
        throw new IllegalArgumentException("unsupported type " + type.getName());
    }
}
