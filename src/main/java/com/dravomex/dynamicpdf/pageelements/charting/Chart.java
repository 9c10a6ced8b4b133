package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

/**
 * A chart page element made up of plot areas, legends and header and footer
 * titles.
 */
public class Chart extends RotatingPageElement {
	private static String titleSeparator = decodeChars(toXorChars(""));
	private static Font defaultFont = Font.getHelvetica();
	private static float defaultFontSize = 12;
	private static Color defaultTextColor = Grayscale.getBlack();

	private Color borderColor;
	private Color backgroundColor;
	private float borderWidth;
	private LineStyle borderStyle = LineStyle.getSolid();
	private boolean autoLayout = true;
	private float baseSpacing = 0;
	private float leftPadding = 5;
	private float rightPadding = 5;
	private float topPadding = 5;
	private float bottomPadding = 5;
	private float chartLegendSpacing = 5;
	private float legendExtent = 0;
	private float width;
	private Font font;
	private float fontSize;
	private Color textColor;
	private PlotAreaList plotAreas;
	private TitleList footerTitles;
	private TitleList headerTitles;
	private LegendList legends;
	private float plotAreaWidth;

	/**
	 * Creates a new instance of an Chart using Helvetica, 12 point black font.
	 * 
	 * @param x	 The x-coordinate of the upper-left corner of the element, measured in points.
	 * @param y The y-coordinate of the upper-left corner of the element. 
	 * @param width The width of the element, measured in points.
	 * @param height The height of the element, measured in points.
	 */
	public Chart(float x, float y, float width, float height) {
		this(x, y, width, height, defaultFont, defaultFontSize,
				defaultTextColor);
	}
	
	/**
	 * Creates a new instance of a Chart.
	 * 
	 * @param x	The x-coordinate of the upper-left corner of the element, measured in points.
	 * @param y The y-coordinate of the upper-left corner of the element. 
	 * @param width The width of the element, measured in points.
	 * @param height The height of the element, measured in points.
	 * @param font The font of the element.
	 * @param fontSize The font size, in points.
	 * @param textColor The color of the text.
	 */
	public Chart(float x, float y, float width, float height, Font font,
			float fontSize, Color textColor) {
		super(x, y, height);
		this.width = width;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		plotAreas = new PlotAreaList(this);
		footerTitles = new TitleList(this);
		headerTitles = new TitleList(this);
		legends = new LegendList(this);
		plotAreaWidth = width;
		super.setRequiredLicenseLevel(3);
	}

	@Override
	protected void drawRotated(PageWriter pw) {
		int flag = PlotAreaElement.controlFlag;
		if (autoLayout) {
			layout();
			if (flag != 0)
				plotAreas.prepareLayout();
		} else {
			plotAreas.prepareLayout();
		}
		pw.setGraphicsMode();
		TagOptions oldTag = pw.getDocument().getTag();
		TagOptions newTag = null;
		if (oldTag != null) {
			if (getTag() == null) {
				StructureElement element = new StructureElement(TagType.getFigure(), true);
				element.setOrder(getTagOrder());
				element.open(pw, this);
				String label = null;
				if ((headerTitles != null) && (headerTitles.size() != 0)) {
					if (headerTitles.size() != 1) {
						label = headerTitles.getTitle(0).getTitle();
						int i = 1;
						if ((flag != 0) || (i < headerTitles.size())) {
							do {
								label = new StringBuffer().append(label).append(
										titleSeparator).append(
										headerTitles.getTitle(i).getTitle())
										.toString();
							} while (++i < headerTitles.size());
						}
					} else { label = headerTitles.getTitle(0).getTitle(); }
				} else if ((footerTitles == null) || (footerTitles.size() == 0)) {
					label = null;
				} else if (footerTitles.size() != 1) {
					label = footerTitles.getTitle(0).getTitle();
					int i = 1;
					if ((flag != 0) || (i < footerTitles.size())) {
						do {
							label = new StringBuffer().append(label).append(
									titleSeparator).append(
									footerTitles.getTitle(i).getTitle())
									.toString();
						} while (++i < footerTitles.size());
					}
				} else { label = footerTitles.getTitle(0).getTitle(); }
				element.setTitle(label);
				if (flag != 0)
					getTag().open(pw, this);
			} else {
				getTag().open(pw, this);
			}
			newTag = pw.getDocument().getTag();
			pw.getDocument().setTag(null);
		}
		if (backgroundColor != null) {
			pw.setFillColor(backgroundColor);
			pw.write_re(getX(), getY(), width, getHeight());
			pw.write_f();
		}
		if ((borderColor != null) && (borderStyle != LineStyle.getNone())) {
			pw.setLineStyle(borderStyle);
			pw.setStrokeColor(borderColor);
			pw.setLineWidth(borderWidth);
			pw.write_re(getX(), getY(), width, getHeight());
			pw.write_S();
		}
		if (headerTitles != null) {
			headerTitles.draw(pw, DrawOrder.ORDER_4);
		}
		if (footerTitles != null) {
			footerTitles.draw(pw, DrawOrder.ORDER_5);
		}
		legends.draw(pw);
		plotAreas.draw(pw);
		if (newTag != null) {
			pw.getDocument().setTag(newTag);
			getTag();
			Tag.close(pw);
		}
	}

