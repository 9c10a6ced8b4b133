/*
 * Keeps an ordered list of chart titles and draws them stacked. Each title gets a running offset
 * equal to the summed heights of the titles drawn before it. The list is walked first-to-last or
 * last-to-first depending on an axis title position, an axis anchor or a draw order, so the first
 * title added lands either at the starting offset or farthest from it. add hands the owning chart
 * to each new title, and getTotalHeight gives the space the whole stack takes.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;

import java.util.ArrayList;

public class TitleList
{
	private Chart chart;
	/**
	 * Raw list of Title objects; every read casts back to Title.
	 */
	private ArrayList titles;

	public TitleList(Chart chart)
	{
		this.chart = chart;
		this.titles = new ArrayList();
	}

	Chart getChart()
	{
		return this.chart;
	}

	/**
	 * Walks from the last title to the first, passing offset unchanged while position grows. With
	 * heights 10, 20 and 30, the third title gets position 0, the second 30 and the first 50.
	 */
	void drawTitlesReversed(PageWriter writer, PlotArea area, DrawOrder order
			, float offset)
	{
		int index = this.titles.size() - 1;
		float position = 0.0F;
		int flag = PlotAreaElement.controlFlag;
		// The size test keeps the do-while from reading index -1 when the list is empty.
		if(flag != 0 || index >= 0)
		{
			do
			{
				Title title = (Title)this.titles.get(index);
				title.draw(writer, area, order, offset, position);
				position += title.getHeight();
				--index;
			} while(index >= 0);

		}
	}

	public void drawForXAxis(PageWriter writer, PlotArea area, XAxis axis)
	{
		int flag = PlotAreaElement.controlFlag;
		int titlePosition = axis.getTitlePosition().getValue();
		int index = 0;
		float offset = 0.0F;
		// Positions 0 and 2 draw first-to-last, 1 and 3 draw last-to-first, and 4 depends on the
		// axis anchor. Any other position draws nothing.
		switch(titlePosition)
		{
		case 0:
		case 2:
			if(flag != 0 || index < this.titles.size())
			{
				do
				{
					Title title = (Title)this.titles.get(index);
					title.draw(writer, area, axis, offset);
					offset += title.getHeight();
				} while(++index < this.titles.size());
			}
			break;
		case 1:
		case 3:
		{
			int reverseIndex = this.titles.size() - 1;
			if(flag != 0 || reverseIndex >= 0)
			{
				do
				{
					Title title = (Title)this.titles.get(reverseIndex);
					title.draw(writer, area, axis, offset);
					offset += title.getHeight();
				} while(--reverseIndex >= 0);
			}
			break;
		}
		case 4:
			// For position 4, an axis anchored at the bottom or floating draws forward; any other
			// anchor draws in reverse.
			if(axis.getAnchorType() != XAxisAnchorType.BOTTOM && axis.getAnchorType() != XAxisAnchorType.FLOATING)
			{
				int reverseIndex = this.titles.size() - 1;
				if(flag != 0 || reverseIndex >= 0)
				{
					do
					{
						Title title = (Title)this.titles.get(reverseIndex);
						title.draw(writer, area, axis, offset);
						offset += title.getHeight();
					} while(--reverseIndex >= 0);
				}
			}
			else if(flag != 0 || index < this.titles.size())
			{
				do
				{
					Title title = (Title)this.titles.get(index);
					title.draw(writer, area, axis, offset);
					offset += title.getHeight();
				} while(++index < this.titles.size());
			}
			break;
		}
	}

	public void drawForYAxis(PageWriter writer, PlotArea area, YAxis axis)
	{
		int flag = PlotAreaElement.controlFlag;
		int titlePosition = axis.getTitlePosition().getValue();
		float offset = 0.0F;
		// The mapping mirrors drawForXAxis: positions 0 and 2 draw last-to-first, and 1 and 3 draw
		// first-to-last.
		switch(titlePosition)
		{
		case 0:
		case 2:
		{
			int reverseIndex = this.titles.size() - 1;
			if(flag != 0 || reverseIndex >= 0)
			{
				do
				{
					Title title = (Title)this.titles.get(reverseIndex);
					title.draw(writer, area, axis, offset);
					offset += title.getHeight();
				} while(--reverseIndex >= 0);
			}
			break;
		}
		case 1:
		case 3:
		{
			int index = 0;
			if(flag != 0 || index < this.titles.size())
			{
				do
				{
					Title title = (Title)this.titles.get(index);
					title.draw(writer, area, axis, offset);
					offset += title.getHeight();
				} while(++index < this.titles.size());
			}
			break;
		}
		case 4:
			// For position 4, a floating or left-anchored axis draws in reverse; any other anchor
			// draws forward.
			if(axis.getAnchorType() != YAxisAnchorType.FLOATING && axis.getAnchorType() != YAxisAnchorType.LEFT)
			{
				int index = 0;
				if(flag != 0 || index < this.titles.size())
				{
					do
					{
						Title title = (Title)this.titles.get(index);
						title.draw(writer, area, axis, offset);
						offset += title.getHeight();
					} while(++index < this.titles.size());
				}
			}
			else
			{
				int reverseIndex = this.titles.size() - 1;
				if(flag != 0 || reverseIndex >= 0)
				{
					do
					{
						Title title = (Title)this.titles.get(reverseIndex);
						title.draw(writer, area, axis, offset);
						offset += title.getHeight();
					} while(--reverseIndex >= 0);
				}
			}
			break;
		}
	}

	void draw(PageWriter writer, DrawOrder order)
	{
		// Only draw orders 4 (forward) and 5 (reverse) place titles against the whole chart. Every
		// other order returns without drawing.
		switch(order.getValue())
		{
		default:
			break;
		case 4:
		{
			float offset = 0.0F;

			for(int index = 0; index < this.titles.size(); ++index)
			{
				Title title = (Title)this.titles.get(index);
				title.draw(writer, this.chart, order, offset, true);
				offset += title.getHeight();
			}

			return;
		}
		case 5:
		{
			float offset = 0.0F;

			for(int index = this.titles.size() - 1; index >= 0; --index)
			{
				Title title = (Title)this.titles.get(index);
				title.draw(writer, this.chart, order, offset, true);
				offset += title.getHeight();
			}

			return;
		}
		}

	}

	/**
	 * Replaces only the field; titles already in the list keep whatever chart add gave them.
	 */
	void setChart(Chart chart)
	{
		this.chart = chart;
	}

	public void add(Title title)
	{
		this.titles.add(title);
		Chart owner = this.chart;
		// A null entry, or a title added while no chart is set, is stored without being given a
		// chart.
		if(owner != null && title != null)
		{
			title.setChart(owner);
		}
	}

	float getTotalHeight()
	{
		// An empty list yields 0.
		float total = 0.0F;

		for(int index = 0; index < this.titles.size(); ++index)
		{
			total += ((Title)this.titles.get(index)).getHeight();
		}

		return total;
	}

	void drawTitlesForward(PageWriter writer, PlotArea area, DrawOrder order
			, float offset)
	{
		float position = 0.0F;
		int index = 0;
		int flag = PlotAreaElement.controlFlag;
		if(flag != 0 || index < this.titles.size())
		{
			do
			{
				Title title = (Title)this.titles.get(index);
				title.draw(writer, area, order, offset, position);
				position += title.getHeight();
				++index;
			} while(index < this.titles.size());

		}
	}

	/**
	 * The list throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
	 */
	public Title getTitle(int index)
	{
		return (Title)this.titles.get(index);
	}

	public int size()
	{
		return this.titles.size();
	}
}
