/*
 * Static date helpers. Five builders return a fresh SimpleDateFormat on each call, all fixed to
 * UTC, so no formatter is shared between callers. Two methods query daylight saving in the
 * device's default time zone. A last method shifts a calendar's wall-clock reading from one zone
 * to another.
 */
package com.torbevia.global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class RegionalOptions {

    /**
     * Builds a fixed pattern first, then swaps in the locale's default date format; if that lookup
     * or the cast throws, the fixed pattern stays. The next three getters follow the same order
     * with their own styles.
     */
    public static SimpleDateFormat getDateFormat(){
        SimpleDateFormat frmt = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            frmt = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        } catch (Exception ex) {
            // keep the fixed pattern
        }
        // Pinning UTC makes a Date print with its UTC fields, so 00:00 UTC reads as midnight
        // whatever the device zone is.
        frmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  frmt;
    }

    public static SimpleDateFormat getTimeFormat(){
        SimpleDateFormat frmt = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            frmt =(SimpleDateFormat) SimpleDateFormat.getTimeInstance();
        }
        catch (Exception ex) {
            // keep the fixed pattern
        }
        frmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  frmt;
    }

    public static SimpleDateFormat getShortTimeFormat(){
        SimpleDateFormat frmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            frmt =(SimpleDateFormat) SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
        }
        catch (Exception ex) {
            // keep the fixed pattern
        }

        frmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  frmt;
    }

    public static SimpleDateFormat getDateTimeFormat(){
        SimpleDateFormat frmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        try {
            frmt =(SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        }
        catch (Exception ex) {
            // keep the fixed pattern
        }

        frmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  frmt;
    }

    /**
     * There is no locale lookup here, so the pattern with a two-digit year is always used.
     */
    public static SimpleDateFormat getShortDateTimeFormat(){
        SimpleDateFormat mformat = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());
        mformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  mformat;
    }

    public static boolean isSummerTime(Date mDate) {
        return TimeZone.getDefault().inDaylightTime(mDate);
    }

    /**
     * With bTransition true, the scan starts on 1 January and looks for the first instant in
     * daylight time; with false, it starts on 1 July and looks for the first instant out of it.
     * The result is one second before the first hour found in that state.
     */
    public static Date getDstTransition(int year, boolean bTransition){
        Date dst = null;
        Date d = new Date();

        Calendar start = Calendar.getInstance();
        if (bTransition==true)
            start.set(year,0,1,0,0,0);
        else
            start.set(year,6,1,0,0,0);

        dst = start.getTime();
        // find the first day with the requested daylight state
        while (TimeZone.getDefault().inDaylightTime(dst) != bTransition) {
            start.add(Calendar.DATE, 1);
            dst = start.getTime();
            start.setTime(dst);
            if (start.get(Calendar.YEAR)>year)
                break;
        }
        // go back two days
        start.add(Calendar.DATE, -2);
        // The first matching midnight can come after a switch that happened during the previous
        // day, so stepping back two days starts the hourly scan before the change.
        d = start.getTime();
        // find out the first hour with the requested daylight state
        while (TimeZone.getDefault().inDaylightTime(d) != bTransition) {
            start.add(Calendar.HOUR_OF_DAY, 1);
            d = start.getTime();
            start.setTime(d);
            if (start.get(Calendar.YEAR)>year)
                break;
        }
        if (bTransition==true) {
            // last second before the transition
            start.add(Calendar.SECOND, -1);
            dst = start.getTime();
        }
        else {
            start.add(Calendar.SECOND, -1);
            dst = start.getTime();
        }
        return(dst);
    }

    /**
     * Clones the input, so the caller's calendar is left untouched. It removes fromTz's raw offset
     * and daylight savings from the instant, then adds toTz's. The clone keeps fromTz, so its
     * fields now show the toTz wall time. For example, going from a UTC+1 zone to a UTC+3 zone,
     * neither in daylight time, moves the instant two hours forward.
     */
    public static GregorianCalendar convertCalendar(GregorianCalendar gcal, TimeZone fromTz, TimeZone toTz) {
        GregorianCalendar toGcal = (GregorianCalendar)gcal.clone ();

        toGcal.setTimeZone (fromTz);

        toGcal.add (GregorianCalendar.MILLISECOND, fromTz.getRawOffset() * -1);

        if (fromTz.inDaylightTime (toGcal.getTime ())) {
            toGcal.add (GregorianCalendar.MILLISECOND, toGcal.getTimeZone ().getDSTSavings () * -1);
        }

        // add target timezone offset
        toGcal.add (GregorianCalendar.MILLISECOND, toTz.getRawOffset ());

        // Daylight state is tested on the already shifted instant, not on the original one.
        if (toTz.inDaylightTime (toGcal.getTime ())) {
            toGcal.add (GregorianCalendar.MILLISECOND, toTz.getDSTSavings ());
        }

        return toGcal;
    }

}
