package com.kr.parkinsounds.util;

import java.util.Locale;

/**
 * Playback times as text.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The running time of the track playing, e.g. 65000 ms gives "01:05".
     */
    public static String getDuration(int milliseconds) {
        return format(milliseconds, "%02d:%02d");
    }

    /**
     * The length of a track in a list, e.g. 210000 ms gives "3:30".
     */
    public static String getDurationTrack(int milliseconds) {
        return format(milliseconds, "%d:%02d");
    }

    /**
     * Minutes and seconds in the given form, or hours, minutes and seconds from one hour on.
     */
    private static String format(int milliseconds, String minutesAndSeconds) {
        int seconds = Math.max(milliseconds, 0) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, minutesAndSeconds, seconds / 60, seconds % 60);
    }
}
