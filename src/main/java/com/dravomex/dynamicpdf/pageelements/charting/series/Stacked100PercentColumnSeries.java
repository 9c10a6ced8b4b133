/*
 * Draws a 100-percent stacked column series and computes its axis range. Each pass casts the
 * series' elements to column elements and recalculates their value lists. Drawing totals the
 * absolute values at each position and hands those totals to every element. The min, max and
 * percentage methods fold positive or negative values per position into the series' minimum and
 * maximum.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public class Stacked100PercentColumnSeries extends Stacked100PercentSeries {

   /**
    * Position of this series among the plot area's stacked column series; it is set by
    * setColumnIndex and passed to each element when drawing.
    */
   private int columnIndex;

   Stacked100PercentColumnSeries(XAxis xaxis, YAxis yaxis) {
      super(xaxis, yaxis); 
      super.setDrawBehindAxis(true); 
   }

   private void drawColumns(PageWriter pw, Stacked100PercentColumnSeriesElement[] elements, int index, int count) {

      // One total per column position, where an element with fewer values adds nothing past its
      // own length. Example: values {2,-3} and {1} give sums {3,3}.
      float[] sums = new float[getMaxPercentColumnBarCount()];

      for(int k = 0; k < sums.length; k++) {
         for(int i = 0; i < elements.length; i++) {
            float[] values = elements[i].getValueList().getValues();
            if(k < values.length) {
               sums[k] += Math.abs(values[k]); 
            }
         }
      }

      for(int i = 0; i < elements.length; i++) {
         elements[i].drawColumn(pw, elements, i, index, count, sums);             
      }
   }

   /**
    * Recalculates every value list on each call, so draw and each range method work on
    * just-calculated values.
    */
   private Stacked100PercentColumnSeriesElement[] collectElements() {

      Stacked100PercentColumnSeriesElement[] elements = new Stacked100PercentColumnSeriesElement[getElements().size()]; 

      for(int i = 0; i < getElements().size(); i++) {
         elements[i] = (Stacked100PercentColumnSeriesElement) getElements().get(i);
         elements[i].getValueList().calculate(); 
      }

      return elements; 
   }

   void setColumnIndex(int index) {
      columnIndex = index;       
   }

   @Override 
   public void draw(PageWriter pw) {
      Stacked100PercentColumnSeriesElement[] elements = collectElements();
      int count;

      // Date-time column series are counted apart from other stacked column series, so the count
      // of columns sharing a slot comes from the matching tally.
      if (this instanceof DateTime100PercentStackedColumnSeries) {
         count = getPlotArea().getSeries().getDateTimeStackedColumnSeriesCount(); 
      } else {
         count = getPlotArea().getSeries().getStackedColumnSeriesCount(); 
      }

      drawColumns(pw, elements, columnIndex, count);
   }

   @Override 
   public void drawLabels(PageWriter pw) {
      for(int i = 0; i < getElements().size(); i++) {
         ((Stacked100PercentColumnSeriesElement) getElements().get(i)).draw(pw);
      }
   }

   @Override 
   public void calculateStackedMin() {

      Stacked100PercentColumnSeriesElement[] elements = collectElements();

      int max = getMaxPercentColumnBarCount();

      float[] sums = new float[max];

      for(int k = 0; k < sums.length; k++) {
         for(int i = 0; i < elements.length; i++) {
            float[] values = elements[i].getValueList().getValues();
            // Only negative values add in, so each sum is that position's negative stack. Example:
            // columns {-2,3} and {-1,-4} give sums {-3,-4}, and sorting puts -4 first.
            if(k < values.length && values[k] < 0) {
               sums[k] += values[k]; 
            }
         }
      }

      // With no positions the minimum is left unchanged.
      if(max > 0) {
         Arrays.sort(sums);
         setMinimumValue(sums[0]);
      }
   }

   @Override 
   public void calculateStackedMax() {

      Stacked100PercentColumnSeriesElement[] elements = collectElements();

      int max = getMaxPercentColumnBarCount();

      float[] sums = new float[max];

      for(int k = 0; k < sums.length; k++) {
         for(int i = 0; i < elements.length; i++) {
            float[] values = elements[i].getValueList().getValues();
            if(k < values.length && values[k] > 0) {
               sums[k] += values[k]; 
            }
         }
      }

      // An ascending sort leaves the largest positive stack last.
      if(max > 0) {
         Arrays.sort(sums);
         setMaximumValue(sums[max - 1]);
      }
   }

   @Override 
   public void calculatePercentages() {
      Stacked100PercentColumnSeriesElement[] elements = collectElements();
      int max = getMaxPercentColumnBarCount();

      float[] absolutes = new float[max]; 
      float[] negatives = new float[max]; 

      for(int k = 0; k < absolutes.length; k++) {
         for(int i = 0; i < elements.length; i++) {
            float[] values = elements[i].getValueList().getValues();
            if(k < values.length) {
               absolutes[k] += Math.abs(values[k]);
               if(values[k] < 0) {
                  negatives[k] += values[k];
               }
            }    
         }

         // The negative share of a position, as a percent, can only lower the minimum. Example:
         // values -1 and 3 give -1/4*100 = -25.
         if((negatives[k] / absolutes[k] * 100) < getMinimumValue()) {
            setMinimumValue(negatives[k] / absolutes[k] * 100);                        
         }
      }
   }
}
