package com.yqbsoft.laser.service.tool.util;

import cn.hutool.core.util.RandomUtil;

/**
 * Stand-in for the platform library's RandomUtils (handing on to hutool's RandomUtil):
 * type 1 gives letters and digits, any other type digits only.
 */
public class RandomUtils {

    public static String generateRandom(int length, int type) {
        return 1 == type ? RandomUtil.randomString(length) : RandomUtil.randomNumbers(length);
    }
}
