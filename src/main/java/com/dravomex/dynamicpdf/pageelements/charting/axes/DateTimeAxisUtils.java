/*
 * Supplies the date-time arithmetic for an axis: choosing a span unit from the gap between two
 * Calendars, measuring that gap in the unit, mapping units and date-format pattern letters to
 * Calendar fields, and rounding a minimum step to a nice value. Units arrive as DateTimeType
 * values 0 (year) through 5 (second), matching the case labels. The shared instance holds no
 * fields. Several methods read the static XAxis.strictLayoutMode flag, and when it is false each
 * unit switch returns at its own case.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

public class DateTimeAxisUtils
{
	private static String[] names = {decode(prepare("")), decode(prepare(""))};
	private static DateTimeAxisUtils instance = null;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static DateTimeAxisUtils getInstance()
	{
		if (DateTimeAxisUtils.instance == null)
		{
			DateTimeAxisUtils.instance = new DateTimeAxisUtils();
		}
		return DateTimeAxisUtils.instance;
	}
	
	private static String decode(char[] var)
	{
		int varLen = var.length;
		for (int i = 0; varLen > i; i += 1)
		{
			char v = var[i];
			switch(i % 5)
			{
				case 0:	v ^= 118; break;
				case 1:	v ^= 21; break;
				case 2:	v ^= 88; break;
				case 3:	v ^= 71; break;
				default: v ^= 43; break;
			}
			var[i] = v;
		}
		return new String(var).intern();
	}
	
	private static char[] prepare(String var)
	{
		char[] chars = var.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 43;
		}
		return chars;
	}
	
	/**
	 * Divides the millisecond gap by fixed unit lengths, a 365-day year and a 30-day month, so a
	 * 60-day gap gives 2.0 months or about 0.164 years; the result is negative when max precedes
	 * min.
	 */
	public double getDifferenceInUnits(Calendar max, Calendar min, DateTimeType dtType)
	{
		boolean strictMode = XAxis.strictLayoutMode;
		if (dtType == DateTimeType.UNDEFINED)
		{
			return (double)0.0;
		}
		switch (dtType.getValue())
		{
			case 0: // year
				double milliYear = max.getTimeInMillis() - min.getTimeInMillis();
				double numYear = milliYear / (double)31536000000L;
				if (!strictMode) return numYear;
			case 1: // month
				double milliMonth = (double)max.getTimeInMillis() - min.getTimeInMillis();
				double numMonth = milliMonth / (double)2592000000L;
				if (!strictMode) return numMonth;
			case 2: // day
				double milliDay = max.getTimeInMillis() - min.getTimeInMillis();
				double numDay = milliDay / (double)86400000L;
				if (!strictMode) return numDay;
			case 3: // hour
				double milliHour = max.getTimeInMillis() - min.getTimeInMillis();
				double numHour = milliHour / (double)3600000L;
				if (!strictMode) return numHour;
			case 4: // minute
				double milliMinute = max.getTimeInMillis() - min.getTimeInMillis();
				double numMinute = milliMinute / (double)60000.0;
				if (!strictMode) return numMinute;
			case 5: // second
				double milliSecond = max.getTimeInMillis() - min.getTimeInMillis();
				double numSecond = milliSecond / (double)1000.0;
				return numSecond;
			default:
				return (double)0.0;
		}
	}
	
	/**
	 * Works on a scaled copy of minimum so fractions become whole numbers, builds candidate steps
	 * 10^(d-1), 5·10^(d-2) and 2·10^(d-2) from its digit count d, then scales the chosen step back
	 * down.
	 */
	public float getNiceStep(float minimum)
	{
		boolean strictMode = XAxis.strictLayoutMode;
		float proposedStep = minimum;
		float fallbackStep = (float)0.0;

		// If min step is < 1 then multiply it by a power of 10 to get it > 1
		if (minimum > (float)0.0 && minimum < (float)1.0)
		{
			// The number of digits after the decimal point in the float's text sets the power of
			// ten; for example, 0.25 gives 100 and a proposed step of 25.
			String stringMin = String.valueOf(minimum);
			int pos = stringMin.indexOf('.');
			stringMin = stringMin.substring(pos + 1);
			int multiplier = (int)Math.pow((double)10, (double)stringMin.length());
			proposedStep = minimum * multiplier;
		}

		// Number of digits of the rounded step
		int digits = 0;

		// A zero or negative minimum leaves digits at 0, so the candidates become 0.1, 0.05 and
		// 0.02.
		if (proposedStep > (float)0.0)
		{
			String stringStep = String.valueOf(Math.round(proposedStep));
			digits = stringStep.length();
		}

		// Try stepping by 10's
		float stepByTens = (float)Math.pow((double)10, (double)(digits - 1));
		// Check to see if any part of 5 or 2 * power of 10 fit evenly into the min step
		float stepByFives = 5 * (float)Math.pow((double)10, (double)(digits - 2));
		float stepByTwos = 2 * (float)Math.pow((double)10, (double)(digits - 2));

		// Check to see which step is closest to evenly dividing the min step
		float diffTens = Math.abs((proposedStep / stepByTens) - 10);
		// Each candidate is scored by how far proposedStep divided by it lies from 10, so the
		// winner splits the step into about ten parts; for 25 the scores are 7.5, 5 and 2.5.
		float diffFives = Math.abs((proposedStep / stepByFives) - 10);
		float diffTwos = Math.abs((proposedStep / stepByTwos) - 10);

		float smallestDiff = Math.min(Math.min(diffTens, diffFives), diffTwos);

		float step = stepByTens;
		// With strict mode off, the first candidate matching the smallest score wins, checked in
		// the order tens, fives, twos; in the 25 case the twos candidate 2 is kept.
		chooseStep:
		{
			if (smallestDiff == diffTens)
			{
				if (!strictMode) break chooseStep;
				fallbackStep = stepByTens;
			}
			if (smallestDiff == diffFives)
			{
				step = stepByFives;
				if (!strictMode) break chooseStep;
			}
			else
			{
				step = fallbackStep;
			}
			if (smallestDiff == diffTwos)
			{
				step = stepByTwos;
			}
		}

		// If step was < 1 divide it by the power of 10 we multiplied min step by
		if (minimum > (float)0.0 && minimum < (float)1.0)
		{
			// Undoes the earlier scaling with the same divisor, turning 2 back into 0.02 for a
			// minimum of 0.25.
			String stringMin = String.valueOf(minimum);
			int pos = stringMin.indexOf('.');
			stringMin = stringMin.substring(pos + 1);
			float divisor = (float)Math.pow((double)10, (double)stringMin.length());
			step = step / divisor;
		}
		
		if (Resource.checkFlag != 0) XAxis.strictLayoutMode = !strictMode;
		return step;
	}

	/**
	 * Year, UNDEFINED and any unlisted value keep the default YEAR; hour maps to the 12-hour HOUR
	 * field.
	 */
	public int getCalendarField(DateTimeType dtType)
	{
		int calendarField = Calendar.YEAR;

		if (dtType != DateTimeType.UNDEFINED)
		{
			switch (dtType.getValue())
			{
				case 1: // month
					calendarField = Calendar.MONTH;
					break;
				case 2: // day
					calendarField = Calendar.DAY_OF_MONTH;
					break;
				case 3: // hour
					calendarField = Calendar.HOUR;
					break;
				case 4: // minute
					calendarField = Calendar.MINUTE;
					break;
				case 5: // second
					calendarField = Calendar.SECOND;
					break;
			}
		}

		return calendarField;
	}

	// Returns the calendar field of the next larger unit
	public int getFieldIndex(DateTimeType dtType, String pattern)
	{
		boolean strictMode = XAxis.strictLayoutMode;

		if (dtType == null)
		{
			return 0;
		}

		// With strict mode off this returns the field of the next larger unit: -1 for year, which
		// has none above it, and for minute whichever hour field getHourField picks. A null type
		// returns 0.
		switch (dtType.getValue())
		{
			case 0: // year
				if (!strictMode) return -1;
			case 1: // month
				if (!strictMode) return Calendar.YEAR;
			case 2: // day
				if (!strictMode) return Calendar.MONTH;
			case 3: // hour
				if (!strictMode) return Calendar.DAY_OF_MONTH;
			case 4: // minute
				int index = this.getHourField(pattern);
				if (!strictMode) return index;
			case 5: // second
				return Calendar.MINUTE;
			default:
				return 0;
		}
	}

	public int getFieldValue(DateTimeType dtType, Calendar calendar, String pattern)
	{
		boolean strictMode = XAxis.strictLayoutMode;
		int value = 0;

		if (dtType == DateTimeType.UNDEFINED)
		{
			return value;
		}

		// With strict mode off the current value of the unit's field is returned; months come from
		// Calendar.MONTH and so start at 0 for January.
		switch (dtType.getValue())
		{
			case 0: // year
				value = calendar.get(Calendar.YEAR);
				if (!strictMode) return value;
			case 1: // month
				value = calendar.get(Calendar.MONTH);
				if (!strictMode) return value;
			case 2: // day
				value = calendar.get(Calendar.DAY_OF_MONTH);
				if (!strictMode) return value;
			case 3: // hour
				value = calendar.get(this.getHourField(pattern));
				if (!strictMode) return value;
			case 4: // minute
				value = calendar.get(Calendar.MINUTE);
				if (!strictMode) return value;
			case 5: // second
				return calendar.get(Calendar.SECOND);
			default:
				return 0;
		}
	}

	/**
	 * Only the first pattern letter is examined; a null pattern or an unlisted letter yields
	 * DAY_OF_MONTH, and an empty pattern makes charAt(0) throw StringIndexOutOfBoundsException.
	 */
	int getFieldForPattern(String pattern)
	{
		int calendarField = Calendar.DAY_OF_MONTH;
		if (pattern != null)
		{
			// Calendar field for the first pattern letter
			char filter = pattern.charAt(0);
			switch (filter)
			{
				case 'd':
					calendarField = Calendar.DAY_OF_MONTH;
					break;
				case 'w':
					calendarField = Calendar.WEEK_OF_YEAR;
					break;
				case 'W':
					calendarField = Calendar.WEEK_OF_MONTH;
					break;
				case 'D':
					calendarField = Calendar.DAY_OF_YEAR;
					break;
				case 'E':
					calendarField = Calendar.DAY_OF_WEEK;
					break;
				case 'F':
					calendarField = Calendar.DAY_OF_WEEK_IN_MONTH;
					break;
				default:
					calendarField = Calendar.DAY_OF_MONTH;
			}
		}
		else
		{
			String fallbackName = names[1];
		}

		return calendarField;
	}

	/**
	 * Maps a date-format pattern letter to its unit, grouping six day letters as DAY and four hour
	 * letters as HOUR; any other letter returns null.
	 */
	DateTimeType toDateTimeType(char filter)
	{
		DateTimeType dtType = null;
		switch (filter)
		{
			case 'y':
				dtType = DateTimeType.YEAR;
				break;
			case 'M':
				dtType = DateTimeType.MONTH;
				break;
			case 'd':
			case 'w':
			case 'D':
			case 'E':
			case 'F':
			case 'W':
				dtType = DateTimeType.DAY;
				break;
			case 'H':
			case 'k':
			case 'h':
			case 'K':
				dtType = DateTimeType.HOUR;
				break;
			case 'm':
				dtType = DateTimeType.MINUTE;
				break;
			case 's':
				dtType = DateTimeType.SECOND;
				break;
		}
		return dtType;
	}

	/**
	 * Tests the gap against the same fixed unit lengths as getDifferenceInUnits, from largest
	 * down; with strict mode off the first unit reached is returned, so a 90-minute gap gives
	 * HOUR, while gaps under one second, negative ones included, stay UNDEFINED.
	 */
	public DateTimeType getSpanType(Calendar maximum, Calendar minimum)
	{
		boolean strictMode = XAxis.strictLayoutMode;
		DateTimeType dtType;
		long lmaxiMum = maximum.getTimeInMillis();
		long lminiMum = minimum.getTimeInMillis();
		long diff = lmaxiMum - lminiMum;

		dtType = DateTimeType.UNDEFINED;

		if (diff >= 31536000000L)
		{
			dtType = DateTimeType.YEAR;
			if (!strictMode) return dtType;
		}
		if (diff >= 2592000000L)
		{
			dtType = DateTimeType.MONTH;
			if (!strictMode) return dtType;
		}
		if (diff >= 86400000L)
		{
			dtType = DateTimeType.DAY;
			if (!strictMode) return dtType;
		}
		if (diff >= 3600000L)
		{
			dtType = DateTimeType.HOUR;
			if (!strictMode) return dtType;
		}
		if (diff >= 60000L)
		{
			dtType = DateTimeType.MINUTE;
			if (!strictMode) return dtType;
		}
		if (diff >= 1000L)
		{
			dtType = DateTimeType.SECOND;
		}

		return dtType;
	}

	int getHourField(String pattern)
	{
		// HOUR_OF_DAY is the default and stays in place when the pattern is null.
		int calendarField = Calendar.HOUR_OF_DAY;

		if (pattern != null)
		{
			if (pattern.startsWith("") || pattern.startsWith(""))
			{
				calendarField = Calendar.HOUR_OF_DAY;
			}
			else if (pattern.startsWith("") || pattern.startsWith(""))
			{
				calendarField = Calendar.HOUR;
			}
		}
		else
		{
			String fallbackName = names[0];
		}
		return calendarField;
	}

}
