/*
 * Holds a table's rows, columns and cell grid with default styling, and computes layout lazily:
 * boolean flags mark which derived data (grid, cell indices, span groups, leading totals) is
 * stale, and each query recomputes only what its flags demand. Spans are resolved into groups of
 * consecutive rows or columns that must stay together, whose first member holds the group size.
 * findRowIndex and findColumnIndex walk these groups after the leading rowCount rows or
 * columnCount columns to find the last index that fits a given height or width.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

class TableGrid
{
	ColumnList columns = new ColumnList();	
	RowList rows = new RowList();
	/**
	 * Indexed [column][row] and sized by buildGrid.
	 */
	Cell[][] grid = null;
	TextAlign textAlign = TextAlign.LEFT;
	Color background = null;
	Font font = Font.getHelvetica();
	float fontSize = 12.0F;
	float padding = 2.0F;
	Color textColor = Grayscale.getBlack(); 
	VAlign verticalAlign = VAlign.TOP;
	/**
	 * columnCount and rowCount are the leading columns and rows summed into totalWidth and
	 * totalHeight; columnEnd and rowEnd hold the index just past those groups.
	 */
	int columnCount = 0;
	int columnEnd = 0;
	private float totalWidth = 0.0F;
	
	int rowCount = 0;
	int rowEnd = 0;
	private float totalHeight = 0.0F;
	float lineWidth = 1.0F;
	Color borderColor = Grayscale.getBlack();
	/**
	 * Cleared by findRowIndex and findColumnIndex; the other flags are cleared by the method that
	 * recomputes their data.
	 */
	boolean rowLayoutPending = true;
	boolean columnLayoutPending = true;
	boolean rowsNeedUpdate = true;
	boolean gridNeedsBuild = true;
	boolean columnSpansNeedResolve = true;
	boolean rowSpansNeedResolve = true;
	boolean rowHeightsNeedCompute = true;
	boolean columnWidthsNeedCompute = true;
	boolean autoSize = true;
	boolean autoFit = true;
	
	TableGrid()
	{
		rows.setGrid(this);
		columns.setGrid(this);
	}
	
	float getTotalHeight()
	{
		if (rowHeightsNeedCompute)
		{
			if (columnSpansNeedResolve) resolveColumnSpans();
			computeTotalHeight();
		}
		return totalHeight;
	}
	
	/**
	 * Sums the span group starting at index, which should be a group's first row since later rows
	 * hold smaller remaining spans; spans 3,2,1 over heights 10,12,8 give 30 from index 0 and 20
	 * from index 1.
	 */
	float rowRangeHeight(int index)
	{
		if (rowSpansNeedResolve) resolveRowSpans();
		
		int span = rows.getRow(index).getSpan();
		float height = 0.0F;
		
		for (int i = index; i < index + span; i++)
		{
			height += rows.getRow(i).getActualRowHeight();
		}
		return height;
	}
	
	/**
	 * With leading height 20, rowCount 1 and later rows of 10 each, where 45 reaches 30, 40, then
	 * 50, so row 2 is returned.
	 */
	int findRowIndex(int first, float where)
	{
		if (gridNeedsBuild) buildGrid();
		if (rowsNeedUpdate) assignCellIndices();
		rowLayoutPending = false;
		if (rowHeightsNeedCompute)
		{
			if (columnSpansNeedResolve) resolveColumnSpans();
			computeTotalHeight();
		}
		
		float temp = 0.0F;
		// Starting from the leading height measures where from the table's top.
		temp += totalHeight;
		// the rows before rowEnd (the first rowCount rows and their span groups) are already counted in totalHeight
		if (rowCount > 0 && first == 0) first = rowEnd;
		
		int i = first;
		for (; i < rows.size();)
		{
			temp += rowRangeHeight(i);
			// A group overshooting by more than 0.001 returns the previous group's last row, or,
			// if it is the first group tried, falls through to its own last row, so one group is
			// returned even when it does not fit.
			if (temp > where + 0.001F)
			{
				if (i != first) return i - 1;
			}
			else if (temp != where)
			{
				i += rows.getRow(i).getSpan() - 1;
				i++;
				continue;
			}
			return i + rows.getRow(i).getSpan() - 1;
		}		
		// When every remaining group fits, the last row index results.
		return i - 1;
	}
	
	float getTotalWidth()
	{
		if (columnWidthsNeedCompute)
		{
			if (rowSpansNeedResolve) resolveRowSpans();
			computeTotalWidth();
		}
		return totalWidth;
	}
	
	float columnRangeWidth(int index)
	{		
		if (columnSpansNeedResolve) resolveColumnSpans();
		int span = columns.getColumn(index).getSpan();
		float width = 0.0F;
		
		for (int i = index; i < index + span; i++)
		{
			width += columns.getColumn(i).getWidth();
		}
		return width;
	}

	int findColumnIndex(int first, float where)
	{
		if (gridNeedsBuild) buildGrid();
		if (rowsNeedUpdate) assignCellIndices();
		columnLayoutPending = false;
		if (columnWidthsNeedCompute)
		{
			if (rowSpansNeedResolve) resolveRowSpans();
			computeTotalWidth();
		}
		
		float temp = 0.0F;
		temp += totalWidth;
		// the columns before columnEnd (the first columnCount columns and their span groups) are already counted in totalWidth
		if (columnCount > 0 && first == 0) first = columnEnd;
		
		int i = first;
		for (; i < columns.size();)
		{
			temp += columnRangeWidth(i);
			if (temp > where + 0.001F)
			{
				// Same rule as findRowIndex: the previous group's last column, or the first
				// group's own last column when nothing smaller fits.
				return (i != first) ? (i - 1) : i + (columns.getColumn(i).getSpan() - 1);
			}
			else if (temp != where)
			{
				i += columns.getColumn(i).getSpan() - 1;
				i++;
				continue;
			}				
			return i + columns.getColumn(i).getSpan() - 1;
		}
		return i - 1;
	}
	
	void computeTotalHeight()
	{
		float height = 0.0F;
		int i = 0;
		
		// Whole groups are added while their start is below rowCount, so a group crossing rowCount
		// counts entirely: rowCount 1 with a first group of span 2 sets rowEnd to 2.
		for (i = 0; i < rowCount && i < rows.size(); )
		{
			height += rowRangeHeight(i);				
			i += rows.getRow(i).getSpan() - 1;
			i++;				
		}
		
		totalHeight = height;
		rowEnd = i;
		rowHeightsNeedCompute = false;
	}
	
	void computeTotalWidth()
	{
		float width = 0;
		int i = 0;
		for (i = 0; i < columnCount && i < columns.size(); )
		{
			width += columnRangeWidth(i);
			i += columns.getColumn(i).getSpan() - 1;
			i++;
		}
	
		totalWidth = width;
		columnEnd = i;
		columnWidthsNeedCompute = false;
	}
		
	/**
	 * Groups of rows get spans that count down, so a four-row group gets 4,3,2,1.
	 */
	void resolveRowSpans()
	{	
		for (int i = 0; i < rows.size();)
		{
			Row template = rows.getRow(i);
			template.setSpan(1);
			int startRow = i;
			int endRow = i;

			// widen the group while its cells reach into further rows
			for (; i <= endRow; i++)
			{
				for (int k = 0; k < rows.getRow(i).getCellList().size(); k++)
				{
					Cell tmpl = rows.getRow(i).getCellList().getCell(k);
					if (tmpl != null && tmpl.getColumnIndex() != -1)
					{
						int rowSpan = tmpl.getRowSpan();
						// keep the span inside the table
						while (i - 1 + rowSpan > rows.size() - 1) rowSpan--;
						// Measured from the group's start: in 5 rows, a cell in row 0 spanning 2
						// and one in row 1 spanning 3 give 2, then 4, grouping rows 0 to 3.
						int span = rowSpan + (i - startRow);
						if (span > template.getSpan())
						{
							template.setSpan(span);
							if (startRow + template.getSpan() - 1 > endRow)
							{
								endRow = startRow + template.getSpan() - 1; 
							}
						}
					}
				}	
			}

			if (endRow > startRow)
			{
				int span = template.getSpan() - 1;
				startRow++;
				while (startRow <= endRow)
				{
					rows.getRow(startRow).setSpan(span);
					startRow++;
					span--;
				}
			}
			i = endRow + 1;
		}
		rowSpansNeedResolve = false;	
	}
	
	void resolveColumnSpans()
	{	
		for (int i = 0; i < columns.size();)
		{
			Column template = columns.getColumn(i);
			template.setSpan(1);
			int startColumn = i;
			int endColumn = i;

			// widen the group while its cells reach into further columns
			for (; i <= endColumn; i++)
			{
				for (int k = 0; k < rows.size(); k++)
				{
					// Reads grid, so buildGrid must have run since the last change; only a cell's
					// origin slot counts, so a cell filling several slots is considered once.
					Cell tmpl = grid[i][k];
					if (tmpl != null && tmpl.getColumnIndex() != -1 &&
							tmpl.getColumnIndex() == i && tmpl.getRowIndex() == k)
					{						
						int columnSpan = tmpl.getColumnSpan();
						// keep the span inside the table
						while (i - 1 + columnSpan > columns.size() - 1) columnSpan--;
						int span = columnSpan + (i - startColumn);
						if (span > template.getSpan())
						{
							template.setSpan(span);
							if (startColumn + template.getSpan() - 1 > endColumn)
							{
								endColumn = startColumn + template.getSpan() - 1; 
							}
						}
					}
				}
			}

			if (endColumn > startColumn)
			{
				int span = template.getSpan() - 1;
				startColumn++;
				while (startColumn <= endColumn)
				{
					columns.getColumn(startColumn).setSpan(span);
					startColumn++;
					span--;
				}
			}
			i = endColumn + 1;
		}
		columnSpansNeedResolve = false;	
	}

	
	void buildGrid()
	{
		// Each row writes its cells into the grid via fillGrid, given its row index.
		grid = new Cell[columns.size()][rows.size()];

		for (int i = 0, index = 0; i < rows.size(); i++, index++)
		{
			Row template = rows.getRow(i);
			template.fillGrid(index, grid);
		}
		gridNeedsBuild = false;
	}

	void assignCellIndices()
	{
		// All rows are reset before any row is given indices.
		for (int i = 0; i < rows.size(); i++)
		{	
			rows.getRow(i).resetCellIndices();
		}
	
		for (int i = 0, index = 0; i < rows.size(); i++, index++)
		{
			rows.getRow(i).setCellIndices(index);
		}
		rowsNeedUpdate = false;
	}
}
