package com.player.blu.chart;

/**
 * String joining for the URLs built from video ids.
 */
public class CacheUtils {

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }
}
