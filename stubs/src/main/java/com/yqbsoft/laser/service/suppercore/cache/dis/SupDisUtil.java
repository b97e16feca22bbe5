package com.yqbsoft.laser.service.suppercore.cache.dis;

/**
 * Stand-in for the platform's distributed cache: the entry field of map key is the
 * system property "key.field", null when unset.
 */
public class SupDisUtil {

    public static String getMap(String key, String field) {
        return System.getProperty(key + "." + field);
    }
}