	/**
	 * Gets a value that reflects whether charts are automatically laid out when drawn.
	 * @return Boolean
	 */
	public boolean getAutoLayout() {
		return autoLayout;
	}

	/**
	 * Gets the background color of this chart.
	 * @return Color
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Gets the color of the chart border.
	 * @return Color
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Gets the style of the border around the chart.
	 * @return LineStyle
	 */
	public LineStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * Gets the width of the border around the chart.
	 * @return float
	 */
	public float getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Gets the bottom padding, measured in points.
	 * @return float
	 */
	public float getBottomPadding() {
		return bottomPadding;
	}

	/**
	 * Gets the chart legend spacing, measured in points.
	 * @return float
	 */
	public float getChartLegendSpacing() {
		return chartLegendSpacing;
	}

	/**
	 * Gets the font of the chart.
	 * @return Font
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Gets the point size of the font of the chart.
	 * @return float
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * Gets the footer titles of this chart.
	 * @return TitleList
	 */
	public TitleList getFooterTitles() {
		return footerTitles;
	}

	/**
	 * Gets the header titles of this chart.
	 * @return TitleList
	 */
	public TitleList getHeaderTitles() {
		return headerTitles;
	}

	/**
	 * Gets the height of the element, measured in points.
	 * @return float
	 */
	@Override
	public float getHeight() {
		return super.getHeight();
	}

	/**
	 * Gets the left padding of the chart.
	 * @return float
	 */
	public float getLeftPadding() {
		return leftPadding;
	}

	/**
	 * Gets the collection of legends associated with this chart.
	 * @return LegendList
	 */
	public LegendList getLegends() {
		return legends;
	}

	/**
	 * Gets the collection of plot areas associated with this chart.
	 * @return PlotAreaList
	 */
	public PlotAreaList getPlotAreas() {
		return plotAreas;
	}

	/**
	 * Gets the primary plot area associated with this chart.
	 * @return PlotArea
	 */
	public PlotArea getPrimaryPlotArea() {
		return plotAreas.getPrimaryPlotArea();
	}

	/**
	 * Gets the right padding of the chart.
	 * @return float
	 */
	public float getRightPadding() {
		return rightPadding;
	}

	/**
	 * Gets the color of the chart text.
	 * @return Color
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Gets the top padding of the chart, measured in points.
	 * @return float
	 */
	public float getTopPadding() {
		return topPadding;
	}

	/**
	 * Gets the type code of the object. For internal use only.
	 * @return byte
	 */
	@Override
	public byte getType() {
		return 68;
	}

	/**
	 * Gets the width of the chart
	 * @return float
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * Gets the x-coordinate of the upper-left corner of the element, measured
	 * in points.
	 * @return float
	 */
	@Override
	public float getX() {
		return super.getX();
	}

	/**
	 * Gets the y-coordinate of the upper-left corner of the element, measured
	 * in points.
	 * @return float
	 */
	@Override
	public float getY() {
		return super.getY();
	}

	// Charts need no action here.
	@Override
	protected void onUpdate(long pageNumber) {
	}

	/**
	 * Gets the first legend associated with this chart.
	 * @return Legend
	 */
	public Legend getFirstLegend() {
		if (legends != null) {
			return legends.getLegend(0);
		} else {
			return (Legend) null;
		}
	}

	/**
	 * Lays out the legends and the plot areas of this chart.
	 */
	public void layout() {
		plotAreas.prepareLayout();
		layoutLegends();
		if (plotAreas.size() > 0) {
			layoutPlotAreas();
		}
	}

	/**
	 * Sets a value that reflects whether charts are automatically laid out when drawn.
	 * @param newAutoLayout
	 */
	public void setAutoLayout(boolean newAutoLayout) {
		autoLayout = newAutoLayout;
	}

	/**
	 * Sets the background color of this chart.
	 * @param newBackgroundColor
	 */
	public void setBackgroundColor(Color newBackgroundColor) {
		backgroundColor = newBackgroundColor;
	}

	/**
	 * Sets the color of the chart border.
	 * @param newBorderColor
	 */
	public void setBorderColor(Color newBorderColor) {
		borderColor = newBorderColor;
	}

	/**
	 * Sets the style of the border around the chart.
	 * @param newBorderStyle
	 */
	public void setBorderStyle(LineStyle newBorderStyle) {
		borderStyle = newBorderStyle;
	}

