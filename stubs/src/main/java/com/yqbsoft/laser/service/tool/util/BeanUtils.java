package com.yqbsoft.laser.service.tool.util;

import cn.hutool.core.bean.BeanUtil;

/**
 * Stand-in for the platform library's BeanUtils: copies every property of orig that dest has
 * (handing on to hutool's BeanUtil).
 */
public class BeanUtils {

    public static void copyAllPropertys(Object dest, Object orig) {
        BeanUtil.copyProperties(orig, dest);
    }
}
