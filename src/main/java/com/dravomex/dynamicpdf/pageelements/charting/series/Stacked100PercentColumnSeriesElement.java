/*
 * Holds one entry of a 100-percent stacked column series: its value list, border settings and an
 * optional percentage data label. Drawing and column drawing pass straight to the value list, so
 * setValueList must be called before either is used.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentColumnValueList;

public class Stacked100PercentColumnSeriesElement extends Stacked100PercentSeriesElement {

   private Stacked100PercentColumnValueList valueList;

   private Color borderColor;
   private float borderWidth; 
   private BarColumnPercentageDataLabel dataLabel;
   /**
    * Border width and color come from the caller, while the value list and data label stay null
    * until their setters run.
    */
   Stacked100PercentColumnSeriesElement(String text, Color color, 
         float borderWidth, Color borderColor, Legend legend) {

      super(text, color, legend);

      this.borderWidth = borderWidth;
      this.borderColor = borderColor; 
   }

   void draw(PageWriter pw) {
      valueList.draw(pw); 
   }

   /**
    * elementIndex is this entry's place in elements, and sums holds the per-position absolute
    * totals built by the series.
    */
   void drawColumn(PageWriter pw, Stacked100PercentColumnSeriesElement[] elements, int elementIndex, 
         int columnIndex, int countOfColumns, float[] sums) {

      valueList.drawColumn(pw, elements, elementIndex, columnIndex, countOfColumns, sums);
   }

   void setValueList(Stacked100PercentColumnValueList valueList) {
      this.valueList = valueList; 
   }

   public Stacked100PercentColumnValueList getValueList() {
      return this.valueList; 
   }

   public Color getBorderColor() {
      return this.borderColor;       
   }

   public float getBorderWidth() {
      return this.borderWidth;       
   }

   public BarColumnPercentageDataLabel getDataLabel() {
      return this.dataLabel;       
   }

   public void setBorderColor(Color borderColor) {
      this.borderColor = borderColor; 
   }

   public void setBorderWidth(float borderWidth) {
      this.borderWidth = borderWidth; 
   }

   public void setDataLabel(BarColumnPercentageDataLabel dataLabel) {
      this.dataLabel = dataLabel; 
   }
}