	/**
	 * Sets the width of the border around the chart.
	 * @param newBorderWidth
	 */
	public void setBorderWidth(float newBorderWidth) {
		borderWidth = newBorderWidth;
	}

	/**
	 * Sets the bottom padding, measured in points.
	 * @param newBottomPadding
	 */
	public void setBottomPadding(float newBottomPadding) {
		bottomPadding = newBottomPadding;
	}

	/**
	 * Sets the chart legend spacing, measured in points.
	 * @param newChartLegendSpacing
	 */
	public void setChartLegendSpacing(float newChartLegendSpacing) {
		chartLegendSpacing = newChartLegendSpacing;
	}

	/**
	 * Sets the font of the chart.
	 * @param newFont
	 */
	public void setFont(Font newFont) {
		font = newFont;
	}

	/**
	 * Sets the point size of the font of the chart.
	 * @param newFontSize
	 */
	public void setFontSize(float newFontSize) {
		fontSize = newFontSize;
	}

	/**
	 * Sets the height of the element, measured in points.
	 * @param newHeight
	 */
	@Override
	public void setHeight(float newHeight) {
		super.setHeight(newHeight);
	}

	/**
	 * Sets the left padding of the chart, measured in points.
	 * @param newLeftPadding
	 */
	public void setLeftPadding(float newLeftPadding) {
		leftPadding = newLeftPadding;
	}

	/**
	 * Sets the right padding of the chart, measured in points.
	 * @param newRightPadding
	 */
	public void setRightPadding(float newRightPadding) {
		rightPadding = newRightPadding;
	}

	/**
	 * Sets the top padding of the chart, measured in points.
	 * @param newTopPadding
	 */
	public void setTopPadding(float newTopPadding) {
		topPadding = newTopPadding;
	}

	/**
	 * Sets the width of this chart.
	 * @param newWidth
	 */
	public void setWidth(float newWidth) {
		width = newWidth;
	}

	/**
	 * Sets the x-coordinate of the upper-left corner of the element, measured
	 * in points.
	 * @param newX
	 */
	@Override
	public void setX(float newX) {
		super.setX(newX);
	}

	/**
	 * Sets the y-coordinate of the upper-left corner of the element, measured
	 * in points.
	 * @param newY
	 */
	@Override
	public void setY(float newY) {
		super.setY(newY);
	}

	private void applyLegendWidth(float maxLegendWidth) {
		int flag = PlotAreaElement.controlFlag;
		int i = 0;
		if ((flag != 0) || (i < legends.size())) {
			do {
				Legend legend = legends.getLegend(i);
				if (legend.getVisible() && (legend.getItemCount() > 0)) {
					legend.setWidth(maxLegendWidth);
				}
			} while (++i < legends.size());
		}
	}

