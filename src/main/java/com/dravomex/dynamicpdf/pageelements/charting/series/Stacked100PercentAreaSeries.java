package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Class
 * {@link com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeries Stacked100PercentAreaSeries}
 * provides methods for drawing Stacked 100% Area series and values.
 */
public abstract class Stacked100PercentAreaSeries extends Stacked100PercentSeries
{
    private float[] sums;

    Stacked100PercentAreaSeries(XAxis xAxis, YAxis yAxis)
    {
        super(xAxis, yAxis);
        // Area series are set to draw behind the axis from construction onward.
        super.setDrawBehindAxis(true);
    }

    /**
     * Draws the values on the plot area.
     * @param writer The {@link com.dravomex.dynamicpdf.io.PageWriter PageWriter} to
     * write to.
     */
    @Override
    public void draw(PageWriter writer)
    {
        // Non-empty elements get their values initialized and normalized before their count is
        // read. The largest count then sets how many column totals are summed.
        int max = 0;
        for(int i = 0; i < this.getElements().size(); i++)
        {
            Stacked100PercentAreaSeriesElement e =
                (Stacked100PercentAreaSeriesElement) this.getElements().get(i);
            if(e.getValues().size() > 0)
            {
                e.getValues().initialize();
                e.getValues().normalize();
            }

            if(e.getValues().getCount() > max)
            {
                max = e.getValues().getCount();
            }
        }

        float[] fSums = this.sumAbsoluteValues(max);
        for(int z = 0; z < this.getElements().size(); z++)
        {
            Stacked100PercentAreaSeriesElement e =
                (Stacked100PercentAreaSeriesElement) this.getElements().get(z);

            Stacked100PercentAreaSeriesElement prev = null;

            // The first element has nothing beneath it, so prev stays null for it.
            if(z != 0)
            {
                // Walk back to the nearest earlier element that has values.
                prev = (Stacked100PercentAreaSeriesElement) this.getElements().get(z - 1);
                // Empty elements are passed over. If every earlier element is empty, prev ends as
                // element 0 even though it holds no values.
                for(int j = z - 2; j >= 0 && prev.getValues().size() <= 0; j--)
                {
                    prev = (Stacked100PercentAreaSeriesElement) this.getElements().get(j);
                }
            }

            e.draw(writer, prev, fSums, z, this.getElements());
        }

        // Labels are drawn only after every area, so they are painted over the fills.
        this.drawValues(writer);
    }

    /**
     * Get the Absolute Values of each of the columns to determine the percentage.
     * @param max The number of values per element.
     * @return Array of absolute values
     */
	public float[] sumAbsoluteValues(int max)
	{
		// There is one slot per column, holding the sum of absolute values across all non-empty
		// elements. For example, 3, -2 and 5 give 10. Each value's share of 100% is taken against
		// this total.
		float[] sums = new float[max];

		for (int i = 0; i < sums.length; i++)
		{
			float sum = 0;

			for (int j = 0; j < this.getElements().size(); j++)
			{
				Stacked100PercentAreaSeriesElement e =
					(Stacked100PercentAreaSeriesElement) this.getElements().get(j);

				if(e.getValues().size() > 0)
				{
					if(e.getValues().getValue(i) < 0)
					{
						sum += e.getValues().getValue(i) * -1;
					}
					else
					{
						sum += e.getValues().getValue(i);
					}
				}
			}

			sums[i] = sum;
		}

		return sums;
	}
    
    /**
     * Draws the elements using the summed absolute values.
     * @param writer The {@link com.dravomex.dynamicpdf.io.PageWriter PageWriter} to
     * write to.
     */
	@Override
	public void drawSeriesElements(PageWriter writer)
	{
		// This does not initialize or normalize values, so each count is read as it stands.
		int max = 0;
		for (int i = 0; i < this.getElements().size(); i++)
		{
			Stacked100PercentAreaSeriesElement e =
				(Stacked100PercentAreaSeriesElement) this.getElements().get(i);

			if(e.getValues().getCount() > max)
			{
				max = e.getValues().getCount();
			}
		}

		float[] fSums = this.sumAbsoluteValues(max);
		for(int i = 0; i < this.getElements().size(); i++)
		{
			Stacked100PercentAreaSeriesElement e =
				(Stacked100PercentAreaSeriesElement) this.getElements().get(i);

			// Null and empty elements are skipped.
			if(e != null && e.getValues().size() > 0)
			{
				e.draw(writer, fSums);
			}
		}
	}
    
    /**
     * Draws the values to the plot area.
     * @param writer The {@link PageWriter PageWriter} used to draw to.
     */
    public void drawValues(PageWriter writer)
    {
        for(int i = 0; i < this.getElements().size(); i++)
        {
            Stacked100PercentAreaSeriesElement se =
                (Stacked100PercentAreaSeriesElement) this.getElements().get(i);
            if(se.getValues().size() > 0)
            {
                se.getValues().draw(se.getPlotArea(), writer);
            }
        }
    }

