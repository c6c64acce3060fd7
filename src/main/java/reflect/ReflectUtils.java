package reflect;

import java.lang.reflect.Field;

/** Reads a field, private ones too, declared by the object's class or one of its superclasses. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** The field's value; null when no such field exists or it cannot be read. */
    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    public static Object getField(Object target, String name) {
        return getFieldValue(target, name);
    }
}
