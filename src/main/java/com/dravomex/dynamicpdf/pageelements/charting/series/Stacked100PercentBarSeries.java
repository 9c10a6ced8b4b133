/*
 * Draws a stacked 100% bar series and works out the value range its axis needs. Each drawing and
 * range method gets its elements through getBarElements, which initializes every element's value
 * list before the value arrays are read. Drawing totals the absolute values of each column so that
 * each element can size its segment as a share of that total. The range methods sum each column's
 * negative or positive values and apply the most extreme result as the minimum or maximum.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public class Stacked100PercentBarSeries extends Stacked100PercentSeries
{
  /**
   * Position of this series among the plot area's bar series, handed to every element when
   * drawing; it stays 0 until setIndex is called.
   */
  private int index;

  Stacked100PercentBarSeries(XAxis xAxis, YAxis yAxis)
  {
    super(xAxis, yAxis);
    super.setDrawBehindAxis(true);
  }

  // Sums the absolute values of each column, then draws every element.
  private void drawElements(PageWriter writer,
                            Stacked100PercentBarSeriesElement[] elements,
                            int index,
                            int max)
  {
    float[] maxs = new float[this.getMaxPercentColumnBarCount()];

    for(int i = 0; i < maxs.length; i++)
    {
      float m = 0;
      for(int k = 0; k < elements.length; k++)
      {
        float[] vals = elements[k].getValues().getValueArray();
        // Elements may hold fewer values than the widest column count, so a shorter element adds
        // nothing to the later columns.
        if(i < vals.length)
        {
          m += Math.abs(vals[i]);
        }
      }
      maxs[i] = m;
    }

    for(int j = 0; j < elements.length; j++)
    {
      elements[j].draw(writer, elements, j, index, max, maxs);
    }
  }

  private Stacked100PercentBarSeriesElement[] getBarElements()
  {
    Stacked100PercentBarSeriesElement[] elements =
        new Stacked100PercentBarSeriesElement[this.getElements().size()];

    for(int i = 0; i < this.getElements().size(); i++)
    {
      elements[i] = (Stacked100PercentBarSeriesElement) this.getElements().
                    get(i);
      elements[i].getValues().initialize();
    }

    return elements;
  }

  void setIndex(int index)
  {
    this.index = index;
  }

  @Override
  public void draw(PageWriter writer)
  {
    Stacked100PercentBarSeriesElement[] elements = this.getBarElements();
        int max;
        // Date-time series take the count from the plot area's date-time bar series, and all other
        // series take it from the bar series count.
        if(this instanceof DateTime100PercentStackedBarSeries)
        {
            max = this.getPlotArea().getSeries().getDateTimeBarSeriesCount();
        }
        else
        {
            max = this.getPlotArea().getSeries().getBarSeriesCount();
        }

        this.drawElements(writer, elements, this.index, max);
    }

  @Override
  public void drawSeriesElements(PageWriter writer)
  {
    for(int i = 0; i < this.getElements().size(); i++)
    {
      ((Stacked100PercentBarSeriesElement)
       this.getElements().get(i)).draw(writer);
    }
  }

  @Override
  public void calculateStackedMin()
  {
    Stacked100PercentBarSeriesElement[] elements = this.getBarElements();
    int max = this.getMaxPercentColumnBarCount();
    float[] mins = new float[max];

    for(int i = 0; i < mins.length; i++)
    {
      for(int k = 0; k < elements.length; k++)
      {
        float[] vals = elements[k].getValues().getValueArray();
        if(i < vals.length)
        {
          float m = vals[i];
          if(m < 0)
          {
            mins[i] += m;
          }
        }
      }
    }

    // With no columns the sort and apply are skipped, because mins[0] would not exist. After
    // sorting, mins[0] is the most negative column sum, so columns summing to -5 and -2 apply -5.
    if(max > 0)
    {
      Arrays.sort(mins);
      this.applyMinValue(mins[0]);
    }
  }

  @Override
  public void calculateStackedMax()
  {
    Stacked100PercentBarSeriesElement[] elements = this.getBarElements();
    int max = this.getMaxPercentColumnBarCount();
    float[] maxs = new float[max];

    for(int i = 0; i < maxs.length; i++)
    {
      for(int k = 0; k < elements.length; k++)
      {
        float[] vals = elements[k].getValues().getValueArray();
        if(i < vals.length)
        {
          float m = vals[i];
          if(m > 0)
          {
            maxs[i] += m;
          }
        }
      }
    }

    // After sorting, maxs[max - 1] is the largest positive column sum.
    if(max > 0)
    {
      Arrays.sort(maxs);
      this.applyMaxValue(maxs[max - 1]);
    }
  }

  @Override
  public void calculatePercentages()
  {
    Stacked100PercentBarSeriesElement[] elements = this.getBarElements();
    int max = this.getMaxPercentColumnBarCount();
    float[] maxs = new float[max];
    float[] mins = new float[max];

    for(int i = 0; i < maxs.length; i++)
    {
      float m = 0;
      float n = 0;
      for(int k = 0; k < elements.length; k++)
      {
        float[] vals = elements[k].getValues().getValueArray();
        if(i < vals.length)
        {
          m += Math.abs(vals[i]);
          float min = vals[i];
          if(min < 0)
          {
            n += min;
          }
        }
      }
      maxs[i] = m;
      mins[i] = n;
      // For example, a column of 6, -2 and -2 gives m = 10 and n = -4, a share of -40 percent,
      // which is applied only if it is below the current minimum. An all-zero column gives 0/0,
      // which is NaN and fails the comparison.
      if((mins[i] / m) * 100 < this.getMinValue())
      {
        this.applyMinValue((mins[i] / m) * 100);
      }
    }
  }
}
