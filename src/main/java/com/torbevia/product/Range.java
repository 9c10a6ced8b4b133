package com.torbevia.product;

/**
 * Plage de valeurs (minimum, maximum).
 * The default is wide, so thresholds clamped to a range the database does not give stay as they are.
 */
public class Range
{
	private float minimum = -9999;
	private float maximum = 9999;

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
}
