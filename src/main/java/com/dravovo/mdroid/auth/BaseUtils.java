package com.dravovo.mdroid.auth;

import java.util.Collection;
import java.util.Map;

public class BaseUtils {
    /**
     * True for null, an empty or blank string, an empty collection or an empty map.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof CharSequence) return obj.toString().trim().isEmpty();
        if (obj instanceof Collection) return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return ((Map<?, ?>) obj).isEmpty();
        return false;
    }
}
