package com.yqbsoft.laser.service.tool.util;

import java.util.Objects;

/**
 * Stand-in for the platform library's StringUtils: the checks take any object, as the callers
 * pass Integers too.
 */
public class StringUtils {

    public static boolean isEmpty(Object value) {
        return null == value || value.toString().isEmpty();
    }

    public static boolean isBlank(Object value) {
        return null == value || value.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
