/*
 * Fixed set of date-time axis units, from year down to second plus UNDEFINED, each one shared
 * instance with a distinct integer from 0 to 6; the private constructor allows no other instances.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * The unit of a date-time axis.
 */
public final class DateTimeType extends Enums {
    public static final DateTimeType YEAR = new DateTimeType(0);
    public static final DateTimeType MONTH = new DateTimeType(1);
    public static final DateTimeType DAY = new DateTimeType(2);
    public static final DateTimeType HOUR = new DateTimeType(3);
    public static final DateTimeType MINUTE = new DateTimeType(4);
    public static final DateTimeType SECOND = new DateTimeType(5);
    public static final DateTimeType UNDEFINED = new DateTimeType(6);

    private DateTimeType(int value) {
        super(value);
    }
}