    /**
     * Gets the largest value count among the elements of the series.
     * @return The largest value count among the elements of the series.
     */
    @Override
    public float getMaximumValue()
    {
        // This returns a value count, not a data value. Only area elements are counted, and each
        // one's values are initialized first.
        float max = 0;

        for(int i = 0; i < this.getElements().size(); i++)
        {
            if(this.getElements().get(i) instanceof
                Stacked100PercentAreaSeriesElement)
            {
                ((Stacked100PercentAreaSeriesElement)
                    this.getElements().get(i)).getValues().initialize();
                if(max < ((Stacked100PercentAreaSeriesElement)
                    this.getElements().get(i)).getValues().getCount())
                {
                    max = ((Stacked100PercentAreaSeriesElement)
                        this.getElements().get(i)).getValues().getCount();
                }
            }
        }

        return max;
    }

    @Override
    public void calculateStackedMin()
    {
        // getMaxCount also initializes and normalizes every non-empty element.
        int max = getMaxCount();
        float[] mins = new float[max];

        for(int i = 0; i < mins.length; i++)
        {
            float min = 0;
            // This is a running total down the stack. Because min starts at 0, a column never
            // raises the result above 0. For example, 4, -6 and 1 run as 4, -2, -1, giving -2.
            float total = 0;

            for(int k = 0; k < this.getElements().size(); k++)
            {
                total += ((Stacked100PercentAreaSeriesElement)
                    this.getElements().get(k)).getValues().getValue(i);
                if(total < min)
                {
                    min = total;
                }
            }

            mins[i] = min;
        }

        // With no columns the array is empty, so nothing is applied. Otherwise sorting puts the
        // lowest column first.
        if(max > 0)
        {
            Arrays.sort(mins);
            super.applyMinValue(mins[0]);
        }
    }

    @Override
    public void calculateStackedMax()
    {
        int max = getMaxCount();
        float[] maxs = new float[max];

        for(int i = 0; i < maxs.length; i++)
        {
            float m = 0;
            // Because m starts at 0, the result is never below 0. For example, -3, 5 and 2 run as
            // -3, 2, 4, giving 4.
            float total = 0;

            for(int k = 0; k < this.getElements().size(); k++)
            {
                total += ((Stacked100PercentAreaSeriesElement)
                    this.getElements().get(k)).getValues().getValue(i);
                if(total > m)
                {
                    m = total;
                }
            }

            maxs[i] = m;
        }

        if(max > 0)
        {
            // Sorting ascending puts the highest column last.
            Arrays.sort(maxs);
            super.applyMaxValue(maxs[max-1]);
        }
    }

    @Override
    public void calculatePercentages()
    {
        int max = getMaxCount();
        float[] mins = new float[max];
        float[] maxs = new float[max];

        for(int i = 0; i < mins.length; i++)
        {
            float ptotal = 0;
            float min = 0;
            float m = 0;

            // ptotal grows by absolute values; min sums the negative values of the column.
            for(int k = 0; k < this.getElements().size(); k++)
            {
                Stacked100PercentAreaSeriesElement se =
                    (Stacked100PercentAreaSeriesElement) this.getElements().get(k);
                if(se.getValues().getValue(i) < 0)
                {
                    ptotal += se.getValues().getValue(i) * -1;
                    min += se.getValues().getValue(i);
                }
                else
								{
									ptotal += se.getValues().getValue(i);
								}

                if(ptotal > m)
                {
                    m = ptotal;
                }
            }

            mins[i] = min;
            maxs[i] = m;
            // A column whose total is 0 gives 0/0, which is NaN. The comparison is then false, and
            // that column applies nothing.
            if((mins[i] / m) * 100 < super.getMinValue())
            {
                super.applyMinValue((mins[i] / maxs[i]) * 100);
            }
        }
    }

    /**
     * Figures out the max number of values among the elements of this stacked
     * series, so percentages stay accurate even when the elements hold
     * different numbers of values.
     * @return The largest value count.
     */
    public int getMaxCount()
    {
        int max = 0;

        for(int i = 0; i < this.getElements().size(); i++)
        {
            Stacked100PercentAreaSeriesElement e =
                (Stacked100PercentAreaSeriesElement) this.getElements().get(i);
            // Empty elements are not initialized, but their count is still compared.
            if(e.getValues().size() > 0)
            {
                e.getValues().initialize();
                e.getValues().normalize();
            }
            if(e.getValues().getCount() > max)
            {
                max = e.getValues().getCount();
            }
        }
        return max;
    }
}
