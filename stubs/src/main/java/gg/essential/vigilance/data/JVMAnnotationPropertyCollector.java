// Stand-in for Essential/Vigilance: collects the @Property static fields and static BUTTON methods of the Vigilant's class.
package gg.essential.vigilance.data;

import gg.essential.vigilance.Vigilant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class JVMAnnotationPropertyCollector extends PropertyCollector {
    @Override
    public List<PropertyData> collectProperties(Vigilant instance) {
        List<PropertyData> properties = new ArrayList<>();
        Class<?> type = instance.getClass();
        for (Field field : type.getDeclaredFields()) {
            Property property = field.getAnnotation(Property.class);
            // Only static fields are collected here, whereas Vigilance also reads instance fields
            // of the Vigilant.
            if (property != null && Modifier.isStatic(field.getModifiers()))
                properties.add(new PropertyData(property, field, null));
        }
        for (Method method : type.getDeclaredMethods()) {
            Property property = method.getAnnotation(Property.class);
            if (property != null && property.type() == PropertyType.BUTTON
                    && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0)
                properties.add(new PropertyData(property, null, method));
        }
        return properties;
    }
}
