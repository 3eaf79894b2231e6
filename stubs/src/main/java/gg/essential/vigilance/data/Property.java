// Stand-in for Essential/Vigilance: the @Property annotation that marks a setting (a static field or a static BUTTON method).
package gg.essential.vigilance.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Property {
    PropertyType type();

    String category();

    String subcategory() default "";

    String name();

    String description() default "";

    boolean protectedText() default false;

    String placeholder() default "";

    boolean hidden() default false;

    int min() default 0;

    int max() default 0;

    // Vigilance pairs this with minF, which this stub lacks.
    float maxF() default 0F;

    int increment() default 1;
}
