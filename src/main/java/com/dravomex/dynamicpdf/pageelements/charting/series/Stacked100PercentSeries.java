/*
 * Abstract base for 100-percent stacked series that passes true as StackedSeries' third
 * constructor argument and requires subclasses to compute percentages.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

public abstract class Stacked100PercentSeries extends StackedSeries {

   Stacked100PercentSeries(XAxis xaxis, YAxis yaxis) {
      super(xaxis, yaxis, true);
   }
   
   public abstract void calculatePercentages();
}
