/*
 * Formats dates as strings through one SimpleDateFormat held in a static field. Every method is
 * static synchronized because each call changes the shared formatter's pattern, and for the
 * utcDate variants its time zone, before formatting. The two constants are built when the class
 * loads: a time zone id used by utcDate and a pattern used by w3cDate.
 */
package com.dravomex.dynamicpdf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PdfDate {
    private static String[] constants;
    private static SimpleDateFormat formatter;

    private static String xorDecode(char[] keyChars) {
        int len = keyChars.length;

        for(int i = 0; len > i; ++i) {
            char code = keyChars[i];
            int slot = i % 5;
            byte keyByte = 94;
            if (slot != 0 && slot != 1) {
                keyByte = (byte)(slot == 2 ? 60 : (slot == 3 ? 68 : 95));
            }

            keyChars[i] = (char)(code ^ keyByte);
        }

        return new String(keyChars).intern();
    }

    private static char[] prepareKey(String keyString) {
        char[] keyChars = keyString.toCharArray();
        if (keyChars.length == 1) {
            keyChars[0] = (char)(keyChars[0] ^ 95);
        }

        return keyChars;
    }

    /**
     * Formats the current time with the caller's pattern in the time zone named by constants[0].
     */
    public static synchronized String utcDate(String pattern) {
        formatter.applyPattern(pattern);
        formatter.setTimeZone(TimeZone.getTimeZone(constants[0]));
        return formatter.format(new Date());
    }

    public static synchronized String utcDate(String pattern, Date date) {
        formatter.applyPattern(pattern);
        formatter.setTimeZone(TimeZone.getTimeZone(constants[0]));
        return formatter.format(date);
    }

    /**
     * Uses the pattern in constants[1] and keeps whatever time zone the last utcDate call set, or
     * the formatter's default zone if none has run.
     */
    public static synchronized String w3cDate(Date date) {
        int count = Counters.count;
        formatter.applyPattern(constants[1]);
        StringBuffer buffer = new StringBuffer(formatter.format(date));
        // Inserts a colon before the last two characters, e.g. a string ending in +0530 then ends
        // in +05:30.
        String result = buffer.insert(buffer.length() - 2, ':').toString();
        if (Resource.flowMode != 0) {
            Counters.count = count + 1;
        }

        return result;
    }

    static {
        // Both constants exist before any method can run, since the static block finishes at class
        // load.
        constants = new String[]{xorDecode(prepareKey("")), xorDecode(prepareKey(""))};
        formatter = new SimpleDateFormat();
    }
}
