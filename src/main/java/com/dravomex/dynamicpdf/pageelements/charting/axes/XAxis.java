/*
 * Lays out and draws a horizontal chart axis against its plot area. It derives interval width and
 * count from the axis range, sizes the space tick marks take next to the axis, and measures how
 * far labels and titles reach above or below the plot. finishLayout runs computeIntervals, which
 * the label-offset methods need because label widths are measured against intervalWidth. The
 * compute methods share the labelSpace and titleOffset fields and overwrite them as side effects,
 * so calling them in a different order can change what a later call returns. The static
 * strictLayoutMode flag turns many early returns and breaks into fall-throughs, so later branches
 * can overwrite earlier results.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;

public abstract class XAxis extends Axis {
	/**
	 * Shared by every XAxis instance. When true, branches that would otherwise return or break
	 * continue into the following checks or switch cases, and the last matching assignment wins.
	 */
	public static boolean strictLayoutMode;
	
	
	private XAxisGridLines majorGridLines;

	
	/**
	 * The tick-mark and grid-line sets stay null until set or created by ensureMajorTickMarks or
	 * ensureMinorTickMarks; every layout and draw path checks for null before using them.
	 */
	private XAxisTickMarks majorTickMarks;

	
	private XAxisGridLines minorGridLines;

	
	private XAxisTickMarks minorTickMarks;

	
	/**
	 * Null when the axis is built with the no-argument constructor; each use checks for null
	 * first.
	 */
	private TitleList titles;

	
	private XAxisAnchorType anchorType = XAxisAnchorType.BOTTOM;
	private XAxisLabelLocation labelLocation = XAxisLabelLocation.AUTOMATIC;
	private XAxisLabelPosition labelPosition = XAxisLabelPosition.AUTOMATIC;
	private XAxisTitleLocation titleLocation = XAxisTitleLocation.AUTOMATIC;
	private XAxisTitlePosition titlePosition = XAxisTitlePosition.AUTOMATIC;
	/**
	 * Width of one interval in page units, set by computeIntervals and passed to label
	 * measurement.
	 */
	private float intervalWidth;
	/**
	 * Number of interval boundaries, set by computeIntervals and passed to grid-line and tick-mark
	 * drawing.
	 */
	private int	intervalCount;
	/**
	 * Space the tick marks take on the label side, rewritten by layoutLabels, layoutTickMarks and
	 * adjustForOffset.
	 */
	private float labelSpace;	
	/**
	 * Number of intervals below zero; set only when the range runs below zero, otherwise it keeps
	 * its earlier value.
	 */
	private float minimumSpan;
	/**
	 * Written as a side effect by the label- and title-offset methods, and read back by the title
	 * methods and getTitleOffset. The local sums of title heights in those methods share this name
	 * but are separate values.
	 */
	private float titleOffset;
	
	
	XAxis() {
	}
	
	
	/**
	 * Starts with an empty title list so titles can be added before layout.
	 */
	XAxis(float offset) {
		super(offset);
		titles = new TitleList(null);
	}

	// True when a floating axis lies on the bottom edge of the plot area.
	private boolean isFloatingBottomAligned() {
		// Both positions are truncated to int before comparing, so only their whole-number parts
		// matter. For example, plot Y 50 and height 300 give a bottom edge of 350, and a floating
		// offset of 90 puts the axis at 260, which is not aligned.
		return new Float(getPlotArea().getY() + getPlotArea().getHeight()).intValue() == new Float(getPlotArea().getY() + getPlotArea().getHeight() - (getPlotArea().getDefaultYAxis().getMinimumSpan() * getPlotArea().getDefaultYAxis().getIntervalHeight()) - (getPlotArea().getDefaultYAxis().getIntervalHeight() * getPlotArea().getDefaultYAxis().getIntervalPadding()) - ((getOffset() * getPlotArea().getDefaultYAxis().getIntervalHeight() / getPlotArea().getDefaultYAxis().getIntervalValue()))).intValue();
	}

	// Distance of a floating axis above the bottom edge of the plot area.
	private float getFloatingOffset() {
		// Sums three terms taken from the default Y axis: the span below zero, the padding, and
		// the axis offset scaled from value units to page units. For example, minimum span 2,
		// interval height 30, padding 0.5, offset 10 and interval value 20 give 60 + 15 + 15 = 90.
		return (getPlotArea().getDefaultYAxis().getMinimumSpan() * getPlotArea().getDefaultYAxis().getIntervalHeight()) + (getPlotArea().getDefaultYAxis().getIntervalHeight() * getPlotArea().getDefaultYAxis().getIntervalPadding()) + (getOffset() * getPlotArea().getDefaultYAxis().getIntervalHeight() / getPlotArea().getDefaultYAxis().getIntervalValue());
	}
	
	// True when a floating axis lies on the top edge of the plot area.
	private boolean isFloatingTopAligned() {
		// Uses the same axis position as isFloatingBottomAligned, compared with the plot's top
		// edge, again on truncated int values.
		return new Float(getPlotArea().getY()).intValue() == new Float(getPlotArea().getY() + getPlotArea().getHeight() - (getPlotArea().getDefaultYAxis().getMinimumSpan() * getPlotArea().getDefaultYAxis().getIntervalHeight()) - (getPlotArea().getDefaultYAxis().getIntervalHeight() * getPlotArea().getDefaultYAxis().getIntervalPadding()) - ((getOffset() * getPlotArea().getDefaultYAxis().getIntervalHeight() / getPlotArea().getDefaultYAxis().getIntervalValue()))).intValue();
	}
	
	/**
	 * Returns the larger of the visible major and minor tick offsets for the given anchor, or 0
	 * when neither set is present and visible.
	 */
	private float getMaxTickExtent(XAxisAnchorType axisType) {
		float maxTickExtent = 0;
		
		if(this.majorTickMarks != null && this.majorTickMarks.getVisible()) maxTickExtent = this.majorTickMarks.getTickOffset(axisType);
		if(this.minorTickMarks != null && this.minorTickMarks.getVisible() && maxTickExtent < this.minorTickMarks.getTickOffset(axisType)) maxTickExtent = this.minorTickMarks.getTickOffset(axisType);
		
		return maxTickExtent;
	}
	
	/**
	 * Returns how far ticks of the given extent reach past the floating axis's distance from the
	 * bottom edge. With the 90 from the getFloatingOffset example, an extent of 100 gives 10 and
	 * any extent up to 90 gives 0.
	 */
	private float getExcessOverOffset(float maxTickExtent) {
		float floatingOffset = (getPlotArea().getDefaultYAxis().getMinimumSpan() * getPlotArea().getDefaultYAxis().getIntervalHeight()) + (getPlotArea().getDefaultYAxis().getIntervalHeight() * getPlotArea().getDefaultYAxis().getIntervalPadding()) + (getOffset() * getPlotArea().getDefaultYAxis().getIntervalHeight() / getPlotArea().getDefaultYAxis().getIntervalValue());
		float excess = 0;
		if(maxTickExtent > floatingOffset) 
			excess = maxTickExtent - floatingOffset;
		return excess;
		
	}
	
	/**
	 * Sets labelSpace from the label position and anchor before labels are drawn. Labels placed on
	 * the side opposite the anchor get the tick extent on that side. A floating axis gets its tick
	 * extent only when it sits on the matching plot edge or its ticks reach past it. Anchored
	 * cases below the plot defer to layoutTickMarks, and the last line falls back to the tick
	 * extent for the current anchor.
	 */
	private void layoutLabels() { 
		
		if(this.labelPosition == XAxisLabelPosition.BELOW_XAXIS && this.anchorType == XAxisAnchorType.TOP) {
			this.labelSpace = getMaxTickExtent(XAxisAnchorType.BOTTOM);
			if(!strictLayoutMode) return;
		}
		if(this.labelPosition == XAxisLabelPosition.ABOVE_XAXIS && (this.anchorType == XAxisAnchorType.BOTTOM || this.anchorType == XAxisAnchorType.FLOATING)) {
			this.labelSpace = getMaxTickExtent(XAxisAnchorType.TOP);
			if(!strictLayoutMode) return;
		}
		if(this.labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA && this.anchorType == XAxisAnchorType.FLOATING) {
			if(isFloatingTopAligned()) {
				this.labelSpace = getMaxTickExtent(XAxisAnchorType.TOP);
				if(!strictLayoutMode) return;
			}
			this.labelSpace = 0;
			if(!strictLayoutMode) return;
		}
		if(this.labelPosition == XAxisLabelPosition.BELOW_PLOTAREA || this.labelPosition == XAxisLabelPosition.AUTOMATIC) {
			
			if(this.anchorType == XAxisAnchorType.FLOATING) {
				 
				if(isFloatingBottomAligned()) {
					this.labelSpace = getMaxTickExtent(XAxisAnchorType.FLOATING);
					if(!strictLayoutMode) return;
				}
				if(getExcessOverOffset(getMaxTickExtent(XAxisAnchorType.FLOATING)) > 0) {
					this.labelSpace = getExcessOverOffset(getMaxTickExtent(XAxisAnchorType.FLOATING)); 
					if(!strictLayoutMode) return;
				}
				this.labelSpace = 0;
				if(!strictLayoutMode) return;
			}
			// Below-plot or automatic labels on an axis anchored neither at the bottom nor
			// floating leave labelSpace untouched here.
			if(this.anchorType != XAxisAnchorType.BOTTOM) return;
			layoutTickMarks();
			if(!strictLayoutMode) return;
		}
		
		if(this.labelPosition == XAxisLabelPosition.AUTOMATIC && this.anchorType == XAxisAnchorType.BOTTOM) {
			layoutTickMarks();
			if(!strictLayoutMode) return;
		}
		
		if(this.labelPosition == XAxisLabelPosition.AUTOMATIC && this.anchorType == XAxisAnchorType.TOP){
			layoutTickMarks();
			if(!strictLayoutMode) return;
		}
		if(this.labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA && this.anchorType == XAxisAnchorType.TOP) {
			layoutTickMarks();
			if(!strictLayoutMode) return;
		}
		
		this.labelSpace = getMaxTickExtent(this.anchorType);
	}
	
	/**
	 * Gives visible tick sets whose length is zero or negative default lengths of 4 and 2, so the
	 * offsets read next come from a positive length. labelSpace takes the major offset, then the
	 * minor one if it is larger.
	 */
	private void layoutTickMarks() {
			if(this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
				if(this.majorTickMarks.getLength() <= 0) {
					this.majorTickMarks.setLength(4);
				}
				this.labelSpace = this.majorTickMarks.getTickOffset(this.anchorType);
				
			}
			if(this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
				if(this.minorTickMarks.getLength() <= 0) {
					this.minorTickMarks.setLength(2);
				}
				if(this.labelSpace < this.minorTickMarks.getTickOffset(this.anchorType)) {
					this.labelSpace = this.minorTickMarks.getTickOffset(this.anchorType);
				}
				
			}
			// Labels placed directly against the axis line keep the full tick space; other label
			// positions have it reduced by the axis offset.
			if(this.labelSpace != 0 && (this.labelPosition != XAxisLabelPosition.ABOVE_XAXIS && this.labelPosition != XAxisLabelPosition.BELOW_XAXIS )) {
				adjustForOffset();
			}
		
	}
	
	/**
	 * Reduces the tick space by the offset's magnitude. For example, labelSpace 6 with offset -2
	 * gives 4, offset 8 gives 0, and offset 0 leaves 6.
	 */
	private void adjustForOffset() {
		if(Math.abs(getOffset()) >= labelSpace && Math.abs(getOffset())> 0) {
			labelSpace = 0;
			if(!strictLayoutMode) return;
		}
		if(Math.abs(getOffset()) < labelSpace && Math.abs(getOffset())> 0) {
			labelSpace -= Math.abs(getOffset());
		}
	}
	
	/**
	 * Unlike getMaxTickExtent, prefers the major set whenever it exists, even if it is invisible,
	 * and then ignores the minor set.
	 */
	float getTickExtent(XAxisAnchorType anchorType) {
		if(this.majorTickMarks != null) {
			return this.majorTickMarks.getTickOffset(anchorType);
		}
		else if(this.minorTickMarks != null) {
			return this.minorTickMarks.getTickOffset(anchorType);
		}
		return 0;
	}
	
	/**
	 * Draws major lines with left alignment and minor lines with right alignment, both over
	 * intervalCount, so computeIntervals must have run first.
	 */
	void drawGridLines(PageWriter pageWriter) {
		if(this.majorGridLines != null && this.majorGridLines.getVisible()) {
			this.majorGridLines.drawGridLines(pageWriter, getPlotArea(), this, this.intervalCount, AxisAlignment.LEFT );
		}
		if(this.minorGridLines != null && this.minorGridLines.getVisible()) {
			this.minorGridLines.drawGridLines(pageWriter, getPlotArea(), this, this.intervalCount, AxisAlignment.RIGHT );
		}
	}
	
	
	/**
	 * Writes width, color, style and butt caps before building the path so the segment uses this
	 * axis's settings. Tick marks are drawn afterwards and outside the visibility check, so they
	 * depend only on their own visibility.
	 */
	void drawAxisLine(PageWriter pageWriter) {
		if(isVisible()) {
			pageWriter.setGraphicsMode();
			pageWriter.setLineWidth(getLineWidth());
			pageWriter.setStrokeColor(getLineColor());
			pageWriter.setLineStyle(getLineStyle());
			pageWriter.setLineCap(LineCap.BUTT);
			
			if (getLineStyle() != LineStyle.getNone()) {
					if (this.anchorType == XAxisAnchorType.BOTTOM) {
						// The line runs from the plot's left edge minus the Y axes' left extension
						// to its right edge plus the right extension, at the bottom edge moved up
						// by the offset.
						pageWriter.write_m_(getPlotArea().getX() - getPlotArea().getYAxes().getLeftExtension(), getPlotArea().getY() + getPlotArea().getHeight() - getOffset());
						pageWriter.write_l_(getPlotArea().getX() + getPlotArea().getWidth() + getPlotArea().getYAxes().getRightExtension(), getPlotArea().getY() + getPlotArea().getHeight() - getOffset());
					}
					if (this.anchorType == XAxisAnchorType.TOP) {
						pageWriter.write_m_(getPlotArea().getX() - getPlotArea().getYAxes().getLeftExtension(), getPlotArea().getY() - getOffset());
						pageWriter.write_l_(getPlotArea().getX() + getPlotArea().getWidth() + getPlotArea().getYAxes().getRightExtension(), getPlotArea().getY() - getOffset());
					}
					if (this.anchorType == XAxisAnchorType.FLOATING) {
						// The height is the same distance getFloatingOffset computes, measured up
						// from the plot's bottom edge.
						pageWriter.write_m_(getPlotArea().getX() - getPlotArea().getYAxes().getLeftExtension(), getPlotArea().getY() + getPlotArea().getHeight() - getPlotArea().getDefaultYAxis().getMinimumSpan() * getPlotArea().getDefaultYAxis().getIntervalHeight() - getPlotArea().getDefaultYAxis().getIntervalHeight() * getPlotArea().getDefaultYAxis().getIntervalPadding() - getOffset() * (getPlotArea().getDefaultYAxis().getIntervalHeight() / getPlotArea().getDefaultYAxis().getIntervalValue()));
						pageWriter.write_l_(getPlotArea().getX() + getPlotArea().getWidth() + getPlotArea().getYAxes().getRightExtension(), getPlotArea().getY() + getPlotArea().getHeight() - getPlotArea().getDefaultYAxis().getMinimumSpan() * getPlotArea().getDefaultYAxis().getIntervalHeight() - getPlotArea().getDefaultYAxis().getIntervalHeight() * getPlotArea().getDefaultYAxis().getIntervalPadding() - getOffset() * (getPlotArea().getDefaultYAxis().getIntervalHeight() / getPlotArea().getDefaultYAxis().getIntervalValue()));
					}
					// The path is built and stroked only when a line style other than none is set.
					pageWriter.write_S();
			}
		}
		if(this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
			this.majorTickMarks.drawTickMarks(pageWriter, getPlotArea(), this, this.intervalCount, AxisAlignment.LEFT );
		}
		if(this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
			this.minorTickMarks.drawTickMarks(pageWriter, getPlotArea(), this, this.intervalCount, AxisAlignment.RIGHT );
		}
		
	}
	
	
	/**
	 * Runs layoutLabels just before drawing so the labels see the current labelSpace. The labels
	 * list inherited from Axis must be an XAxisLabelList, or the cast fails.
	 */
	void drawLabelsAndTitles(PageWriter pageWriter) {
		
		if(labels.isVisible()) {
			layoutLabels();
			((XAxisLabelList)labels).drawLabels(pageWriter, getPlotArea(), this);
		}

		if(this.titles != null) {
			this.titles.drawForXAxis(pageWriter, getPlotArea(), this);
		}
		
	}
	
	
	public XAxisAnchorType getAnchorType() {
		return this.anchorType;
	}

	
	public XAxisLabelLocation getLabelLocation() {
		return this.labelLocation;
	}
	
	
	public XAxisLabelPosition getLabelPosition() {
		return this.labelPosition;
	}

	
	public XAxisGridLines getMajorGridLines() {
		return this.majorGridLines;
	}

	
	public XAxisTickMarks getMajorTickMarks() {
		return this.majorTickMarks;
	}

	
	public XAxisGridLines getMinorGridLines() {
		return this.minorGridLines;
	}

	
	public XAxisTickMarks getMinorTickMarks() {
		return this.minorTickMarks;
	}

	
	public XAxisTitlePosition getTitlePosition() {
		return this.titlePosition;
	}
	
	
	public TitleList getTitles() {
		return this.titles;
	}
	
	
	public float getIntervalWidth() {
		return this.intervalWidth;
	}
	
		float getLabelSpace() {
		return this.labelSpace;
	}
	
	
	public float getMinimumSpan() {
		return this.minimumSpan;
	}
	
	
	/**
	 * For example, width 400, range 0 to 100, interval 20 and padding 0.5 give 400 / (5 + 1) ≈
	 * 66.7 and a count of 6. A minimum of -40 also sets minimumSpan to 2. A maximum below the
	 * minimum changes nothing.
	 */
	void computeIntervals() {
		if (maximum > minimum) {
        	intervalWidth = getPlotArea().getWidth() / ((maximum - minimum) / interval + 2F * getIntervalPadding());
        	intervalCount = (int)((maximum - minimum) / interval) + 1;
        	if(minimum < 0) {
        		minimumSpan = java.lang.Math.abs(minimum)/interval;
        		if(!strictLayoutMode) return;
        	}
        }
        else if (maximum == minimum) {
            intervalWidth = getPlotArea().getWidth();
            intervalCount = 1;
        }
	}
	
	public int getIntervalCount() {
		return this.intervalCount;
	}
	
	/**
	 * Creates a set only when none exists, with length 4 and the axis's current visibility; an
	 * existing set is left unchanged.
	 */
	public void ensureMajorTickMarks() {
		if(this.majorTickMarks == null) {
			this.majorTickMarks = new XAxisTickMarks();
			this.majorTickMarks.setLength(4.0F);
			this.majorTickMarks.setVisible(this.isVisible());
		}
	}
	
	/**
	 * Creates a set only when none exists, with length 2 and the axis's current visibility.
	 */
	public void ensureMinorTickMarks() {
		if(this.minorTickMarks == null) {
			this.minorTickMarks = new XAxisTickMarks();
			this.minorTickMarks.setLength(2.0F);
			this.minorTickMarks.setVisible(this.isVisible());
		}
	}
	
	
	public void setAnchorType(XAxisAnchorType anchorType) {
		this.anchorType = anchorType;
	}

	
	/**
	 * Maps the location to a label position. Without strict mode, each listed value sets one
	 * position. With strict mode the cases fall through, and every listed value ends at
	 * BELOW_XAXIS. Unlisted values leave labelPosition as it was but are still stored.
	 */
	public void setLabelLocation(XAxisLabelLocation labelLocation) {
		switch(labelLocation.getValue()) {
		case 1:
			 this.labelPosition = XAxisLabelPosition.ABOVE_PLOTAREA;
			 if(!strictLayoutMode) break;
		case 3:
			 this.labelPosition = XAxisLabelPosition.ABOVE_XAXIS;
			 if(!strictLayoutMode) break;
		case 4:
			 this.labelPosition = XAxisLabelPosition.AUTOMATIC;
			 if(!strictLayoutMode) break;
		case 0:
			 this.labelPosition = XAxisLabelPosition.BELOW_PLOTAREA;
			 if(strictLayoutMode) this.labelPosition = XAxisLabelPosition.BELOW_XAXIS;
			 break;
		case 2:
			 this.labelPosition = XAxisLabelPosition.BELOW_XAXIS;
			 break;
		}
		this.labelLocation = labelLocation;
	}
	
	public void setLabelPosition(XAxisLabelPosition labelPosition) {
		this.labelPosition = labelPosition;
	}

	
	public void setMajorGridLines(XAxisGridLines majorGridLines) {
		this.majorGridLines = majorGridLines;
	}

	
	/**
	 * Accepts null. A set with length zero or less is given length 4, which changes the object
	 * passed in.
	 */
	public void setMajorTickMarks(XAxisTickMarks majorTickMarks) {
		this.majorTickMarks = majorTickMarks;
		if(this.majorTickMarks != null && this.majorTickMarks.getLength() <= 0) {
			this.majorTickMarks.setLength(4.0F);
		}
		
	}

	
	public void setMinorGridLines(XAxisGridLines minorGridLines) {
		this.minorGridLines = minorGridLines;
	}

	
	/**
	 * Accepts null. A set with length zero or less is given length 2, which changes the object
	 * passed in.
	 */
	public void setMinorTickMarks(XAxisTickMarks minorTickMarks) {
		this.minorTickMarks = minorTickMarks;
		if(this.minorTickMarks != null && this.minorTickMarks.getLength() <= 0) {
			this.minorTickMarks.setLength(2.0F);
		}	
	}

	
	public void setTitlePosition(XAxisTitlePosition titlePosition) {
		this.titlePosition = titlePosition;
	}
	
	
	/**
	 * Returns how far labels and ticks reach above the plot. labelOffset is the label width
	 * measured at intervalWidth plus the axis label offset, or 0 when labels are hidden. For a top
	 * anchor, AUTOMATIC tick positions are first switched to ABOVE, changing those objects, and
	 * then layoutTickMarks refreshes labelSpace. Label positions the switch does not match return
	 * 0.
	 */
	public float computeTopLabelOffset() {
		float computedOffset = 0;
		float labelOffset = 0;
		if(labels.isVisible()) {
			labelOffset = ((XAxisLabelList)labels).measureWidth(intervalWidth) + getLabelOffset();
		}
		
		if(this.anchorType == XAxisAnchorType.TOP) {
			if(this.majorTickMarks != null && this.majorTickMarks.getPosition() == XAxisTickMarksPosition.AUTOMATIC) {
				this.majorTickMarks.setPosition(XAxisTickMarksPosition.ABOVE);
			}
			if(this.minorTickMarks != null && this.minorTickMarks.getPosition() == XAxisTickMarksPosition.AUTOMATIC) {
				this.minorTickMarks.setPosition(XAxisTickMarksPosition.ABOVE);
			}
		}
		layoutTickMarks();
		
		// Without strict mode each matched label position returns from its own case; with it,
		// control runs on through the later cases.
		switch(this.labelPosition.getValue()) {
			case 4:
				switch(this.anchorType.getValue()) {
					case 1:
						computedOffset = this.labelSpace + labelOffset;
						if(strictLayoutMode && this.isFloatingTopAligned()) {
							computedOffset = getMaxTickExtent(XAxisAnchorType.TOP);
						}
						break;
					case 2:
						if(this.isFloatingTopAligned()) {
							computedOffset = getMaxTickExtent(XAxisAnchorType.TOP);
						}
						break;
				}
				if(!strictLayoutMode) return computedOffset;
			case 1:
				switch(this.anchorType.getValue()) {
					case 1:
						computedOffset = this.labelSpace + labelOffset;
						if(!strictLayoutMode) break;
					case 0:
						if(!strictLayoutMode) {
							computedOffset = labelOffset;
							break;
						}
					case 2:
						if(this.isFloatingTopAligned()) {
							computedOffset = getMaxTickExtent(XAxisAnchorType.TOP) + labelOffset;
							if(strictLayoutMode) computedOffset = labelOffset;
						}
						else {
							computedOffset = labelOffset;
						}
						break;
				}
				if(!strictLayoutMode) return computedOffset;
			case 3:
				switch(this.anchorType.getValue()) {
					case 1:
						if(this.titleLocation == XAxisTitleLocation.ABOVE_XAXIS) {
							this.titleOffset = getMaxTickExtent(XAxisAnchorType.TOP) + labelOffset;
						}
						if(Math.abs(getOffset()) == 0) {
							computedOffset = this.labelSpace + labelOffset;
							if(!strictLayoutMode) break;
						}
						// Worked case: labelSpace 4, labelOffset 14 and offset 6 give 12. An
						// offset above 18 leaves computedOffset as it stood.
						if(!(Math.abs(getOffset()) <= labelOffset + this.labelSpace)) break;
						computedOffset = this.labelSpace + labelOffset - Math.abs(getOffset());
						if(!strictLayoutMode) break;
					case 2:
						if(this.isFloatingTopAligned()) {
							computedOffset = getMaxTickExtent(XAxisAnchorType.TOP) + labelOffset;
						}
						break;
				}
				if(!strictLayoutMode) return computedOffset;
			case 0:
				switch(this.anchorType.getValue()) {
					case 1:
						computedOffset = this.labelSpace;
						if(!strictLayoutMode) break;
					case 2:
						if(this.isFloatingTopAligned()) {
							computedOffset = getMaxTickExtent(XAxisAnchorType.TOP);
						}
						break;
				}
			case 2:
				break;
			default:
				return computedOffset;
		}
		
		// Reached from the case that only breaks. A zero offset gives labelSpace, and an offset
		// within labelSpace gives the remainder, so 6 and 2 give 4. A larger offset returns
		// computedOffset unchanged.
		switch(this.anchorType.getValue()) {
		case 1:
			if(Math.abs(getOffset()) == 0) {
				computedOffset = this.labelSpace;
				if(!strictLayoutMode) return computedOffset;
			}
			if(!(Math.abs(getOffset()) <= this.labelSpace)) return computedOffset;
			computedOffset = this.labelSpace - Math.abs(this.offset);
			if(!strictLayoutMode) return computedOffset;
		case 2:
			if(this.isFloatingTopAligned()) {
				computedOffset = getMaxTickExtent(XAxisAnchorType.TOP);
			}
			break;
		}
		
		return computedOffset;
		
	}

	
	/**
	 * Lays out each title against the chart and sums the required heights; for example, titles of
	 * 12 and 10 give 22. It then uses titleLocation and the anchor to decide how much of that sum
	 * reaches above the plot.
	 */
	public float computeTitleOffset() {
		float computedOffset = 0;
		if(this.titles != null) {
			int i = 0;
			float titleOffset = 0;
			if(strictLayoutMode || i < this.titles.size()) {
				do {
					Title title = this.titles.getTitle(i);
					title.layout(getPlotArea().getChart());
					titleOffset += title.getRequiredHeight();
				} while(++i < this.titles.size());
			}
			switch(this.titleLocation.getValue()) {
				case 4:
					computedOffset = this.anchorType.getValue() != 1 ? 0.0F : titleOffset;
					if(!strictLayoutMode) return computedOffset;
				case 1:
					if(!strictLayoutMode) return titleOffset;
					computedOffset = titleOffset;
				case 3:
					if(this.anchorType == XAxisAnchorType.TOP) {
						// The labeled block lets each branch leave early with break placement,
						// while strict mode still reaches the later assignments.
						// computeTopLabelOffset is called for its result but also rewrites
						// labelSpace and may rewrite the titleOffset field.
						placement: {
							if(this.labelPosition == XAxisLabelPosition.ABOVE_XAXIS) {
								if(this.getOffset() == 0) {
									computedOffset = titleOffset;
									if(!strictLayoutMode) break placement;
								}
								if(!(Math.abs(this.getOffset()) > 0)) break placement;
								if(this.computeTopLabelOffset() > 0) {
									computedOffset = titleOffset;
									if(!strictLayoutMode) break placement;
								}
								if(!(Math.abs(this.getOffset()) >= this.titleOffset)) break placement;
								if(!(Math.abs(getOffset()) <= this.titleOffset + titleOffset)) break placement;
								// Worked case: a titleOffset field of 8, a title sum of 22 and an
								// offset of 10 give 20.
								computedOffset = this.titleOffset + titleOffset - Math.abs(getOffset());
								if(!strictLayoutMode) break placement;
							}
							float topOffset = computeTopLabelOffset();
							if(this.getOffset() == 0) {
								this.titleOffset = topOffset;
								computedOffset = titleOffset;
								if(!strictLayoutMode) break placement;
							}
							if(Math.abs(this.getOffset()) > 0) {
								this.titleOffset = getMaxTickExtent(XAxisAnchorType.TOP);
								// Counts only the part of the titles that reaches past the offset
								// and beyond the top label offset. For example, tick extent 4,
								// titles 22, offset 10 and top label offset 6 give 26 - 10 - 6 =
								// 10.
								if(Math.abs(this.getOffset()) <= this.titleOffset + titleOffset && this.titleOffset + titleOffset - Math.abs(this.getOffset()) > topOffset) {
									titleOffset = titleOffset + this.titleOffset - Math.abs(this.getOffset()) - topOffset;
									computedOffset = titleOffset;
								}
							}
						}
					}
					if(!strictLayoutMode) return computedOffset;
				case 2:
					// When anchored on top, records the bottom-side tick extent in the field;
					// computedOffset is not changed here.
					if(this.anchorType == XAxisAnchorType.TOP) this.titleOffset = getMaxTickExtent(XAxisAnchorType.BOTTOM);
					break;
				default:
					return computedOffset;
			}
		}
		return computedOffset;
	}

	
	/**
	 * Mirrors computeTopLabelOffset for the space below the plot but leaves tick positions alone.
	 * Floating axes count only the part of ticks and labels that reaches past the axis's distance
	 * from the bottom edge.
	 */
	public float computeBottomLabelOffset() {
		
		float computedOffset = 0;
		float labelOffset = 0;
		
		if(labels.isVisible()) {
			labelOffset = ((XAxisLabelList)labels).measureWidth(intervalWidth) + getLabelOffset();
		}
		
		layoutTickMarks(); 
	
		switch(this.labelPosition.getValue()) {
		case 4:
			switch(this.anchorType.getValue()) {
			case 0:
				computedOffset = this.labelSpace + labelOffset;
				if(!strictLayoutMode) break;
			case 2:
				if(this.isFloatingBottomAligned()) {
					computedOffset = getMaxTickExtent(XAxisAnchorType.FLOATING) + labelOffset;
					if(!strictLayoutMode) break;
				}
				if(this.getExcessOverOffset(getMaxTickExtent(XAxisAnchorType.FLOATING)) > 0) {
					computedOffset = this.getExcessOverOffset(getMaxTickExtent(XAxisAnchorType.FLOATING)) + labelOffset;
					if(strictLayoutMode) computedOffset = labelOffset;
				}
				else {
					computedOffset = labelOffset;
				}
				break;
			}
			if(!strictLayoutMode) return computedOffset;
		case 1:
			switch(this.anchorType.getValue()) {
			case 0:
				computedOffset = this.labelSpace;
				if(!strictLayoutMode) break;
			case 2:
				if(this.isFloatingBottomAligned()) {
					computedOffset = getMaxTickExtent(XAxisAnchorType.FLOATING);
				}
				break;
			}
		case 3:
			switch(this.anchorType.getValue()) {
			case 0:
				if(this.titleLocation == XAxisTitleLocation.ABOVE_XAXIS) {
					this.titleOffset = getMaxTickExtent(XAxisAnchorType.TOP) + labelOffset;
				}
				if(this.getOffset() == 0) {
					computedOffset = this.labelSpace;
					if(!strictLayoutMode) break;
				}
				// This check and the subtraction use the signed offset, not its magnitude.
				if(!(this.getOffset() <= this.labelSpace)) break;
				computedOffset = this.labelSpace - this.offset;
				if(!strictLayoutMode) break;
			case 2:
				if(this.titleLocation == XAxisTitleLocation.ABOVE_XAXIS) {
					this.titleOffset = getMaxTickExtent(XAxisAnchorType.TOP) + labelOffset;
				}
				if(this.isFloatingBottomAligned()) {
					computedOffset = getMaxTickExtent(XAxisAnchorType.FLOATING);
				}
				break;
			}
			if(!strictLayoutMode) return computedOffset;
		case 0:
			switch(this.anchorType.getValue()) {
			case 0:
				computedOffset = this.labelSpace + labelOffset;
				if(!strictLayoutMode) break;
			case 1:
				if(!strictLayoutMode) {
					computedOffset = labelOffset;
					break;
				}
			case 2:
				if(this.isFloatingBottomAligned()) {
					computedOffset = getMaxTickExtent(XAxisAnchorType.FLOATING) + labelOffset;
					if(strictLayoutMode) computedOffset = this.getExcessOverOffset(getMaxTickExtent(XAxisAnchorType.FLOATING)) + labelOffset;
				}
				else {
					computedOffset = this.getExcessOverOffset(getMaxTickExtent(XAxisAnchorType.FLOATING)) + labelOffset;
				}
				break;
			}
			if(!strictLayoutMode) return computedOffset;
		case 2:
			break;
		default:
			return computedOffset;
		}
   
		// Reached from the case that only breaks. In the first anchor case, labelSpace 4,
		// labelOffset 14 and offset 6 give 12, and the field becomes the bottom tick extent plus
		// 14.
		switch(this.anchorType.getValue()) {
		case 0: 
			this.titleOffset = getMaxTickExtent(XAxisAnchorType.BOTTOM) + labelOffset;
			if(this.getOffset() == 0) {
				computedOffset = labelSpace + labelOffset;
				if(!strictLayoutMode) return computedOffset;
			}
			if(!(this.getOffset() <= labelOffset + labelSpace)) return computedOffset;
			computedOffset = labelSpace + labelOffset - this.getOffset();
			if(!strictLayoutMode) return computedOffset;
		case 2: 
			this.titleOffset = getMaxTickExtent(XAxisAnchorType.FLOATING) + labelOffset;
			if(this.isFloatingBottomAligned()) {
				computedOffset = getMaxTickExtent(XAxisAnchorType.FLOATING) + labelOffset;
				if(!strictLayoutMode) return computedOffset;
			}
			// Takes the excess of tick extent plus labelOffset together. For example, 4 + 14
			// against a floating offset of 90 gives 0.
			computedOffset = this.getExcessOverOffset(getMaxTickExtent(XAxisAnchorType.FLOATING) + labelOffset);
			if(!strictLayoutMode) return computedOffset;
		case 1: 
			if(this.titleLocation == XAxisTitleLocation.BELOW_XAXIS) {
				this.titleOffset = labelOffset + getMaxTickExtent(XAxisAnchorType.BOTTOM);
			}
			break;	
		}
		return computedOffset;
	}

	
	/**
	 * Mirrors computeTitleOffset for titles below the plot and sums title heights the same way.
	 */
	public float computeBottomTitleOffset() {	
		float computedOffset = 0;
		if(this.titles != null) {
			int i = 0;
			float titleOffset = 0;
			if(strictLayoutMode || i < this.titles.size()) {
				do {
					Title title = this.titles.getTitle(i);
					title.layout(getPlotArea().getChart());
					titleOffset += title.getRequiredHeight();
				} while(++i < this.titles.size());
			}
			
			switch(this.titleLocation.getValue()) {
				case 4: {
					int anchorValue = this.anchorType.getValue();
					computedOffset = anchorValue != 0 && anchorValue != 2 ? 0.0F : titleOffset;
					if(!strictLayoutMode) return computedOffset;
				}
				case 0:
					if(!strictLayoutMode) return titleOffset;
					computedOffset = titleOffset;
				case 2: {
					float bottomLabelOffset;
					switch(this.anchorType.getValue()) {
						case 0:
							if(this.labelPosition == XAxisLabelPosition.BELOW_XAXIS) {
								if(this.getOffset() == 0) {
									computedOffset = titleOffset;
									if(!strictLayoutMode) break;
								}
								if(!(this.getOffset() > 0)) break;
								if(this.computeBottomLabelOffset() > 0) {
									computedOffset = titleOffset;
									if(!strictLayoutMode) break;
								}
								if(!(this.getOffset() >= this.titleOffset)) break;
								if(!(this.getOffset() <= this.titleOffset + titleOffset)) break;
								computedOffset = this.titleOffset + titleOffset - this.getOffset();
								if(!strictLayoutMode) break;
							}
							
							// computeBottomLabelOffset rewrites labelSpace and can rewrite the
							// titleOffset field; the field is set again below from this result or
							// from the tick extent.
							bottomLabelOffset = computeBottomLabelOffset();
							
							if(this.getOffset() == 0) {
								this.titleOffset = bottomLabelOffset;
								computedOffset = titleOffset;
								if(!strictLayoutMode) break;
							}
							
							if(!(this.getOffset() > 0)) break;
							this.titleOffset = getMaxTickExtent(XAxisAnchorType.BOTTOM);
							// Worked case: tick extent 4, titles 22, offset 10 and bottom label
							// offset 6 give 16. That is above 6, so the result is 10.
							if(!(this.offset <= this.titleOffset + titleOffset) || !(this.titleOffset + titleOffset - this.offset > bottomLabelOffset)) break;
							computedOffset = this.titleOffset + titleOffset - this.getOffset() - bottomLabelOffset;
							if(!strictLayoutMode) break;
						case 2:
							if(this.labelPosition == XAxisLabelPosition.BELOW_XAXIS) {
								if(this.isFloatingBottomAligned()) {
									computedOffset = titleOffset;
									if(!strictLayoutMode) break;
								}
								if(!(this.getOffset() > 0)) break;
								if(this.computeBottomLabelOffset() > 0) {
									computedOffset = titleOffset;
									if(!strictLayoutMode) break;
								}
								// Same checks as the branch above, with the floating axis's
								// distance from the bottom edge in place of the offset.
								if(!(this.getFloatingOffset() >= this.titleOffset)) break;
								if(!(this.getFloatingOffset() <= this.titleOffset + titleOffset)) break;
								computedOffset = this.titleOffset + titleOffset - this.getFloatingOffset();
								if(!strictLayoutMode) break;
							}
							bottomLabelOffset = computeBottomLabelOffset();
						
							if(this.isFloatingBottomAligned()) {
								this.titleOffset = bottomLabelOffset;
								computedOffset = titleOffset;
								if(!strictLayoutMode) break;
							}
							
							// For example, tick extent 4 plus titles 22 against a floating offset
							// of 20 reach 6 past the axis; with a bottom label offset of 2 the
							// result is 4.
							if(this.getExcessOverOffset(this.getMaxTickExtent(XAxisAnchorType.FLOATING) + titleOffset) > bottomLabelOffset ) {
								computedOffset = this.getExcessOverOffset(this.getMaxTickExtent(XAxisAnchorType.FLOATING) + titleOffset) - bottomLabelOffset;
								this.titleOffset = this.getMaxTickExtent(XAxisAnchorType.FLOATING);
								if(!strictLayoutMode) break;
							}
			
							// Leaves here unless the excess is below the label offset or is zero;
							// in those cases only the field takes the floating tick extent.
							if(!(this.getExcessOverOffset(this.getMaxTickExtent(XAxisAnchorType.FLOATING) + titleOffset) < bottomLabelOffset) && this.getExcessOverOffset(titleOffset + this.getMaxTickExtent(XAxisAnchorType.FLOATING)) != 0) break;
							this.titleOffset = this.getMaxTickExtent(XAxisAnchorType.FLOATING); 
							if(!strictLayoutMode) break;
						case 1:
							if(labelPosition == XAxisLabelPosition.AUTOMATIC || labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA) 
								this.titleOffset = getMaxTickExtent(XAxisAnchorType.BOTTOM);
							break;
					}
					if(!strictLayoutMode) return computedOffset;
				}
				case 3: {
					int anchorValue = this.anchorType.getValue();
					// For these anchors, the field takes the top tick extent unless labels sit
					// above the axis line.
					if((anchorValue == 0 || anchorValue == 2) && this.labelPosition != XAxisLabelPosition.ABOVE_XAXIS) {
						this.titleOffset = getMaxTickExtent(XAxisAnchorType.TOP);
					}
					break;
				}
				default:
					return computedOffset;
			}
		}
    
		return computedOffset;
	}
	
	/**
	 * Holds whatever the compute method that ran last stored.
	 */
	public float getTitleOffset() {
		return this.titleOffset;
	}




	/**
	 * Computes intervals so that later label measurement and drawing read current intervalWidth
	 * and intervalCount values.
	 */
	@Override
	public void finishLayout() {
		computeIntervals();
	}

	/**
	 * Draws the axis line and tick marks; grid lines go through drawGridLines.
	 */
	@Override
	public void draw(PageWriter pageWriter) {
		drawAxisLine(pageWriter);
	}

	/**
	 * Lays out and draws labels, then draws titles.
	 */
	@Override
	public void drawTitle(PageWriter pageWriter) {
		drawLabelsAndTitles(pageWriter);
	}
}
