package app.core.util;

/**
 * Null-safe comparison of the values that entities hold.
 */
public class ObjectUtils {

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
