package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

/**
 * Implements shared behavior for stacked series.
 */
public abstract class StackedSeries extends XYSeries {

	/** The use secondary axis. */
	private boolean useSecondaryAxis;
	
	/** The elements of the series. */
	private ArrayList elements;
	
	/** The <code>String</code> representing the exception message. */
	private static String exceptionMessage = xorDecode(prepareKey(""));

	/**
	 * Initializes a new instance of the StackedSeries class.
	 *
	 * @param xAxis The XAxis of the series.
	 * @param yAxis The YAxis of the series.
	 * @param useSecondaryAxis Whether to use the secondary axes.
	 */
	StackedSeries(XAxis xAxis, YAxis yAxis, boolean useSecondaryAxis) {
		super(xAxis, yAxis);
		this.useSecondaryAxis = useSecondaryAxis;
		this.elements = new ArrayList<StackedSeriesElementBase>();
	}

	
	/**
	 * XOR decoding function for the stored strings.
	 *
	 * @param val the characters to decode
	 * @return the decoded string
	 */
	private static String xorDecode(char[] val) {    
		int count = val.length;
		for (int i = 0; count > i; ++i) {
			char currentChar = val[i];
			int key = 0;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 52;
			}
			val[i] = (char) (currentChar ^ key);
		}
		return new String(val).intern();
	}

	/**
	 * Prepares the characters to be XOR decoded.
	 *
	 * @param value the encoded string
	 * @return the characters of the string
	 */
	private static char[] prepareKey(String value) {
		char[] val = value.toCharArray();
		if (val.length == 1) {
			val[0] ^= '4';
		}
		return val;
	}
	
	/**
	 * Adds a series element to the series.
	 *
	 * @param element The element to add to the series.
	 */
	void addElement(StackedSeriesElementBase element) {
		if(!this.elements.contains(element))
		{
			this.elements.add(element);
			this.attachAxesToElements();
			this.syncLegendAndPlotArea();
			if (XYSeries.branchFlag == 0)
				return;
		}
		throw new GeneratorException(exceptionMessage);
	}

	/**
	 * Calculates the maximum position of all elements in the series.
	 */
	public void calculateMaxPosition() {
		for (int i = 0; i < this.elements.size(); i++) {
			StackedSeriesElementBase element = (StackedSeriesElementBase) this.elements.get(i);
			if (element.getMaxPosition() > this.getMaxPosition()) {
				setMaxPosition(element.getMaxPosition());
			}
		}
	}

	/**
	 * Calculates the minimum position of all elements in the series.
	 */
	public void calculateMinPosition() {
		for (int i = 0; i < this.elements.size(); i++) {
			StackedSeriesElementBase element = (StackedSeriesElementBase) this.elements.get(i);
			if (element.getMinPosition() < this.getMinPosition()) {
				setMinPosition(element.getMinPosition());
			}
		}
	}

	/**
	 * Gets the StackedSeriesElementBase at the specified index.
	 *
	 * @param i the index of the element
	 * @return the element
	 */
	public StackedSeriesElementBase getElement(int i) {
		return (StackedSeriesElementBase) this.elements.get(i);
	}

	/**
	 * Gets the collection of elements in the StackedSeries.
	 *
	 * @return the elements
	 */
	ArrayList getElements() {
		return this.elements;
	}

	/**
	 * Calculates the stacked minimum.
	 */
	public abstract void calculateStackedMin();

	/**
	 * Calculates the stacked maximum.
	 */
	public abstract void calculateStackedMax();

	/**
	 * Propagate minimum dates.
	 */
	public void propagateMinDates() {
		for (int i = 0; i < this.elements.size(); i++) {
			StackedSeriesElementBase element = (StackedSeriesElementBase) this.elements.get(i);
			if (element.getMinDate() != null) {
				this.setMinDate(element.getMinDate());
			}
		}
	}

	/**
	 * Propagate maximum dates.
	 */
	public void propagateMaxDates() {
		for (int i = 0; i < this.elements.size(); i++) {
			StackedSeriesElementBase element = (StackedSeriesElementBase) this.elements.get(i);
			if (element.getMaxDate() != null) {
				this.setMaxDate(element.getMaxDate());
			}
		}
	}

	/**
	 * Assigns the XAxes to the series.
	 */
	void assignXAxes() {
		int flag = XYSeries.branchFlag;
		if(this instanceof StackedBarSeries || this instanceof Stacked100PercentBarSeries)
		{
			if(useSecondaryAxis)
			{
				super.setXAxis(this.getPlotArea().getXAxes().getSecondaryBarXAxis());
				if(flag == 0) return;
			}
			super.setXAxis(this.getPlotArea().getXAxes().getBarXAxis());
			if(flag == 0) return;
		} 
		if(this.getPlotArea().getSeries().checkAlternateAxis(this))
		{
			super.setXAxis(this.getPlotArea().getXAxes().getAlternateXAxis());
			if(flag == 0) return;
		}
		super.setXAxis(this.getPlotArea().getXAxes().getDefaultXAxis());
	}

	/**
	 * Assigns the YAxes to the series.
	 */
	void assignYAxes() {
		int flag = XYSeries.branchFlag;
		if(this instanceof StackedBarSeries || this instanceof Stacked100PercentBarSeries)
		{
			if(this.getPlotArea().getSeries().checkAlternateAxis(this))
			{
				super.setYAxis(this.getPlotArea().getYAxes().getAlternateBarYAxis());
				if(flag == 0) return;
			}
			super.setYAxis(this.getPlotArea().getYAxes().getBarYAxis());
			if(flag == 0) return;
		}
		
		if(this.useSecondaryAxis)
		{
			super.setYAxis(this.getPlotArea().getYAxes().getSecondaryYAxis());
			if(flag == 0) return;
		}
		super.setYAxis(this.getPlotArea().getYAxes().getDefaultYAxis());
	}

	/**
	 * Attaches the axes to the elements.
	 */
	void attachAxesToElements() {
		int flag = XYSeries.branchFlag;
		
		if ((super.getXAxis() != null) && (this.getPlotArea() != null)) {
			this.getPlotArea().getXAxes().add(super.getXAxis());
		}

		if ((super.getYAxis() != null) && (this.getPlotArea() != null)) {
			this.getPlotArea().getYAxes().add(super.getYAxis());
		}

		for (int i = 0; i < this.elements.size(); i++) {
			StackedSeriesElementBase element = (StackedSeriesElementBase) this.elements.get(i);

			// Set our X and Y axes if we need to
			if (this.useSecondaryAxis) {
				if (element instanceof StackedBarSeriesElement) {
					if (super.getXAxis() != null) {
						element.setXAxis(super.getXAxis());
					}

					if ((super.getYAxis() == null) || (element.getYAxis() == super.getYAxis())) {
						continue;
					}
					element.setYAxis(super.getYAxis());
					if (flag == 0) continue;
				}

				if (super.getYAxis() != null) {
					element.setYAxis(super.getYAxis());
				}

				if ((super.getXAxis() == null) || (element.getXAxis() == super.getXAxis())) {
					continue;
				}
				element.setXAxis(super.getXAxis());
				if (flag == 0) continue;
			}

			if ((super.getXAxis() != null) && (element.getXAxis() != super.getXAxis())) {
				element.setXAxis(super.getXAxis());
			}

			if ((super.getYAxis() != null) && (element.getYAxis() != super.getYAxis())) {
				element.setYAxis(super.getYAxis());
			}
		}
	}

	/**
	 * Synchronizes the legend and the plot area of the series and its elements.
	 */
	void syncLegendAndPlotArea() {
		int flag = XYSeries.branchFlag;
		Legend legend = super.getLegend();
		int i = 0;
		// Synchronize the legends
		if (legend == null) {
			for (int k = 0; k < this.elements.size(); k++) {
				StackedSeriesElementBase element = (StackedSeriesElementBase) this.elements.get(k);
				if (element.getLegend() != null) {
					super.setLegend(element.getLegend());
					if (flag == 0) break;
				}
			}
		}

		if (flag != 0 || i < this.elements.size()) {
			do {
				StackedSeriesElementBase element = (StackedSeriesElementBase) this.elements
						.get(i);

				if (element.getLegend() == null && super.getLegend() != null) {
					element.setLegend(super.getLegend());
				}
				
				if (element.getPlotArea() == null && super.getPlotArea() != null) {
					// Plot areas need to be synchronized for multiple element type
					// series to work
					element.setPlotArea(super.getPlotArea());
					super.getPlotArea().getSeries().addElement(element);
					super.getPlotArea().getSeries().checkAlternateAxis(element);
				}
			} while (++i < this.elements.size());
		}
	}

	/**
	 * Gets the maximum number of Column or Bar values of the elements in the series.
	 *
	 * @return the int
	 */
	int getMaxColumnBarCount() {
		int flag = XYSeries.branchFlag;
		int maxElementCount = 0;
		int k = 0;
		
		if (flag != 0 || k < this.elements.size()) {
			do {
				if ((this.elements.get(k)) instanceof StackedColumnSeriesElement) {

					maxElementCount = Math.max(maxElementCount,
							((StackedColumnSeriesElement) this.elements.get(k)).getValueList().getColumnCount()); 
					if(flag == 0) continue;
				}
				if ((this.elements.get(k)) instanceof StackedBarSeriesElement) {
					maxElementCount = Math.max(maxElementCount,
							((StackedBarSeriesElement) this.elements.get(k))
									.getValueList().getBarCount());
				}
			} while (++k < this.elements.size());
		}
		return maxElementCount;
	}
	
	/**
	 * Gets the maximum number of 100 percent Column or Bar values of the elements in the series.
	 *
	 * @return the int
	 */
	int getMaxPercentColumnBarCount() {
		int flag = XYSeries.branchFlag;
		int maxElementCount = 0;
		int k = 0;
		if (flag != 0 || k < this.elements.size()) {
			do {
				if ((this.elements.get(k)) instanceof Stacked100PercentColumnSeriesElement)
				{
					maxElementCount = Math.max(maxElementCount,
							((Stacked100PercentColumnSeriesElement) this.elements.get(k)).getValueList().getColumnCount() );
					if(flag == 0) continue;
				}
				if ((this.elements.get(k)) instanceof Stacked100PercentBarSeriesElement)
				{
					maxElementCount = Math.max(maxElementCount, 
							((Stacked100PercentBarSeriesElement)this.elements.get(k)).getValues().getBarCount() );
				}
			} while (++k < this.elements.size());
		}
		return maxElementCount;
	}
	
	/**
	 * Gets the number of elements in the series.
	 *
	 * @return the int
	 */
	public int size() {
		return this.elements.size();
	}
}
