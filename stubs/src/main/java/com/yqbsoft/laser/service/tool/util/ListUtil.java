/*
 * isNotEmpty negates isEmpty, so a null list counts as empty.
 */
package com.yqbsoft.laser.service.tool.util;

import java.util.List;

/**
 * Stand-in for the platform library's ListUtil.
 */
public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return null == list || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