	private void layoutLegends() {
		int flag = PlotAreaElement.controlFlag;
		if (legends.getVisibleCount() > 0) {
			float legendWidth = 0;
			legendExtent = 0;
			float centerAvailableWidth = (((getWidth() - leftPadding)
					- rightPadding)
					- getChartLegendSpacing());
			float centerAvailableHeight = (((getHeight() - topPadding)
					- bottomPadding)
					- getChartLegendSpacing());
			int numLegends = legends.getVisibleCount();
			int layoutValue = legends.getLayout().getValue();
			if (layoutValue == 0) {
				// Horizontal sizing; while the control flag is set, each case runs on into the next.
				switch (legends.getPlacement().getValue()) {
				case 3: // '\003'
				case 4: // '\004'
				{
					float tmpTotalWidth = totalLegendWidth() + ((numLegends - 1) * 10);
					float gaps = (numLegends - 1) * 10;
					float tempLegendWidth = (numLegends != 1) && (numLegends != 2) ? centerAvailableWidth / 10 * 4.5F
							: centerAvailableWidth / 10 * 4;
					if (numLegends == 1)
						tempLegendWidth = centerAvailableWidth / 10 * 3.5F;
					if (flag != 0)
						tempLegendWidth = centerAvailableWidth / 10 * 4.5F;
					if (tmpTotalWidth < tempLegendWidth) {
						int i = 0;
						if ((flag != 0) || (i < legends.size())) {
							do {
								Legend legend = legends.getLegend(i);
								if (legend.getVisible() && (legend.getItemCount() > 0)) {
									legend.applyWidth(legend.getRequiredWidth());
								}
							} while (++i < legends.size());
						}
						plotAreaWidth = centerAvailableWidth - tmpTotalWidth;
						if (flag == 0) {
							legendWidth = 0;
							break;
						}
					}
					applyLegendWidth(((tempLegendWidth - gaps) / numLegends));
					plotAreaWidth = centerAvailableWidth - tempLegendWidth;
					if (flag == 0) {
						legendWidth = 0;
						break;
					}
				}
				case 0: // '\0'
				case 5: // '\005'
				{
					float requiredWidth = totalLegendWidth();
					float gaps = (numLegends - 1) * 10;
					float legendAvailableWidth = getWidth() - leftPadding - rightPadding;
					if (requiredWidth + gaps < legendAvailableWidth) {
						legendWidth = 0;
						int i = 0;
						if ((flag != 0) || (i < legends.size())) {
							do {
								Legend legend = legends.getLegend(i);
								if (legend.getVisible() && (legend.getItemCount() > 0)) {
									legend.applyWidth(legend.getRequiredWidth());
									legendWidth += legend.getWidth();
								}
							} while (++i < legends.size());
						}
					} else {
						float newWidth = (legendAvailableWidth - gaps) / numLegends;
						legendWidth = 0;
						int i = 0;
						if ((flag != 0) || (i < legends.size())) {
							do {
								Legend legend = legends.getLegend(i);
								if (legend.getVisible() && (legend.getItemCount() > 0)) {
									legend.setWidth(newWidth);
									legendWidth += legend.getWidth();
								}
							} while (++i < legends.size());
						}
					}
					plotAreaWidth = getWidth() - leftPadding - rightPadding;
					float maxHeight = maxLegendHeight();
					float breakVerticalHeight = centerAvailableHeight / 10
							* 3.5F;
					if (maxHeight < breakVerticalHeight) {
						legendExtent = maxHeight;
						if (flag == 0)
							break;
					}
					legendExtent = breakVerticalHeight;
					if (flag == 0)
						break;
				}
				case 1: // '\001'
				case 2: // '\002'
				case 6: // '\006'
				case 7: // '\007'
				{
					float requiredWidth = totalLegendWidth();
					float gaps = (numLegends - 1) * 10;
					float spacing = chartLegendSpacing;
					if (requiredWidth + gaps < centerAvailableWidth + spacing) {
						int i = 0;
						if ((flag != 0) || (i < legends.size())) {
							do {
								Legend legend = legends.getLegend(i);
								if (legend.getVisible() && (legend.getItemCount() > 0)) {
									legend.applyWidth(legend.getRequiredWidth());
								}
							} while (++i < legends.size());
						}
					} else {
						applyLegendWidth((spacing + centerAvailableWidth - gaps) / numLegends);
					}
					plotAreaWidth = chartLegendSpacing + centerAvailableWidth;
					float maxHeight = maxLegendHeight();
					float breakVerticalHeight = centerAvailableHeight / 10
							* 3.5F;
					if (maxHeight < breakVerticalHeight) {
						legendExtent = maxHeight;
						if (flag != 0)
							legendExtent = breakVerticalHeight;
					} else {
						legendExtent = breakVerticalHeight;
					}
					break;
				}
				default:
					legendWidth = 0;
					break;
				}
			}
			if ((layoutValue == 1) || ((layoutValue == 0) && (flag != 0))) {
				// Vertical sizing
				switch (legends.getPlacement().getValue()) {
				case 0: // '\0'
				case 5: // '\005'
				{
					float availableWidth = getWidth() - leftPadding - getRightPadding();
					int j = 0;
					if ((flag != 0) || (j < legends.size())) {
						do {
							Legend legend = legends.getLegend(j);
							if (legend.getVisible()
									&& (legend.getItemCount() > 0)) {
								float requiredWidth = legend.getRequiredWidth();
								if (requiredWidth < availableWidth) {
									legend.applyWidth(requiredWidth);
									if (flag == 0)
										continue;
								}
								legend.setWidth(availableWidth);
							}
						} while (++j < legends.size());
					}
					plotAreaWidth = availableWidth;
					float totalHeight = 0;
					j = 0;
					if ((flag != 0) || (j < legends.size())) {
						do {
							Legend legend = legends.getLegend(j);
							if (legend.getVisible()
									&& (legend.getItemCount() > 0)) {
								float requiredHeight = legend.getRequiredHeight();
								totalHeight += requiredHeight + 10;
								legend.setHeight(requiredHeight);
							}
						} while (++j < legends.size());
					}
					float tempLegendExtent = (numLegends != 1 && numLegends != 2) ? centerAvailableHeight / 10 * 4.5F
							: centerAvailableHeight / 10 * 4;
					if (numLegends == 1) {
						tempLegendExtent = centerAvailableHeight / 10 * 3.5F;
					}
					if (flag != 0) {
						tempLegendExtent = centerAvailableHeight / 10 * 4.5F;
					}
					if (totalHeight < tempLegendExtent) {
						legendExtent = totalHeight;
						if (flag != 0)
							legendExtent = tempLegendExtent;
					} else {
						legendExtent = tempLegendExtent;
					}
					break;
				}
				case 3: // '\003'
				case 4: // '\004'
				{
					float tempLegendWidth = centerAvailableWidth / 10 * 3.5F;
					float maxWidth = maxLegendWidth();
					if (maxWidth < tempLegendWidth) {
						int i = 0;
						if ((flag != 0) || (i < legends.size())) {
							do {
								Legend legend = legends.getLegend(i);
								if (legend.getVisible() && (legend.getItemCount() > 0)) {
									legend.setWidth(maxWidth);
									legendExtent += legend.getRequiredHeight();
								}
							} while (++i < legends.size());
						}
						plotAreaWidth = centerAvailableWidth - maxWidth;
						if (flag == 0)
							break;
					}
					int i = 0;
					if ((flag != 0) || (i < legends.size())) {
						do {
							Legend legend = legends.getLegend(i);
							if (legend.getVisible() && (legend.getItemCount() > 0)) {
								legend.setWidth(tempLegendWidth);
								legendExtent += legend.getRequiredHeight();
							}
						} while (++i < legends.size());
					}
					plotAreaWidth = centerAvailableWidth - tempLegendWidth;
					if (flag == 0)
						break;
				}
				case 1: // '\001'
				case 2: // '\002'
				case 6: // '\006'
				case 7: // '\007'
				{
					float maxWidth = maxLegendWidth();
					float tempLegendWidth = centerAvailableWidth / 10 * 3.5F;
					if (maxWidth < tempLegendWidth) {
						applyLegendWidth(maxWidth);
						plotAreaWidth = centerAvailableWidth - maxWidth;
						if (flag != 0) {
							applyLegendWidth(maxWidth);
							plotAreaWidth = centerAvailableWidth - maxWidth;
						}
					} else {
						maxWidth = tempLegendWidth;
						applyLegendWidth(maxWidth);
						plotAreaWidth = centerAvailableWidth - maxWidth;
					}
					int i = 0;
					if ((flag != 0) || (i < legends.size())) {
						do {
							Legend legend = legends.getLegend(i);
							if (legend.getVisible() && (legend.getItemCount() > 0)) {
								legendExtent += legend.getRequiredHeight() + 10;
								legend.applyHeight(legend.getRequiredHeight());
							}
						} while (++i < legends.size());
					}
					break;
				}
				default:
					break;
				}
			}
			float bottomFlush = 0;
			if (((legends.getPlacement() == LegendPlacement.BOTTOM_CENTER)||(legends.getPlacement() == LegendPlacement.BOTTOM_LEFT)||(legends.getPlacement() == LegendPlacement.BOTTOM_RIGHT))&&((legends.getLayout() == LayOut.HORIZONTAL)||(legends.getLayout() == LayOut.VERTICAL)) || ((legends.getPlacement() == LegendPlacement.BOTTOM_CENTER)&& (legends.getLayout() == LayOut.VERTICAL))) {
				bottomFlush = (((getY() + getHeight()) - footerTitles.getTotalHeight())- bottomPadding);
				if (flag != 0)
					bottomFlush = getY() + headerTitles.getTotalHeight() + topPadding;
			} else {
				bottomFlush = getY() + headerTitles.getTotalHeight() + topPadding;
			}
			float centerFlush = getY() + chartLegendSpacing+ topPadding+ headerTitles.getTotalHeight()+ (((((getHeight() - legendExtent) - topPadding)- bottomPadding- headerTitles.getTotalHeight()- footerTitles.getTotalHeight()) - chartLegendSpacing));
			float bottomY = getY() + getHeight() - legendExtent - bottomPadding - footerTitles.getTotalHeight();
			if (bottomY < getY()) {
				bottomY = getY() + topPadding;
			}
			float innerX = 0;
			int j = 0;
			if ((flag != 0) || (j < legends.size())) {
				do {
					Legend legend = legends.getLegend(j);
					if (legend.getVisible() && (legend.getItemCount() > 0)) {
						int legendLayout = legends.getLayout().getValue();
						if (legendLayout == 0) {
							// Horizontal placement; while the control flag is set, each case runs on into the next.
							switch (legends.getPlacement().getValue()) {
							case 2: // '\002'
								legend.setX(getX() + rightPadding + innerX);
								legend.setY(getY() + headerTitles.getTotalHeight()+ topPadding);
								innerX += (legend.getWidth() + 10);
								if (flag == 0)
									break;
							case 0: // '\0'
							{
								legend.setY(bottomFlush);
								float divLeftWidth = (getWidth() - leftPadding- rightPadding - legendWidth)/ (numLegends + 1);
								if (divLeftWidth < 0)
									divLeftWidth = 0;
								legend.setX(getX() + leftPadding + divLeftWidth+ innerX);
								innerX += (divLeftWidth + legend.getWidth());
								if (flag == 0)
									break;
							}
							case 1: // '\001'
								legend = legends.getLegend(legends.getVisibleCount() - 1 - j);
								legend.setX((getX() + getWidth()) - rightPadding- innerX - legend.getWidth());
								legend.setY(getY() + headerTitles.getTotalHeight()+ topPadding);
								innerX += (legend.getWidth() + 10);
								if (flag == 0)
									break;
							case 6: // '\006'
								legend.setX(getX() + leftPadding + innerX);
								legend.setY(getY() + getHeight() - bottomPadding - footerTitles.getTotalHeight() - legendExtent);
								innerX += (legend.getWidth() + 10);
								if (flag == 0)
									break;
							case 5: // '\005'
							{
								legend.setY(bottomFlush - legendExtent);
								float divLeftWidth = (getWidth() - leftPadding- rightPadding - legendWidth)/ (numLegends + 1);
								legend.setX(getX() + leftPadding + divLeftWidth+ innerX);
								innerX += (divLeftWidth + legend.getWidth());
								if (flag == 0)
									break;
							}
							case 7: // '\007'
								legend = legends.getLegend(legends.getVisibleCount() - 1 - j);
								legend.setX((getX() + getWidth()) - rightPadding - innerX- legend.getWidth());
								legend.setY(getY() + getHeight() - footerTitles.getTotalHeight() - bottomPadding - legendExtent);
								innerX += (legend.getWidth() + 10);
								if (flag == 0)
									break;
							case 3: // '\003'
							{
								float divLeY = (getHeight() - (topPadding + bottomPadding + headerTitles.getTotalHeight() + footerTitles.getTotalHeight())) / 2;
								legend.setX(getX() + leftPadding + innerX);
								legend.setY(getY() + topPadding + headerTitles.getTotalHeight() + divLeY - legend.getRequiredHeight() / 2);
								innerX = innerX + legend.getWidth() + 10;
								if (flag == 0)
									break;
							}
							case 4: // '\004'
							{
								float divRiY = (getHeight() - (topPadding + bottomPadding + headerTitles.getTotalHeight() + footerTitles.getTotalHeight())) / 2;
								legend.setX(getX() + plotAreaWidth + leftPadding + innerX + chartLegendSpacing);
								legend.setY(getY() + topPadding + headerTitles.getTotalHeight() + divRiY - legend.getRequiredHeight() / 2);
								innerX = innerX + legend.getWidth() + 10;
								break;
							}
							default:
								break;
							}
							if (flag == 0)
								continue;
						} else if (legendLayout != 1) {
							continue;
						}
						// Vertical placement; while the control flag is set, each case runs on into the next.
						switch (legends.getPlacement().getValue()) {
						case 2: // '\002'
							legend.setX(getX() + rightPadding);
							legend.setY(bottomFlush);
							bottomFlush += (legend.getHeight() + 10);
							if (flag == 0)
								break;
						case 0: // '\0'
						{
							legend.setY(bottomFlush);
							float divCenW = (getWidth() - leftPadding - rightPadding - legend.getWidth()) / 2;
							legend.setX(getX() + leftPadding + divCenW);
							bottomFlush += (legend.getHeight() + 10);
							if (flag == 0)
								break;
						}
						case 1: // '\001'
							legend.setX(getX() + plotAreaWidth + chartLegendSpacing + leftPadding);
							legend.setY(bottomFlush);
							bottomFlush += (legend.getHeight() + 10);
							if (flag == 0)
								break;
						case 6: // '\006'
							legend.setX(getX() + rightPadding);
							legend.setY(bottomY);
							bottomY += (legend.getHeight() + 10);
							if (flag == 0)
								break;
						case 5: // '\005'
						{
							legend.setY(centerFlush);
							float divCenW = (getWidth() - leftPadding - rightPadding - legend.getWidth()) / 2;
							legend.setX(getX() + leftPadding + divCenW);
							centerFlush += (legend.getHeight() + 10);
							if (flag == 0)
								break;
						}
						case 7: // '\007'
							legend.setX(getX() + plotAreaWidth + chartLegendSpacing + leftPadding);
							legend.setY(bottomY);
							bottomY += (legend.getHeight() + 10);
							if (flag == 0)
								break;
						case 3: // '\003'
						{
							float divCenterY = (getHeight() - (topPadding + bottomPadding + headerTitles.getTotalHeight() + footerTitles.getTotalHeight() + legendExtent)) / (numLegends + 1);
							if (divCenterY < 0)
								divCenterY = 0;
							if (j == 0) {
								bottomFlush += divCenterY;
							}
							legend.setX(getX() + leftPadding);
							legend.setY(bottomFlush);
							bottomFlush = bottomFlush + legend.getHeight() + divCenterY;
							if (flag == 0)
								break;
						}
						case 4: // '\004'
						{
							float divCenterY = (getHeight() - (topPadding + bottomPadding + headerTitles.getTotalHeight() + footerTitles.getTotalHeight() + legendExtent)) / (numLegends + 1);
							if (divCenterY < 0)
								divCenterY = 0;
							legend.setX(getX() + plotAreaWidth + leftPadding + chartLegendSpacing);
							if (j == 0) {
								bottomFlush += divCenterY;
							}
							legend.setY(bottomFlush);
							bottomFlush = bottomFlush + legend.getHeight() + divCenterY;
							break;
						}
						default:
							break;
						}
					}
				} while (++j < legends.size());
			}
		}
	}

