package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList;

/**
 * Class
 * {@link com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement Stacked100PercentBarSeriesElement}
 * represents an element in a Stacked 100% Bar Chart series.
 */
public class Stacked100PercentBarSeriesElement extends
    Stacked100PercentSeriesElement
{
  /**
   * values and dataLabel stay null until their setters run. Both draw overloads call values
   * without a check, so setValues must come before any draw.
   */
  private Stacked100PercentBarValueList values;
  private BarColumnPercentageDataLabel dataLabel;
  private float borderWidth;
  private Color borderColor;

  /**
   * The element is created within this package. Its values and data label are supplied afterwards.
   */
  Stacked100PercentBarSeriesElement(String description, Color backgroundColor,
                                    float borderWidth, Color borderColor,
                                    Legend legend)
  {
    super(description, backgroundColor, legend);
    this.borderWidth = borderWidth;
    this.borderColor = borderColor;
  }

  void draw(PageWriter writer)
  {
    this.values.draw(writer);
  }

  /**
   * The series passes this element's position in elements as index, and its own index as series.
   * sums holds each column's absolute total, indexed by column.
   */
  void draw(PageWriter writer,
            Stacked100PercentBarSeriesElement[] elements,
            int index,
            int series,
            int max,
            float[] sums)
  {
    this.values.draw(writer, elements, index, series, max, sums);
  }

  void setValues(Stacked100PercentBarValueList values)
  {
    this.values = values;
  }

  /**
   * Gets the values associated with this series.
   *
   * @return A {@link com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList Stacked100PercentBarValueList}
   * representing the values of this series.
   */
  public Stacked100PercentBarValueList getValues()
  {
    return this.values;
  }

  /**
   * Gets the border color for this series.
   *
   * @return The border color for this series.
   */
  public Color getBorderColor()
  {
    return this.borderColor;
  }

  /**
   * Gets the border width of this series.
   *
   * @return The border width of the series.
   */
  public float getBorderWidth()
  {
    return this.borderWidth;
  }

  /**
   * Gets the percentage data label for this series.
   * @return the percentage data label for this series.
   */
  public BarColumnPercentageDataLabel getDataLabel()
  {
    return this.dataLabel;
  }

  /**
   * Sets the border color for this series.
   *
   * @param borderColor The border color.
   */
  public void setBorderColor(Color borderColor)
  {
    this.borderColor = borderColor;
  }

  /**
   * Sets the border width.
   *
   * @param borderWidth The border width.
   */
  public void setBorderWidth(float borderWidth)
  {
    this.borderWidth = borderWidth;
  }

  /**
   * Sets the data label for this series.
   *
   * @param dataLabel The percentage data label for this series.
   */
  public void setDataLabel(BarColumnPercentageDataLabel dataLabel)
  {
    this.dataLabel = dataLabel;
  }
}
