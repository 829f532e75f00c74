/*
 * Formats a count of seconds as minutes and seconds, padding each part below ten with a leading
 * zero.
 */
package com.dortania.neimeng.neimeng.utils;

/**
 * 将秒数转换成 分:秒 格式的类
 */
public class TimeUtils {

    public static String timeParse(int time) {
        String timeString = null;
        // Seconds to "mm:ss". Examples: 5 gives "00:05", 65 gives "01:05", 605 gives "10:05", 60 gives "01:00".
        Long minute = 0l, second = 0l;
        Long l = Long.valueOf(time);
        minute = l / 60;
        second = l % 60;
        // Seconds from 1 to 9, seconds from 10 to 59 and zero seconds take separate branches. When
        // both parts already have two digits, the last branch turns 754 into "12:34"; minutes have
        // no width limit, so 6000 gives "100:00".
        if (minute < 10 && (second > 0) && (second < 10)) {
            timeString = "0" + minute + ":" + "0" + second;
        } else if (second < 10 && (second > 0)) {
            timeString = minute + ":" + "0" + second;
        } else if ((minute < 10) && (second > 0)) {
            timeString = "0" + minute + ":" + second;
        }else if (second <= 0){
            timeString = (minute < 10 ? "0" : "") + minute + ":" + "00";
        }else {
            timeString = minute + ":" + second;
        }
        return timeString;

    }
}