	private float totalLegendWidth() {
		int flag = PlotAreaElement.controlFlag;
		float totalWidth = 0;
		int i = 0;
		if ((flag != 0) || (i < legends.size())) {
			do {
				Legend legend = legends.getLegend(i);
				if (legend.getVisible()) {
					totalWidth += legend.getRequiredWidth();
				}
			} while (++i < legends.size());
		}
		return totalWidth;
	}

	private float maxLegendHeight() {
		int flag = PlotAreaElement.controlFlag;
		float maxHeight = 0;
		int i = 0;
		if ((flag != 0) || (i < legends.size())) {
			do {
				Legend legend = legends.getLegend(i);
				if (legend.getVisible() && (legend.getItemCount() > 0)) {
					float requiredHeight = legend.getRequiredHeight();
					if (maxHeight < requiredHeight) {
						maxHeight = requiredHeight;
					}
				}
			} while (++i < legends.size());
		}
		return maxHeight;
	}

	private float maxLegendWidth() {
		int flag = PlotAreaElement.controlFlag;
		float maxWidth = 0;
		int i = 0;
		if ((flag != 0) || (i < legends.size())) {
			do {
				Legend legend = legends.getLegend(i);
				if (legend.getVisible() && (legend.getItemCount() > 0)) {
					float w = legend.getRequiredWidth();
					if (maxWidth < w) {
						maxWidth = w;
					}
				}
			} while (++i < legends.size());
		}
		return maxWidth;
	}

