/*
 * Holds five statistics of one channel as floats, each read and written through a plain getter and
 * setter that store the value as given, with no range or consistency check among minimum, maximum
 * and average.
 */
package com.torbevia.product;

/**
 * Statistiques d'une voie. Unknown values are NaN, which Channel.getFormattedValue shows as "---".
 */
public class Statistics
{
	/**
	 * Every field starts at NaN; NaN never compares equal, even to itself, so test it with
	 * Float.isNaN.
	 */
	private float minimum = Float.NaN;
	private float maximum = Float.NaN;
	private float average = Float.NaN;
	private float standardDeviation = Float.NaN;
	private float MKT = Float.NaN;

	public float getMinimum()
	{
		return minimum;
	}

	public void setMinimum(float minimum)
	{
		this.minimum = minimum;
	}

	public float getMaximum()
	{
		return maximum;
	}

	public void setMaximum(float maximum)
	{
		this.maximum = maximum;
	}

	public float getAverage()
	{
		return average;
	}

	public void setAverage(float average)
	{
		this.average = average;
	}

	public float getStandardDeviation()
	{
		return standardDeviation;
	}

	public void setStandardDeviation(float standardDeviation)
	{
		this.standardDeviation = standardDeviation;
	}

	/**
	 * Mean kinetic temperature.
	 */
	public float getMKT()
	{
		return MKT;
	}

	public void setMKT(float MKT)
	{
		this.MKT = MKT;
	}
}
