package welriro.rio.core;

import android.view.View;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Static checks and small conversions used everywhere. For the null checks, null, an empty string,
 * an empty collection, map or array, and an int of 0 all count as null.
 */
public class U {

    public static boolean isNull(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isNull(int i) {
        return i == 0;
    }

    public static boolean notNull(Object o) {
        return !isNull(o);
    }

    public static boolean notNull(int i) {
        return i != 0;
    }

    /**
     * True only when there is at least one value and every value passes notNull. An Object[] or
     * String[] argument lands here, so its elements are checked.
     */
    public static boolean notNull(Object... objs) {
        if (objs == null || objs.length == 0) {
            return false;
        }
        for (Object o : objs) {
            if (isNull(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 for null, empty or non-numeric text, so callers can test the result with > 0.
     */
    public static int toInt(String s) {
        if (isNull(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The fully qualified class name, the same as Class.getName().
     */
    public static String getName(Class<?> c) {
        return c.getName();
    }

    /**
     * The child of parent with that id, or null when parent is null or has no such child.
     */
    public static <T extends View> T findViewById(View parent, int id) {
        if (parent == null) {
            return null;
        }
        return parent.findViewById(id);
    }
}