	private void layoutPlotAreas() {
		int flag = PlotAreaElement.controlFlag;
		float[] topOffsets0 = new float[plotAreas.size()];
		float[] topOffsets1 = new float[plotAreas.size()];
		float heightLeft = getHeight();
		topOffsets0[0] += (getY() + topPadding);
		float availableHeight = heightLeft - topPadding - bottomPadding;
		if (headerTitles != null) {
			float headerHeight = headerTitles.getTotalHeight();
			availableHeight -= headerHeight;
			topOffsets0[0] += headerHeight;
		}
		if (footerTitles != null) {
			availableHeight -= footerTitles.getTotalHeight();
		}
		if (((legends.getPlacement() == LegendPlacement.TOP_CENTER)
				|| (legends.getPlacement() == LegendPlacement.TOP_LEFT) || (legends.getPlacement() == LegendPlacement.TOP_RIGHT))
				&& (legends.getLayout() == LayOut.HORIZONTAL)) {
			topOffsets0[0] += legendExtent;
			availableHeight -= legendExtent;
			availableHeight -= chartLegendSpacing;
			topOffsets0[0] += chartLegendSpacing;
		} else {
			if (((legends.getPlacement() == LegendPlacement.BOTTOM_CENTER)
					|| (legends.getPlacement() == LegendPlacement.BOTTOM_LEFT) || (legends.getPlacement() == LegendPlacement.BOTTOM_RIGHT))
					&& (legends.getLayout() == LayOut.HORIZONTAL)) {
				availableHeight -= legendExtent;
				availableHeight -= chartLegendSpacing;
			}
		}
		if ((legends.getPlacement() == LegendPlacement.TOP_CENTER)&&(legends.getLayout() == LayOut.VERTICAL)) {
			topOffsets0[0] += legendExtent;
			availableHeight -= legendExtent;
			availableHeight -= chartLegendSpacing;
			topOffsets0[0] += chartLegendSpacing;
		}
		if ((legends.getPlacement() == LegendPlacement.BOTTOM_CENTER)&&(legends.getLayout() == LayOut.VERTICAL)) {
			availableHeight -= legendExtent;
			availableHeight -= chartLegendSpacing;
		}
		float maxLeftSpacing = 0;
		float maxRightSpacing = 0;
		int i = 0;
		if ((flag != 0)|| (i < plotAreas.size())) {
			do {
				PlotArea plotArea = plotAreas.getPlotArea(i);
				plotArea.setWidth(plotAreaWidth);
				plotArea.setHeight(availableHeight / plotAreas.size());
				plotArea.getSeries().prepareLayout();
				plotArea.prepareLayout();
				plotArea.layoutSeries();
				plotArea.getYAxes().prepareLayout();
				plotArea.layoutYAxes();
				float left = 0;
				float right = 0;
				left += plotArea.getLeftSpacing();
				right += plotArea.getRightSpacing();
				if (maxLeftSpacing < left) {
					maxLeftSpacing = left;
				}
				if (maxRightSpacing < right) {
					maxRightSpacing = right;
				}
				float topTitleHeight = 0;
				if (plotArea.getTopTitles() != null) {
					int j = 0;
					if ((flag != 0)|| (j < plotArea.getTopTitles().size())) {
						do {
							topTitleHeight += plotArea.getTopTitles().getTitle(
									j).getRequiredHeight();
						} while (++j < plotArea.getTopTitles().size());
					}
					availableHeight -= topTitleHeight;
					topOffsets0[i] += topTitleHeight;
				}
				float bottomTitleHeight = 0;
				if (plotArea.getBottomTitles() != null) {
					int j = 0;
					if ((flag != 0)|| (j < plotArea.getBottomTitles().size())) {
						do {
							bottomTitleHeight += plotArea.getBottomTitles().getTitle(
									j).getRequiredHeight();
						} while (++j < plotArea.getBottomTitles().size());
					}
					availableHeight -= bottomTitleHeight;
					topOffsets1[i] += bottomTitleHeight;
				}
				plotArea.layoutTitles();
				if (i == 0) {
					if ((topTitleHeight == 0)&& (plotArea.getTopAxisHeight() == 0)) {
						float ry = plotArea.getYAxes().getTopOverflow();
						availableHeight -= ry;
						topOffsets0[i] += ry;
					}
				}
				if (i == (plotAreas.size() - 1)) {
					if ((bottomTitleHeight == 0)&& (plotArea.getBottomAxisHeight() == 0)) {
						float dy = plotArea.getYAxes().getBottomOverflow();
						availableHeight -= dy;
						topOffsets1[i] += dy;
					}
				}
				availableHeight -= plotArea.getTopOffset();
				topOffsets0[i] += plotArea.getTopOffset();
				availableHeight -= plotArea.getBottomOffset();
				topOffsets1[i] += plotArea.getBottomOffset();
			} while (++i < plotAreas.size());
		}
		if (maxLeftSpacing == 0) {
			maxLeftSpacing = plotAreas.getLeftSpacing();
		}
		float localPlotAreaWidth = plotAreaWidth;
		int j = 0;
		if ((flag != 0)|| (j < plotAreas.size())) {
			do {
				PlotArea plotArea = plotAreas.getPlotArea(j);
				float widthAdjust;
				// shrink the plot area until it fits together with the axis spacing
				do {
					plotArea.setWidth(localPlotAreaWidth);
					plotArea.getXAxes().prepareLayout();
					plotArea.layoutXAxes();
					float widthReduction = (maxLeftSpacing < plotAreas.getLeftSpacing() ? plotAreas.getLeftSpacing() : maxLeftSpacing)
							+ localPlotAreaWidth
							+ (maxRightSpacing < plotAreas.getRightSpacing() ? plotAreas.getRightSpacing() : maxRightSpacing);
					if (widthReduction > plotAreaWidth) {
						widthAdjust = widthReduction - plotAreaWidth;
					} else {
						widthAdjust = 0;
					}
					localPlotAreaWidth = localPlotAreaWidth - widthAdjust - 1;
				} while (widthAdjust > 0);
				availableHeight -= plotArea.getTopXAxisOffset();
				topOffsets0[j] += plotArea.getTopXAxisOffset();
				availableHeight -= plotArea.getBottomXAxisOffset();
				topOffsets1[j] += plotArea.getBottomXAxisOffset();
			} while (++j < plotAreas.size());
		}
		float newX;
		if (plotAreas.getLeftSpacing() > maxLeftSpacing) {
			newX = plotAreas.getLeftSpacing() + leftPadding + getX();
			if (flag != 0)
				newX = maxLeftSpacing + leftPadding + getX();
		} else {
			newX = maxLeftSpacing + leftPadding + getX();
		}
		if ((legends.getPlacement() == LegendPlacement.LEFT_CENTER)
				|| ((legends.getPlacement() == LegendPlacement.TOP_LEFT) && (legends
						.getLayout() == LayOut.VERTICAL)
						|| ((legends.getPlacement() == LegendPlacement.BOTTOM_LEFT) && (legends
								.getLayout() == LayOut.VERTICAL)))) {
			newX = newX + (width - plotAreaWidth - leftPadding
					- chartLegendSpacing - rightPadding) + chartLegendSpacing;
		}
		plotAreas.applyLayout(newX, topOffsets0, topOffsets1,
				localPlotAreaWidth, availableHeight / plotAreas.size());
	}

	private static String decodeChars(char[] arr) {
		int loops = arr.length;
		for (int i = 0; loops > i; i++) {
			char c = arr[i];
			int k = i % 5;
			arr[i] = (char) (c ^ (k == 0 ? '{' : k == 1 ? 'z' : k == 2 ? 'U'
					: k == 3 ? '\177' : 'J'));
		}
		return new String(arr).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 'J');
		}
		return chars;
	}
}
