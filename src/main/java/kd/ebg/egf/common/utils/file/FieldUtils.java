/*
 * Copies each non-static field declared on the source's own class into the field of the same name
 * declared on the target's class, with access checks turned off. Inherited fields are not copied.
 * A target field that does not exist, or a value of the wrong type, throws
 * IllegalArgumentException, and any fields already copied stay changed.
 */
package kd.ebg.egf.common.utils.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldUtils {

    public static void fieldsCopy(Object source, Object target) {
        try {
            for (Field field : source.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Field targetField = target.getClass().getDeclaredField(field.getName());
                field.setAccessible(true);
                targetField.setAccessible(true);
                targetField.set(target, field.get(source));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
