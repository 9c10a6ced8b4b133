/*
 * Measures a table against the space left on a page and returns the index of the last row, or for
 * horizontal breaks the last column, that goes on it. Derived data is rebuilt lazily behind the
 * dirty flags: the [column][row] cell grid, row indexes, resolved styles, span groups and the size
 * of the leading rows and columns, and the page searches rebuild what they need before measuring.
 * findBreakRowFrom starts a page at a row, findBreakWithRow first places the remainder of a row
 * split on the previous page through layoutRow, and findBreakRowAt walks columns the same way.
 * When a group of rows overflows, the private helpers decide whether its cells can be cut:
 * splittable cells are laid out to the remaining height, while unsplittable cells push the break
 * to whole rows. The outcome is left in pendingSplit, autoLayout, splitRowLimit and splitRowSpan
 * for callers, and Integer.MIN_VALUE stands for "no result" throughout.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.CharStringCursor;
import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.lang.reflect.Array;

/*
 * Holds the layout state of a table: its rows, columns, cell grid and the
 * resolved cell styles, and works out where the table breaks across pages.
 */
public class TableLayout
{
    /**
     * Column list bound back to this table in the constructor through setTable; every column loop
     * below is bounded by its size.
     */
    private Column2List columns;

    private Row2List rows;

    /**
     * Cell grid indexed [column][row], sized from the column and row counts when buildCellGrid
     * runs. computeColumnSpans counts a cell only in the slot matching its own grid column and
     * grid row, and buildCellStyles gives a null slot a null style.
     */
    private Cell2[][] cells;

    /**
     * Number of leading columns that computeColumnWidths measures into columnsWidth; when
     * positive, findBreakRowAt starts its scan of the first horizontal page at lastColumn instead
     * of column 0.
     */
    private int columnCount;

    /**
     * Column index just past the leading columns, rounded up to the end of the span group that
     * crosses columnCount: with columnCount 1 and column 0 tied to column 1, lastColumn is 2.
     */
    private int lastColumn;

    /**
     * Combined width of the leading columns; findBreakRowAt seeds the running width of every page
     * with it, not only the first.
     */
    private float columnsWidth;

    /**
     * Number of leading rows that computeRowHeights measures into rowsHeight; when positive,
     * findBreakRowFrom starts the first page's scan at lastRow.
     */
    private int rowCount;

    /**
     * Row index just past the leading rows, rounded up to the end of the span group that crosses
     * rowCount.
     */
    private int lastRow;

    /**
     * Height of the leading rows; layoutRow and findBreakRowFrom start their running height from
     * it, except that findBreakRowFrom starts at zero while inRowBreak is set.
     */
    private float rowsHeight;

    /**
     * Cleared at the start of findBreakRowFrom, findBreakFromRow and layoutRow; apart from the
     * constructor, only setRowHeightsValid turns it back on.
     */
    private boolean rowHeightsValid;

    /**
     * Cleared by findBreakRowAt; apart from the constructor, only setWidthsValid turns it back on.
     */
    private boolean widthsValid;

    /**
     * While set, row indexes are stale; reindexRows and reindexRowsFrom clear it after resetting
     * the rows they renumber.
     */
    private boolean rowOffsetsDirty;

    /**
     * While set, the cell grid is stale; buildCellGrid clears it, and findBreakRowAt,
     * findBreakRowFrom and the fresh-page path of findBreakWithRow check it before reading the
     * grid.
     */
    private boolean cellsDirty;

    /**
     * While set, getColumnWidth and the header measurements recompute column span groups before
     * reading spanColumns; computeColumnSpans clears it.
     */
    private boolean columnSpansDirty;

    /**
     * While set, getRowHeight recomputes row span groups before reading spanRows; computeRowSpans
     * clears it.
     */
    private boolean rowSpansDirty;

    /**
     * While set, rowsHeight and lastRow are stale; computeRowHeights clears it.
     */
    private boolean rowHeightsDirty;

    /**
     * While set, columnsWidth and lastColumn are stale; computeColumnWidths clears it.
     */
    private boolean columnWidthsDirty;

    /**
     * Gap added after each row or column in several height and width sums; findBreakRowFrom also
     * takes it off the layout height twice before measuring.
     */
    private float cellSpacing;

    /**
     * Base layer of every resolved cell style: initColumnStyles builds the default style from its
     * text style, border and padding.
     */
    private CellDefault cellDefault; // Table default

    private boolean keepCellLayout;

    private boolean keepRowLayout;

    /**
     * Per-column styles that exist only while ensureStyles runs: initColumnStyles fills them,
     * buildCellStyles reads them, and ensureStyles sets the array back to null.
     */
    private CellStyle[] columnStyles;

    /**
     * Resolved style per grid slot, indexed [column][row] like the grid; null until ensureStyles
     * builds it.
     */
    private CellStyle[][] cellStyles;

    /**
     * Set when the chosen break leaves a row cut with its cells laid out to a partial height; the
     * break searches clear it when they start, and callers read it through isPendingSplit.
     */
    private boolean pendingSplit;

    /**
     * Set by findBreakRowFrom and by the spanning path of layoutRow, cleared when a break lands on
     * a cut row or nothing could be placed; findBreakWithRow reads it to decide how to continue
     * after a resumed row.
     */
    private boolean autoLayout;

    /**
     * Integer.MIN_VALUE means unset; findBreakRowFrom resets it, canSplitRowSpan sets it to zero,
     * and findBreakForRow copies into it the value its cursor ends with.
     */
    private int splitRowLimit;

    /**
     * Row span of the splittable cell canSplitRow last chose to cut; Integer.MIN_VALUE until then,
     * and reset by findBreakRowFrom.
     */
    private int splitRowSpan;

    /**
     * When false, findBreakWithRow resets and reindexes rows from the start row before a fresh
     * page, and measures a resumed row at its actual height.
     */
    private boolean allowSplit;

    /**
     * Set while the search continues on the same page right after a resumed row: findBreakRowFrom
     * then leaves out the leading rows' height, skips the special handling of the start row, and
     * on overflow returns the overflowing row itself.
     */
    private boolean inRowBreak;

    private Border border;

    /**
     * Every dirty flag starts set, so the first page search builds the grid, indexes, span groups
     * and leading sizes; both valid flags start set, and the split markers start at the
     * Integer.MIN_VALUE sentinel.
     */
    TableLayout()
    {
        columns = new Column2List();
        rows = new Row2List();
        cells = null;
        columnCount = 0;
        lastColumn = 0;
        columnsWidth = 0;
        rowCount = 0;
        lastRow = 0;
        rowsHeight = 0;
        rowHeightsValid = true;
        widthsValid = true;
        rowOffsetsDirty = true;
        cellsDirty = true;
        columnSpansDirty = true;
        rowSpansDirty = true;
        rowHeightsDirty = true;
        columnWidthsDirty = true;
        cellSpacing = 0;
        cellDefault = null;
        keepCellLayout = true;
        keepRowLayout = true;
        columnStyles = null;
        cellStyles = null;
        pendingSplit = false;
        autoLayout = true;
        splitRowLimit = Integer.MIN_VALUE;
        splitRowSpan = Integer.MIN_VALUE;
        allowSplit = true;
        inRowBreak = false;
        // The table border defaults to 1.0 wide, solid and black.
        border = new Border(this);
        border.setWidth(1.0f);
        border.setLineStyle(LineStyle.getSolid());
        border.setColor(Grayscale.getBlack());
        // Both lists are bound to this table before any layout call reads them through it.
        rows.setTable(this);
        columns.setTable(this);

        // Created after the lists and the border; initColumnStyles takes its text style, border
        // and padding as the base layer of every resolved cell style.
        cellDefault = new CellDefault(this);
        cellDefault.getBorder().setWidth(1.0f);
        cellDefault.getBorder().setColor(Grayscale.getBlack());
        cellDefault.getBorder().setLineStyle(LineStyle.getSolid());
        cellDefault.getPadding().setValue(2.0f);
        cellDefault.setAlign(TextAlign.LEFT);
        cellDefault.setVAlign(VAlign.TOP);
        cellDefault.setFont(Font.getHelvetica());
        cellDefault.setFontSize(12.0f);
        cellDefault.setTextColor(Grayscale.getBlack());
        cellDefault.setRightToLeft(InheritableBoolean.FALSE);
        cellDefault.setUnderline(InheritableBoolean.FALSE);
        // Float.MIN_VALUE is the smallest positive float, not a negative value.
        cellDefault.setLeading(Float.MIN_VALUE);
        cellDefault.setAutoLeading(InheritableBoolean.TRUE);
        cellDefault.setParagraphIndent(0.0f);
        cellDefault.setParagraphSpacing(0.0f);
    }

    // Resolves the style of every column against the table's cell default.
    private void initColumnStyles()
    {
        // All columns without a cell default share the one defaultStyle object; a column with its
        // own default gets a new style whose text style, padding and border are the column's
        // values merged over the default's, with the default used as is where the column gives
        // none.
        boolean alt = TaggablePageElement.altFlow;
        CellStyle defaultStyle = new CellStyle();

        defaultStyle.setTextStyle(cellDefault.getTextStyle().copy(true));

        defaultStyle.setBorder(cellDefault.getBorder().copy(true));

        defaultStyle.setPadding(cellDefault.getPadding().copy(true));

        // Sized to the current column count; buildCellStyles indexes it by grid column, so the
        // grid and this array must agree in width.
        columnStyles = new CellStyle[getColumns().size()];
        int i = 0;
        if (alt || i < getColumns().size())
        {
            do
            {
                if (getColumns().getColumn2(i).peekCellDefault() == null)
                {
                    columnStyles[i] = defaultStyle;
                    if (!alt)
                    {
                        // continue in a do-while jumps to the loop test, so i still advances to
                        // the next column.
                        continue;
                    }
                }
                columnStyles[i] = new CellStyle();
                columnStyles[i].setTextStyle(mergeTextStyles(columns.getColumn2(i).peekCellDefault().getTextStyle(), defaultStyle.getTextStyle()));
                columnStyles[i].setPadding(mergePaddings(columns.getColumn2(i).peekCellDefault().getPadding(), defaultStyle.getPadding()));
                columnStyles[i].setBorder(mergeBorders(columns.getColumn2(i).peekCellDefault().getBorder(), defaultStyle.getBorder()));
            }
            while (++i < getColumns().size());
        }
    }

    // Height of a row plus the rows that follow the last row its cells sit in.
    private float getSpannedRowHeight(Row2 startRow, int startRowIndex, int spanCount)
    {
        // Starts from the row's calculated height, finds the highest grid row among its cells,
        // then adds actual height plus cellSpacing for each of the spanCount rows after it.
        // Example: cells on grid rows 4 and 5, spanCount 2, rows 6 and 7 at 15 and 20, spacing 2:
        // the calculated height plus 17 plus 22.
        boolean alt = TaggablePageElement.altFlow;
        float height = startRow.getCalculatedHeight() + 0.0F;

        int maxRow = -1;
        int i = 0;
        if (alt || i < startRow.getCells().size())
        {
            do
            {
                if (startRow.getCells().getCell2(i).getGridRow() > maxRow)
                {
                    maxRow = startRow.getCells().getCell2(i).getGridRow();
                }
            }
            while (++i < startRow.getCells().size());
        }

        // spanCount is at least 1 here, because layoutRow only calls this when findRowSpanOverflow
        // did not return Integer.MIN_VALUE, and that method otherwise returns a positive count.
        int next = maxRow + 1;
        if (alt || next <= maxRow + spanCount)
        {
            do
            {
                height += rows.getRow2(next).getActualRowHeight() + cellSpacing;
            }
            while (++next <= maxRow + spanCount);
        }

        return height;
    }

    /**
     * Tries break rows from breakRow down to maxRowSpan and takes the first where no unsplittable
     * cell from the earlier rows reaches the candidate and none in it runs past it. findSplitRows
     * then lays the splittable cells reaching the candidate into the height left below
     * currentRowHeight; it returns the row it was given, so the first candidate passing the check
     * decides the result. findRowForHeight may move the end further down, rows from maxRowSpan up
     * to before that end are marked not laid out, and the end is returned; Integer.MIN_VALUE means
     * no candidate passed.
     */
    private int findBreakInRow(int maxRowSpan, float pageHeight, float currentRowHeight,
            int breakRow, CharStringCursor verticalLimit)
    {
        boolean alt = TaggablePageElement.altFlow;

        if (alt || breakRow >= maxRowSpan)
        {
            do
            {
                if (hasNoSplitCells(breakRow, maxRowSpan))
                {
                    int breakRowSpan = findSplitRows(maxRowSpan, breakRow, verticalLimit,
                            pageHeight - currentRowHeight);
                    if (breakRowSpan != Integer.MIN_VALUE)
                    {
                        pendingSplit = true;
                        int endRow = findRowForHeight(breakRowSpan, breakRow);
                        // maxRowSpan is reused as the loop index, so rows are only reset when the
                        // end lies past it.
                        if (endRow > maxRowSpan && (alt || maxRowSpan < endRow))
                        {
                            do
                            {
                                rows.getRow2(maxRowSpan).setLaidOut(false);
                            }
                            while (++maxRowSpan < endRow);
                        }
                        return endRow;
                    }
                }
            }
            while (--breakRow >= maxRowSpan);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Handles a multi-row group when not even its first row fits. If every cell of that row is
     * splittable they are laid out into the remaining height; layoutRowCells returns maxRowSpan
     * unchanged, and a holder left false by the cells' tryLayoutText gives maxRowSpan - 1 when
     * unKeep is false or Integer.MIN_VALUE when it is true. Otherwise canSplitRow decides whether
     * the row can be cut at a height taken from its unsplittable cells.
     */
    private int findBreakForRow(int maxRowSpan, float pageHeight,
            float currentRowHeight, boolean unKeep)
    {
        Counters counters = new Counters(0.0F);
        BooleanHolder booleanHolder = new BooleanHolder(false);
        // The cursor starts from the current splitRowLimit; canSplitRow raises it to the longest
        // unsplittable row span, and the value it ends with is written back into splitRowLimit.
        CharStringCursor verticalLimit = new CharStringCursor(splitRowLimit);
        if (hasNoSplitCellsRow(rows.getRow2(maxRowSpan)))
        {
            int breakRowSpan = layoutRowCells(rows.getRow2(maxRowSpan),
                    currentRowHeight, pageHeight, unKeep, maxRowSpan,
                    booleanHolder);
            if (!booleanHolder.value)
            {
                if (!unKeep)
                {
                    return breakRowSpan - 1;
                }
                return Integer.MIN_VALUE;
            }
            pendingSplit = true;
            return breakRowSpan;
        }

        if (canSplitRow(rows.getRow2(maxRowSpan), verticalLimit, maxRowSpan, counters))
        {
            // When the cursor was never moved and the height came back zero, the row height is
            // taken again from getMaxCellHeight.
            if (verticalLimit.value == Integer.MIN_VALUE && counters.value == 0.0F)
            {
                counters.value = getMaxCellHeight(rows.getRow2(maxRowSpan));
            }
            splitRowLimit = verticalLimit.value;
            rows.getRow2(maxRowSpan).setCalculatedHeight(counters.value);
            adjustRowCells(counters.value, rows.getRow2(maxRowSpan),
                    pageHeight - currentRowHeight);
            pendingSplit = true;
            // Reaching here the row has at least one unsplittable cell, since an empty row fails
            // canSplitRow and an all-splittable row took the branch above, so getRowEndIndex gives
            // this row plus the shortest unsplittable span minus one: row 8 with unsplittable
            // spans 2 and 3 gives 9.
            return getRowEndIndex(rows.getRow2(maxRowSpan), maxRowSpan);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Finds where a group of rows tied by row spans, starting at breakRow, can be cut when it does
     * not fit in pageHeight after usedHeight. It walks the group while whole rows still fit, then
     * tries in order: cutting the first row alone when none fits, cutting cells at the row where
     * the walk stopped, cutting after the last row that fit, and the same again after extending
     * the end over unsplittable cells. When every attempt fails, the whole group is kept and its
     * last row is returned.
     */
    private int findBreakAcrossRows(int breakRow, float pageHeight,
            float usedHeight, boolean unKeep, CharStringCursor verticalLimit)
    {
        boolean alt = TaggablePageElement.altFlow;
        float currentRowHeight = usedHeight;
        int maxRowSpan = breakRow;
        if (alt || breakRow < rows.getRow2(maxRowSpan).getSpanRows() + maxRowSpan)
        {
            // Example: group rows 5 to 7 at 20, 30 and 40, usedHeight 100, pageHeight 160: rows 5
            // and 6 fit (120, then 150), row 7 would reach 190, so breakRow stops at 7, the first
            // row that does not fit; when all fit it stops one past the group.
            while (rows.getRow2(breakRow).getActualRowHeight() + currentRowHeight <= pageHeight)
            {
                currentRowHeight += rows.getRow2(breakRow).getActualRowHeight();
                breakRow++;
                if (breakRow >= rows.getRow2(maxRowSpan).getSpanRows() + maxRowSpan)
                {
                    break;
                }
            }
        }

        // No row of the group fit at all, so cutting the first row on its own is tried first.
        if (maxRowSpan == breakRow)
        {
            int breakRowForFullRow = findBreakForRow(maxRowSpan, pageHeight,
                    usedHeight, unKeep);
            if (breakRowForFullRow != Integer.MIN_VALUE)
            {
                return breakRowForFullRow;
            }
        }
        // hasNoSplitCellBetween(breakRow, maxRowSpan) fails on any unsplittable cell in breakRow
        // itself, not only one running past it, so this branch needs breakRow free of unsplittable
        // cells.
        if (hasNoSplitCellBetween(breakRow, maxRowSpan))
        {
            // A break row with cells is cut by findSplitRow, which lays out that row and the
            // spanning cells above it and returns the row before; a break row without cells only
            // gets splittable cells from earlier rows that run past it laid out.
            if (rows.getRow2(breakRow).getCells().size() != 0)
            {
                return findSplitRow(maxRowSpan, breakRow,
                        verticalLimit, pageHeight - usedHeight);
            }
            int breakRowInSpan = findSplitRowsEnd(maxRowSpan, breakRow,
                    pageHeight - usedHeight, verticalLimit);
            if (breakRowInSpan != Integer.MIN_VALUE)
            {
                return breakRowInSpan;
            }
        }
        else
        {
            // An unsplittable cell blocks the row where the walk stopped, so the cut is tried one
            // row higher, at the last row that fit, unless none fit.
            int lastRow;
            if (breakRow > maxRowSpan)
            {
                lastRow = breakRow - 1;
            }
            else
            {
                lastRow = breakRow;
            }
            if (rows.getRow2(lastRow).getCells().size() == 0)
            {
                int breakRowInSpan = findSplitRowsEnd(maxRowSpan, lastRow,
                        pageHeight - usedHeight, verticalLimit);
                if (breakRowInSpan != Integer.MIN_VALUE)
                {
                    return breakRowInSpan;
                }
            }
            else
            {
                int breakRowInSpan = findBreakInRow(maxRowSpan, pageHeight,
                        usedHeight, lastRow, verticalLimit);
                if (breakRowInSpan != Integer.MIN_VALUE)
                {
                    return breakRowInSpan;
                }
            }
        }
        // findRowSpanEnd pushes the end past every unsplittable cell that reaches it; a second
        // attempt is made only when that end still lies inside the group.
        int spanEnd = findRowSpanEnd(maxRowSpan, breakRow);
        if (spanEnd < rows.getRow2(maxRowSpan).getSpanRows() + maxRowSpan - 1)
        {
            int cellCount = rows.getRow2(spanEnd).getCells().size();
            // findBreakInRows takes this remaining height directly, whereas findBreakInRow
            // subtracts the used height itself.
            float remainingHeight = pageHeight - usedHeight;
            if (cellCount == 0)
            {
                int breakRowInSpan = findSplitRowsEnd(maxRowSpan,
                        spanEnd, remainingHeight, verticalLimit);
                if (breakRowInSpan != Integer.MIN_VALUE)
                {
                    return breakRowInSpan;
                }
            }
            else
            {
                int breakRowInSpan = findBreakInRows(maxRowSpan, remainingHeight,
                        spanEnd, verticalLimit);
                if (breakRowInSpan != Integer.MIN_VALUE)
                {
                    return breakRowInSpan;
                }
            }
        }
        // Last resort: the whole group goes on this page, ending at its last row.
        return maxRowSpan + rows.getRow2(maxRowSpan).getSpanRows() - 1;
    }

    /**
     * Like findBreakInRow without the unsplittable-cell check, and pageHeight is already the
     * remaining height. Because findSplitRows returns its row argument, breakRow itself is taken
     * whenever it is not below maxRowSpan; findRowForHeight may extend it, rows from maxRowSpan up
     * to before the result are marked not laid out, and Integer.MIN_VALUE is returned only when
     * breakRow is below maxRowSpan.
     */
    private int findBreakInRows(int maxRowSpan, float pageHeight, int breakRow,
            CharStringCursor charStringCursor)
    {
        boolean alt = TaggablePageElement.altFlow;
        if (alt || breakRow >= maxRowSpan)
        {
            do
            {
                int breakInRows = findSplitRows(maxRowSpan, breakRow, charStringCursor, pageHeight);
                if (breakInRows != Integer.MIN_VALUE)
                {
                    pendingSplit = true;
                    int rowSpanEnd = findRowForHeight(breakInRows, breakRow);
                    if (rowSpanEnd > maxRowSpan && (alt || maxRowSpan < rowSpanEnd))
                    {
                        do
                        {
                            rows.getRow2(maxRowSpan).setLaidOut(false);
                        }
                        while (++maxRowSpan < rowSpanEnd);
                    }
                    return rowSpanEnd;
                }
            }
            while (--breakRow >= maxRowSpan);
        }

        return Integer.MIN_VALUE;
    }

    // Finds the last row that fits in the given height when a row break continues on the same page.
    private int findBreakFromRow(int breakRow, float pageHeight,
            CharStringCursor verticalLimit)
    {
        // The running height starts at zero with no leading rows added, since the caller passes
        // only the height left below the resumed row.
        pendingSplit = false;
        rowHeightsValid = false;
        BooleanHolder findFirstSplittable = new BooleanHolder(true);
        boolean alt = TaggablePageElement.altFlow;
        float currentRowHeight = 0.0F;
        int maxRowSpan = breakRow;
        int placedRows = 0;
        if (alt || breakRow < rows.size())
        {
            while (true)
            {
                currentRowHeight += getRowHeight(breakRow);
                // Overflow allows 0.001 for float rounding; an exact match is tested separately
                // below and ends the page at the group's last row.
                if (currentRowHeight > 0.001F + pageHeight)
                {
                    // Only a row whose cells are all splittable is cut here; a row with an
                    // unsplittable cell goes to the next page, and breakRow - 1 is returned.
                    if (hasNoSplitCellsRow(rows.getRow2(breakRow)))
                    {
                        if (rows.getRow2(breakRow).getSpanRows() > 1)
                        {
                            pendingSplit = true;
                            int ofBreak = findBreakAcrossRows(breakRow, pageHeight,
                                    currentRowHeight - getRowHeight(breakRow), false,
                                    verticalLimit);
                            if (ofBreak != Integer.MIN_VALUE)
                            {
                                return ofBreak;
                            }
                            autoLayout = false;
                            return breakRow;
                        }

                        // The row's cells are laid out into the whole pageHeight with the rows
                        // above counted as used height; layoutRowCells returns breakRow unchanged,
                        // so the cut row ends the page.
                        int cellsEndRow = layoutRowCells(rows.getRow2(breakRow),
                                currentRowHeight - getRowHeight(breakRow),
                                pageHeight, false, breakRow, findFirstSplittable);
                        pendingSplit = true;
                        return cellsEndRow;
                    }
                    // Nothing was placed after the resumed row, which clears autoLayout; breakRow
                    // - 1 then points before the start row.
                    if (placedRows == 0)
                    {
                        autoLayout = false;
                    }
                    return breakRow - 1;
                }
                if (currentRowHeight == pageHeight)
                {
                    return breakRow + rows.getRow2(breakRow).getSpanRows() - 1;
                }

                placedRows++;
                // Adding spanRows moves to the first row of the next span group, past every row
                // tied to this one.
                breakRow = breakRow + rows.getRow2(breakRow).getSpanRows() - 1 + 1;
                if (breakRow >= rows.size())
                {
                    break;
                }
            }
        }

        // With rows placed to the end of the table the last row is returned; breakRow still equals
        // the start only when the start was already past the last row and the loop never ran.
        if (breakRow == maxRowSpan)
        {
            autoLayout = false;
        }
        return breakRow - 1;
    }

    // Extends the end row over every unsplittable cell that reaches past it.
    private int findRowSpanEnd(int breakRow, int rowsEnd)
    {
        // Walks rows from breakRow to spanEnd; whenever an unsplittable cell (column index not -1)
        // in them reaches spanEnd or beyond, spanEnd moves to that cell's last row, so the loop
        // also visits the newly included rows. Example: rows 3 to 5 with an unsplittable cell at
        // row 4 spanning 3 rows give spanEnd 6, and row 6 is checked too.
        boolean alt = TaggablePageElement.altFlow;
        int spanEnd = rowsEnd;
        if (alt || breakRow <= spanEnd)
        {
            do
            {
                int i = 0;
                if (alt || i < rows.getRow2(breakRow).getCells().size())
                {
                    do
                    {
                        if (rows.getRow2(breakRow).getCells().getCell2(i).getColumnIndex() != -1
                                && rows.getRow2(breakRow).getCells().getCell2(i).getRowSpan() + breakRow - 1 >= spanEnd
                                && !rows.getRow2(breakRow).getCells().getCell2(i).getSplittable())
                        {
                            spanEnd = rows.getRow2(breakRow).getCells().getCell2(i).getRowSpan() + breakRow - 1;
                            // At the table's last row nothing can follow, so pendingSplit is
                            // cleared and breakRow is moved past the end to finish both loops.
                            if (spanEnd >= rows.size() - 1)
                            {
                                spanEnd = rows.size() - 1;
                                pendingSplit = false;
                                breakRow = spanEnd + 1;
                                if (!alt)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    while (++i < rows.getRow2(breakRow).getCells().size());
                }
                breakRow++;
            }
            while (breakRow <= spanEnd);
        }

        return spanEnd;
    }

    /**
     * Walks rowsEnd down to rowsStart looking for a splittable cell in rowsStart..rowsEnd that
     * runs past rowsEnd. At the first hit those cells are already laid out into the span height up
     * to rowsEnd, pendingSplit is set, and findRowForHeight gives the final row, starting from the
     * last row that held such a cell. Integer.MIN_VALUE means none was found.
     */
    private int findSplitRowsEnd(int rowsStart, int rowsEnd,
            float pageHeight, CharStringCursor charStringCursor)
    {
        if (TaggablePageElement.altFlow || rowsEnd >= rowsStart)
        {
            do
            {
                int breakRow = findSplitRowsPast(rowsStart, rowsEnd,
                        charStringCursor, pageHeight);
                if (breakRow != Integer.MIN_VALUE)
                {
                    pendingSplit = true;
                    return findRowForHeight(breakRow, rowsEnd);
                }
            }
            while (--rowsEnd >= rowsStart);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Cuts at row: first lays that row's cells out below the rows from rowStart, then lays each
     * splittable cell from an earlier row that reaches row into the height from its own row down
     * to row - 1, taking row - 1 at its calculated height. The first such start row is recorded in
     * verticalLimit if still unset, and row - 1 is returned on every path.
     */
    private int findSplitRow(int rowStart, int row, CharStringCursor verticalLimit,
            float lastRowHeight)
    {
        boolean alt = TaggablePageElement.altFlow;
        BooleanHolder heightZeroCheck = new BooleanHolder(false);
        float rowHeights = 0.0F;
        int k = rowStart;
        if (alt || k < row)
        {
            do
            {
                // Example: rowStart 2, row 4, rows 2 and 3 at 10 and 15, spacing 2: rowHeights is
                // 29, and 27 is passed after dropping the trailing spacing.
                rowHeights = rowHeights + (rows.getRow2(k).getActualRowHeight() + cellSpacing);
            }
            while (++k < row);
        }

        layoutRowCells(rows.getRow2(row), rowHeights - cellSpacing, lastRowHeight, false, row,
                heightZeroCheck);
        pendingSplit = true;
        int breakRowSpan = Integer.MIN_VALUE;

        k = rowStart;
        if (alt || k < row)
        {
            do
            {
                int i = 0;
                if (alt || i < rows.getRow2(k).getCells().size())
                {
                    do
                    {
                        if (rows.getRow2(k).getCells().getCell2(i).getColumnIndex() != -1
                                && rows.getRow2(k).getCells().getCell2(i).getRowSpan() + k - 1 >= row
                                && rows.getRow2(k).getCells().getCell2(i).getSplittable())
                        {
                            if (verticalLimit.value == Integer.MIN_VALUE)
                            {
                                verticalLimit.value = k;
                            }
                            float spanHeight = getHeightBetween(k, row - 1);
                            if (alt)
                            {
                                spanHeight = getHeightBetween(k, row);
                            }
                            rows.getRow2(k).getCells().getCell2(i).layoutText(spanHeight, lastRowHeight, false);
                            if (breakRowSpan == Integer.MIN_VALUE || breakRowSpan < k)
                            {
                                breakRowSpan = k;
                            }
                        }
                    }
                    while (++i < rows.getRow2(k).getCells().size());
                }
            }
            while (++k < row);
        }
        return row - 1;
    }

    // Lays out the cells of a row whose cells are all splittable and sets the row height to the tallest one.
    private int layoutRowCells(Row2 row, float usedHeight, float pageHeight,
            boolean mustFit, int breakRow, BooleanHolder booleanHolder)
    {
        // Each cell whose column index is not -1 is measured: text through tryLayoutText into the
        // space below usedHeight, elements by their required height. A false holder after a text
        // cell ends the method at once, leaving later cells unvisited and the row height
        // unchanged. breakRow is returned unchanged on every path, so callers get back the index
        // they passed.
        boolean alt = TaggablePageElement.altFlow;

        boolean hasText = true;
        float maxCellHeight = 0.0F;
        float cellHeight = 0.0F;

        int i = 0;
        if (alt || i < row.getCells().size())
        {
            do
            {
                if (row.getCells().getCell2(i).getColumnIndex() != -1)
                {
                    layout:
                    {
                        if (row.getCells().getCell2(i).getText() != null)
                        {
                            cellHeight = row.getCells().getCell2(i).tryLayoutText(usedHeight, pageHeight, mustFit,
                                    booleanHolder);
                            if (!booleanHolder.value)
                            {
                                return breakRow;
                            }
                            row.getCells().getCell2(i).setLaidOut(true);
                            // A text cell whose lines are all consumed keeps its finished flag as
                            // it was; one with lines left is marked unfinished.
                            if (row.getCells().getCell2(i).getLineIndex() == row.getCells().getCell2(i).getLines().size())
                            {
                                break layout;
                            }
                            row.getCells().getCell2(i).setFinished(false);
                            if (!alt)
                            {
                                break layout;
                            }
                        }
                        // An element cell is taken whole at its required height and marked
                        // finished.
                        if (row.getCells().getCell2(i).getElement() != null)
                        {
                            cellHeight = row.getCells().getCell2(i).getRequiredHeight();
                            row.getCells().getCell2(i).setLaidOut(true);
                            row.getCells().getCell2(i).setFinished(true);
                        }
                    }
                    if (maxCellHeight < cellHeight)
                    {
                        maxCellHeight = cellHeight;
                    }
                    // cellHeight is not reset between cells, so a cell with neither text nor
                    // element repeats the previous value, which cannot raise the maximum; such
                    // cells, and cells with column index -1, are marked finished.
                    if (row.getCells().getCell2(i).getText() != null
                            || row.getCells().getCell2(i).getElement() != null)
                    {
                        continue;
                    }
                    row.getCells().getCell2(i).setFinished(true);
                    if (!alt)
                    {
                        continue;
                    }
                }
                row.getCells().getCell2(i).setFinished(true);
            }
            while (++i < row.getCells().size());
        }

        // Nothing measurable and no obligation to place the row: its height is left as it was.
        if (!mustFit && maxCellHeight == 0.0F)
        {
            return breakRow;
        }
        int k = 0;
        if (alt || k < row.getCells().size())
        {
            do
            {
                if (row.getCells().getCell2(k).getColumnIndex() != -1
                        && row.getCells().getCell2(k).getText() != null
                        && row.getCells().getCell2(k).getLayoutHeight() < maxCellHeight)
                {
                    row.getCells().getCell2(k).setStartLine(0);
                    row.getCells().getCell2(k).layoutText(maxCellHeight, pageHeight, hasText);
                    hasText = false;
                }
            }
            while (++k < row.getCells().size());
        }
        row.setCalculatedHeight(maxCellHeight);
        return breakRow;
    }

    // Number of rows past the given one that the row's cells span into, or Integer.MIN_VALUE if none.
    private int findRowSpanOverflow(Row2 maxRow, int maxRowSpan)
    {
        // The local rowCount shadows the field and keeps the largest overflow seen. The loop looks
        // at the cells of the starting row, then at the row at the current end, extending the end
        // while a cell with rowSpan above 1 runs past it, and clamps the end to the last table
        // row. Example: start 3 with a cell at grid row 3 spanning 3 rows and nothing below
        // spanning further: the end becomes 5 and the result is 2.
        boolean alt = TaggablePageElement.altFlow;
        int breakIfSpansLongerThan = maxRowSpan;
        int rowCount = 0;
        int rowEndIndex = breakIfSpansLongerThan;
        int current = breakIfSpansLongerThan;
        if (alt || maxRowSpan <= rowEndIndex)
        {
            do
            {
                current = maxRowSpan;
                maxRowSpan = rowEndIndex;
                int j = 0;
                if (alt || j < maxRow.getCells().size())
                {
                    do
                    {
                        if (maxRow.getCells().getCell2(j).getRowSpan() > 1
                                && maxRow.getCells().getCell2(j).getRowSpan() + maxRow.getCells().getCell2(j).getGridRow() > maxRowSpan)
                        {
                            int overflow = maxRow.getCells().getCell2(j).getRowSpan()
                                    + maxRow.getCells().getCell2(j).getGridRow() - 1 - maxRowSpan;
                            if (rowCount < overflow)
                            {
                                rowCount = overflow;
                            }
                            rowEndIndex = maxRowSpan + rowCount;
                        }
                    }
                    while (++j < maxRow.getCells().size());
                }
                if (rowEndIndex >= rows.size())
                {
                    rowEndIndex = rows.size() - 1;
                }
                if (rowEndIndex > breakIfSpansLongerThan)
                {
                    maxRow = rows.getRow2(rowEndIndex);
                }
                if (current == rowEndIndex)
                {
                    break;
                }
                maxRowSpan = current + 1;
            }
            while (maxRowSpan <= rowEndIndex);
        }

        if (rowEndIndex > breakIfSpansLongerThan)
        {
            return rowEndIndex - breakIfSpansLongerThan;
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Called from layoutRow when a resumed row spans into later rows and the span overflows. It
     * adds rows of the next span group while each fits; if none does, it cuts the resumed row
     * alone (all cells laid out when all are splittable, otherwise at canSplitRow's height) or
     * else forces the end one row down. The end is then pushed past unsplittable cells starting in
     * the added rows, and splittable cells running past the end are laid out into the span height
     * up to it.
     */
    private int findSplitAcrossRows(Row2 row, int rowIndex, float layoutHeight,
            float usedHeight, CharStringCursor verticalLimit)
    {
        boolean alt = TaggablePageElement.altFlow;
        Counters rowHeight = new Counters(0.0F);
        CharStringCursor spanLimit = new CharStringCursor(splitRowLimit);
        BooleanHolder continueSpan = new BooleanHolder(false);
        // Example: usedHeight 100 and a calculated height of 40 give 140; with layoutHeight 200
        // and next rows at 30 and 40, the first is added (170) and the second would reach 210, so
        // rowsEnd is rowIndex + 1.
        float currentHeight = usedHeight + row.getCalculatedHeight();
        int rowsEnd;
        if (currentHeight < layoutHeight)
        {
            int next = rowIndex + 1;
            rowsEnd = rowIndex;
            if (alt || next < rowIndex + 1 + rows.getRow2(rowIndex + 1).getSpanRows())
            {
                do
                {
                    if (!(rows.getRow2(next).getActualRowHeight() + currentHeight <= layoutHeight))
                    {
                        break;
                    }
                    currentHeight += rows.getRow2(next).getActualRowHeight();
                    rowsEnd = next++;
                }
                while (next < rowIndex + 1 + rows.getRow2(rowIndex + 1).getSpanRows());
            }
        }
        else
        {
            rowsEnd = rowIndex;
        }

        if (rowIndex == rowsEnd)
        {
            if (hasNoSplitCellsRow(row))
            {
                int rowEnd = layoutRowCells(row, usedHeight, layoutHeight, true,
                        rowIndex, continueSpan);
                pendingSplit = true;
                autoLayout = false;
                return rowEnd;
            }

            // canSplitRow's height is used unless both its outputs stayed at their starting
            // values, in which case the unsplittable content height from getMaxCellHeight is used.
            if (canSplitRow(row, spanLimit, rowIndex, rowHeight))
            {
                float rowHeightUsed;
                if (spanLimit.value == Integer.MIN_VALUE && rowHeight.value == 0.0F)
                {
                    rowHeightUsed = getMaxCellHeight(row);
                    if (alt)
                    {
                        rowHeightUsed = rowHeight.value;
                    }
                }
                else
                {
                    rowHeightUsed = rowHeight.value;
                }
                row.setCalculatedHeight(rowHeightUsed);
                adjustRowCells(rowHeightUsed, row, layoutHeight - usedHeight);
                pendingSplit = true;
                autoLayout = false;
                return rowIndex;
            }
            // Neither whole rows nor a cut of this row fit, so the end is forced one row down
            // before the span checks below.
            rowsEnd = rowIndex + 1;
        }

        int next = rowIndex + 1;
        int firstEnd = rowsEnd;
        if (alt || next <= rowsEnd)
        {
            do
            {
                int cellIndex = 0;
                if (alt || cellIndex < rows.getRow2(next).getCells().size())
                {
                    do
                    {
                        if (rows.getRow2(next).getCells().getCell2(cellIndex).getColumnIndex() != -1
                                && rows.getRow2(next).getCells().getCell2(cellIndex).getRowSpan() + next - 1 > rowsEnd
                                && !rows.getRow2(next).getCells().getCell2(cellIndex).getSplittable())
                        {
                            rowsEnd = rows.getRow2(next).getCells().getCell2(cellIndex).getRowSpan() + next - 1;
                            if (rowsEnd >= rows.size() - 1)
                            {
                                rowsEnd = rows.size() - 1;
                                pendingSplit = false;
                                next = rowsEnd + 1;
                                if (!alt)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    while (++cellIndex < rows.getRow2(next).getCells().size());
                }
                next++;
            }
            while (next <= rowsEnd);
        }

        // If unsplittable cells pushed the end to or past the last row of the resumed row's span
        // group, the break is that group's last row.
        if (firstEnd != rowsEnd && rowsEnd >= rowIndex + rows.getRow2(rowIndex).getSpanRows() - 1)
        {
            return rowIndex + rows.getRow2(rowIndex).getSpanRows() - 1;
        }

        int spanRow = rowIndex + 1;
        if (alt || spanRow <= rowsEnd)
        {
            do
            {
                int cellIndex = 0;
                if (alt || cellIndex < rows.getRow2(spanRow).getCells().size())
                {
                    do
                    {
                        if (rows.getRow2(spanRow).getCells().getCell2(cellIndex).getColumnIndex() != -1
                                && rows.getRow2(spanRow).getCells().getCell2(cellIndex).getRowSpan() + spanRow - 1 > rowsEnd
                                && rows.getRow2(spanRow).getCells().getCell2(cellIndex).getSplittable())
                        {
                            if (verticalLimit.value == Integer.MIN_VALUE)
                            {
                                verticalLimit.value = spanRow;
                            }
                            float spanHeight = getSpanHeight(spanRow, rowsEnd);
                            rows.getRow2(spanRow).getCells().getCell2(cellIndex).layoutText(spanHeight, layoutHeight - usedHeight, false);
                            // The span height is stored on the cell as well as used for its
                            // layout.
                            rows.getRow2(spanRow).getCells().getCell2(cellIndex).setSpanHeight(spanHeight);
                        }
                    }
                    while (++cellIndex < rows.getRow2(spanRow).getCells().size());
                }
            }
            while (++spanRow <= rowsEnd);
        }

        if (rowsEnd == rowIndex)
        {
            autoLayout = false;
        }
        return rowsEnd;
    }

    /**
     * With no first border the second is returned as is; otherwise a new Border combines them,
     * first argument first. initColumnStyles passes the column's border first and the default's
     * second.
     */
    private Border mergeBorders(Border topBorder, Border bottomBorder)
    {
        if (topBorder == null)
        {
            return bottomBorder;
        }
        return new Border(topBorder, bottomBorder);
    }

    /**
     * buildCellStyles passes column, row and cell borders in that order. A missing layer is
     * skipped, and the latest non-null argument leads each constructor call; with both row and
     * cell present they are combined and the column border becomes the fallback.
     */
    private static Border mergeBorders3(Border eightBorder,
            Border sixthBorder, Border suffixBorder)
    {
        if (suffixBorder == null && sixthBorder == null)
        {
            return eightBorder;
        }
        if (suffixBorder == null)
        {
            return new Border(sixthBorder, eightBorder);
        }
        else if (sixthBorder == null)
        {
            return new Border(suffixBorder, eightBorder);
        }
        suffixBorder = new Border(suffixBorder, sixthBorder);
        suffixBorder.setFallback(eightBorder);
        return suffixBorder;
    }

    /**
     * Same pattern as mergeBorders: the second padding is returned as is when the first is null.
     */
    private CellPadding mergePaddings(CellPadding padddingTop, CellPadding paddingBottom)
    {
        if (padddingTop == null)
        {
            return paddingBottom;
        }
        return new CellPadding(padddingTop, paddingBottom);
    }

    /**
     * buildCellStyles passes column, row default and cell paddings in that order; as in
     * mergeBorders3 the latest non-null argument leads and the column padding is the fallback when
     * all three are present.
     */
    private static CellPadding mergePaddings3(CellPadding sixthPadding,
            CellPadding suffixPadding, CellPadding eightPadding)
    {
        if (eightPadding == null && suffixPadding == null)
        {
            return sixthPadding;
        }
        if (eightPadding == null)
        {
            return new CellPadding(suffixPadding, sixthPadding);
        }
        else if (suffixPadding == null)
        {
            return new CellPadding(eightPadding, sixthPadding);
        }
        eightPadding = new CellPadding(eightPadding, suffixPadding);
        eightPadding.setFallback(sixthPadding);
        return eightPadding;
    }

    /**
     * Same pattern as mergeBorders: the second style is returned as is when the first is null.
     */
    private static CellTextStyle mergeTextStyles(CellTextStyle first, CellTextStyle second)
    {
        if (first == null)
        {
            return second;
        }
        return new CellTextStyle(first, second);
    }

    /**
     * buildCellStyles passes the column's, the row default's and the cell's text styles as F, S
     * and T; the latest non-null one leads, and F becomes the fallback when all three are present.
     */
    private static CellTextStyle mergeTextStyles3(CellTextStyle F, CellTextStyle S, CellTextStyle T)
    {
        if (T == null && S == null)
        {
            return F;
        }
        if (T == null)
        {
            return new CellTextStyle(S, F);
        }
        else if (S == null)
        {
            return new CellTextStyle(T, F);
        }
        T = new CellTextStyle(T, S);
        T.setFallback(F);
        return T;
    }

    // Lays the splittable cells of a row out to the given row height.
    private void adjustRowCells(float newRowHeight, Row2 row, float pageHeight)
    {
        // Only splittable cells are laid out; unsplittable cells with content are left as they
        // are, while cells with no text or element, and cells with column index -1, are marked
        // finished. The first text cell laid out gets true as the third layoutText argument, later
        // ones false.
        boolean alt = TaggablePageElement.altFlow;
        boolean firstTextCell = true;
        int i = 0;
        if (alt || i < row.getCells().size())
        {
            do
            {
                if (row.getCells().getCell2(i).getColumnIndex() != -1)
                {
                    split:
                    {
                        if (row.getCells().getCell2(i).getSplittable())
                        {
                            if (row.getCells().getCell2(i).getText() != null)
                            {
                                row.getCells().getCell2(i).layoutText(newRowHeight, pageHeight, firstTextCell);
                                row.getCells().getCell2(i).setLaidOut(true);
                                if (row.getCells().getCell2(i).getLineIndex() != row.getCells().getCell2(i).getLines().size())
                                {
                                    row.getCells().getCell2(i).setFinished(false);
                                }
                                firstTextCell = false;
                                if (!alt)
                                {
                                    break split;
                                }
                            }
                            if (row.getCells().getCell2(i).getElement() != null)
                            {
                                float maximumHeight = row.getCells().getCell2(i).getRequiredHeight();
                                row.getCells().getCell2(i).setLaidOut(true);
                                // An element taller than the row raises the row's calculated
                                // height to its required height and keeps its finished flag as it
                                // was; one that fits is marked finished.
                                if (row.getCalculatedHeight() < maximumHeight)
                                {
                                    row.setCalculatedHeight(maximumHeight);
                                    if (alt)
                                    {
                                        row.getCells().getCell2(i).setFinished(true);
                                    }
                                }
                                else
                                {
                                    row.getCells().getCell2(i).setFinished(true);
                                }
                            }
                        }
                    }
                    if (row.getCells().getCell2(i).getText() != null
                            || row.getCells().getCell2(i).getElement() != null)
                    {
                        continue;
                    }
                    row.getCells().getCell2(i).setFinished(true);
                    if (!alt)
                    {
                        continue;
                    }
                }
                row.getCells().getCell2(i).setFinished(true);
            }
            while (++i < row.getCells().size());
        }
    }

    /**
     * Decides whether a row holding unsplittable cells can be cut, leaving the cut height in
     * rootValue. It needs a splittable cell, and one spanning at least as many rows as the longest
     * unsplittable cell; canSplitRowSpan then covers unsplittable cells one row high. Otherwise a
     * splittable cell whose span equals the cursor, or exceeds it with the cursor above 1, is
     * tried against the rows the cursor covers.
     */
    private boolean canSplitRow(Row2 tbrow2, CharStringCursor charStringCursor,
            int typeOfBreak, Counters rootValue)
    {
        boolean alt = TaggablePageElement.altFlow;
        boolean keepSplit = false;
        int i = 0;

        if (alt || i < tbrow2.getCells().size())
        {
            do
            {
                if (tbrow2.getCells().getCell2(i).getSplittable())
                {
                    keepSplit = true;
                    if (!alt)
                    {
                        break;
                    }
                }
            }
            while (++i < tbrow2.getCells().size());
        }

        // keepSplit is still false here, so the row has no splittable cell.
        if (!keepSplit)
        {
            return keepSplit;
        }

        if (!splittableSpansCover(tbrow2))
        {
            return false;
        }

        if (canSplitRowSpan(tbrow2, charStringCursor, rootValue, typeOfBreak))
        {
            return true;
        }

        int c = 0;
        if (alt || c < tbrow2.getCells().size())
        {
            do
            {
                if (tbrow2.getCells().getCell2(c).getSplittable()
                        && (tbrow2.getCells().getCell2(c).getRowSpan() == charStringCursor.value
                        || tbrow2.getCells().getCell2(c).getRowSpan() > charStringCursor.value
                        && charStringCursor.value > 1))
                {
                    // The rows the cursor covers are reset, the row's split start is set to its
                    // own index, and their calculated heights plus spacing, minus the last
                    // spacing, give the span height; the cell qualifies only if it needs more.
                    // Example: cursor 2, rows at 10 and 10, spacing 2: 24 - 2 = 22.
                    splitRowSpan = tbrow2.getCells().getCell2(c).getRowSpan();
                    int spaningRows = typeOfBreak;
                    if (alt || typeOfBreak < charStringCursor.value + spaningRows)
                    {
                        do
                        {
                            rows.getRow2(typeOfBreak).reset();
                        }
                        while (++typeOfBreak < charStringCursor.value + spaningRows);
                    }

                    tbrow2.setSplitStart(spaningRows);

                    float stretchRowSpan = 0.0F;
                    // typeOfBreak served as the reset loop's index and is restored to the row
                    // index before summing.
                    typeOfBreak = spaningRows;
                    if (alt || spaningRows < charStringCursor.value + typeOfBreak)
                    {
                        do
                        {
                            stretchRowSpan += rows.getRow2(spaningRows).getCalculatedHeight() + cellSpacing;
                        }
                        while (++spaningRows < charStringCursor.value + typeOfBreak);
                    }

                    float spanHeight = stretchRowSpan - cellSpacing;
                    if (tbrow2.getCells().getCell2(c).getRequiredHeight() > spanHeight)
                    {
                        rootValue.value = spanHeight;
                        return true;
                    }
                }
            }
            while (++c < tbrow2.getCells().size());
        }

        return false;
    }

    /**
     * Sets splitRowLimit to zero, raises the cursor to the longest unsplittable row span, and puts
     * the tallest content from getMaxCellHeight into rootValue. It is true when that height is
     * zero, or when the cursor is 1 and some splittable cell spans more rows or spans one row and
     * needs at least that height. Example: a one-row unsplittable cell 40 high and a one-row
     * splittable cell needing 60 give true with rootValue 40.
     */
    private boolean canSplitRowSpan(Row2 baseRow,
            CharStringCursor charStringCursor, Counters rootValue, int typeOfBreak)
    {
        boolean alt = TaggablePageElement.altFlow;
        splitRowLimit = 0;
        int i = 0;
        if (alt || i < baseRow.getCells().size())
        {
            do
            {
                if (!baseRow.getCells().getCell2(i).getSplittable()
                        && charStringCursor.value < baseRow.getCells().getCell2(i).getRowSpan())
                {
                    charStringCursor.value = baseRow.getCells().getCell2(i).getRowSpan();
                }
            }
            while (++i < baseRow.getCells().size());
        }
        rootValue.value = getMaxCellHeight(baseRow);
        if (rootValue.value == 0.0F)
        {
            return true;
        }
        int k = 0;
        if (alt || k < baseRow.getCells().size())
        {
            do
            {
                if (baseRow.getCells().getCell2(k).getSplittable()
                        && baseRow.getCells().getCell2(k).getRowSpan() >= charStringCursor.value)
                {
                    if (baseRow.getCells().getCell2(k).getRowSpan() == charStringCursor.value)
                    {
                        if (charStringCursor.value == 1
                                && !(rootValue.value > baseRow.getCells().getCell2(k).getRequiredHeight()))
                        {
                            return true;
                        }
                    }
                    else if (baseRow.getCells().getCell2(k).getRowSpan() > charStringCursor.value
                            && charStringCursor.value == 1)
                    {
                        return true;
                    }
                }
            }
            while (++k < baseRow.getCells().size());
        }

        return false;
    }

    /**
     * Sets the row's calculated height to its tallest content from getMaxCellHeight and reports
     * whether it can be cut there: true when that height is zero or a splittable cell needs at
     * least as much, such as 40 against a splittable cell needing 55.
     */
    private boolean fitRowHeight(Counters realHeight, int rowEnodIndex)
    {
        realHeight.value = getMaxCellHeight(rows.getRow2(rowEnodIndex));
        rows.getRow2(rowEnodIndex).setCalculatedHeight(realHeight.value);

        if (realHeight.value == 0.0F)
        {
            return true;
        }
        int i = 0;
        if (TaggablePageElement.altFlow || i < rows.getRow2(rowEnodIndex).getCells().size())
        {
            do
            {
                if (rows.getRow2(rowEnodIndex).getCells().getCell2(i).getSplittable()
                        && !(realHeight.value > rows.getRow2(rowEnodIndex).getCells().getCell2(i).getRequiredHeight()))
                {
                    return true;
                }
            }
            while (++i < rows.getRow2(rowEnodIndex).getCells().size());
        }
        return false;
    }

    // Lays out the splittable cells of the rows up to the given row that reach it; returns that row.
    private int findSplitRows(int maxRowSpan, int row, CharStringCursor verticalLimit, float lastRowHeight)
    {
        // Cells qualify when their column index is not -1, they are splittable and their span ends
        // at row or later; each is laid out into the layout heights from its own row through row,
        // both included. The first qualifying start row goes into verticalLimit if it is still
        // unset.
        boolean alt = TaggablePageElement.altFlow;
        int breakRowSpan = Integer.MIN_VALUE;
        if (alt || maxRowSpan <= row)
        {
            do
            {
                int i = 0;
                if (alt || i < rows.getRow2(maxRowSpan).getCells().size())
                {
                    do
                    {
                        if (rows.getRow2(maxRowSpan).getCells().getCell2(i).getColumnIndex() != -1
                                && rows.getRow2(maxRowSpan).getCells().getCell2(i).getRowSpan() + maxRowSpan - 1 >= row
                                && rows.getRow2(maxRowSpan).getCells().getCell2(i).getSplittable())
                        {
                            if (verticalLimit.value == Integer.MIN_VALUE)
                            {
                                verticalLimit.value = maxRowSpan;
                            }
                            float spanHeight = getSpanHeight(maxRowSpan, row);
                            rows.getRow2(maxRowSpan).getCells().getCell2(i).layoutText(spanHeight, lastRowHeight, false);
                            if (breakRowSpan == Integer.MIN_VALUE || breakRowSpan < maxRowSpan)
                            {
                                breakRowSpan = maxRowSpan;
                            }
                        }
                    }
                    while (++i < rows.getRow2(maxRowSpan).getCells().size());
                }
            }
            while (++maxRowSpan <= row);
        }
        return row;
    }

    // Lays out the splittable cells that reach past the given row; returns the last row holding one.
    private int findSplitRowsPast(int maxRowSpan, int row, CharStringCursor verticalLimit, float lastRowHeight)
    {
        // Same as findSplitRows except the span must end strictly after row; findSplitRowsEnd
        // relies on the Integer.MIN_VALUE result to know no such cell exists.
        boolean alt = TaggablePageElement.altFlow;
        int breakRowSpan = Integer.MIN_VALUE;
        if (alt || maxRowSpan <= row)
        {
            do
            {
                int i = 0;
                if (alt || i < rows.getRow2(maxRowSpan).getCells().size())
                {
                    do
                    {
                        if (rows.getRow2(maxRowSpan).getCells().getCell2(i).getColumnIndex() != -1
                                && rows.getRow2(maxRowSpan).getCells().getCell2(i).getRowSpan() + maxRowSpan - 1 > row
                                && rows.getRow2(maxRowSpan).getCells().getCell2(i).getSplittable())
                        {
                            if (verticalLimit.value == Integer.MIN_VALUE)
                            {
                                verticalLimit.value = maxRowSpan;
                            }
                            float spanHeight = getSpanHeight(maxRowSpan, row);
                            rows.getRow2(maxRowSpan).getCells().getCell2(i).layoutText(spanHeight, lastRowHeight, false);
                            if (breakRowSpan == Integer.MIN_VALUE || breakRowSpan < maxRowSpan)
                            {
                                breakRowSpan = maxRowSpan;
                            }
                        }
                    }
                    while (++i < rows.getRow2(maxRowSpan).getCells().size());
                }
            }
            while (++maxRowSpan <= row);
        }
        return breakRowSpan;
    }

    /**
     * Last grid row reached by any cell of the row, gridRow + rowSpan - 1: a cell at grid row 4
     * spanning 3 rows gives 6. A row with no cells gives -1.
     */
    private int getRowSpanEnd(Row2 breakRow)
    {
        boolean alt = TaggablePageElement.altFlow;
        int rowSpanEnd = -1;
        int i = 0;
        if (alt || i < breakRow.getCells().size())
        {
            do
            {
                if (breakRow.getCells().getCell2(i).getGridRow()
                        + breakRow.getCells().getCell2(i).getRowSpan() - 1 > rowSpanEnd)
                {
                    rowSpanEnd = breakRow.getCells().getCell2(i).getRowSpan()
                            + breakRow.getCells().getCell2(i).getGridRow() - 1;
                }
            }
            while (++i < breakRow.getCells().size());
        }

        return rowSpanEnd;
    }

    /**
     * Row index plus the shortest unsplittable row span minus one, the last row the shortest
     * unsplittable cell covers: row 5 with unsplittable spans 3 and 2 gives 6.
     */
    private int getRowEndIndex(Row2 row2, int row)
    {
        boolean alt = TaggablePageElement.altFlow;
        int rowIndex = Integer.MAX_VALUE;
        int i = 0;
        if (alt || i < row2.getCells().size())
        {
            do
            {
                if (!row2.getCells().getCell2(i).getSplittable()
                        && rowIndex > row2.getCells().getCell2(i).getRowSpan())
                {
                    rowIndex = row2.getCells().getCell2(i).getRowSpan();
                }
            }
            while (++i < row2.getCells().size());
        }

        return row + rowIndex - 1;
    }

    /**
     * Takes the end row first and the start row second. True when no unsplittable cell (column
     * index not -1) in rows row..endRow-1 reaches endRow and endRow holds no unsplittable cell at
     * all, since rowSpan + endRow - 1 >= endRow holds for any span of 1 or more.
     */
    private boolean hasNoSplitCellBetween(int endRow, int row)
    {
        boolean alt = TaggablePageElement.altFlow;
        if (alt || row < endRow)
        {
            do
            {
                int columns = 0;
                if (alt || columns < rows.getRow2(row).getCells().size())
                {
                    do
                    {
                        if (rows.getRow2(row).getCells().getCell2(columns).getColumnIndex() != -1
                                && rows.getRow2(row).getCells().getCell2(columns).getRowSpan() + row - 1 >= endRow
                                && !rows.getRow2(row).getCells().getCell2(columns).getSplittable())
                        {
                            return false;
                        }
                    }
                    while (++columns < rows.getRow2(row).getCells().size());
                }
            }
            while (++row < endRow);
        }

        int columns = 0;
        if (alt || columns < rows.getRow2(endRow).getCells().size())
        {
            do
            {
                if (rows.getRow2(endRow).getCells().getCell2(columns).getColumnIndex() != -1
                        && rows.getRow2(endRow).getCells().getCell2(columns).getRowSpan() + endRow - 1 >= endRow
                        && !rows.getRow2(endRow).getCells().getCell2(columns).getSplittable())
                {
                    return false;
                }
            }
            while (++columns < rows.getRow2(endRow).getCells().size());
        }
        return true;
    }

    // Index of the row after the last row any of the row's cells sits in.
    private int getNextColumnIndex(Row2 row)
    {
        // A row without cells leaves Integer.MIN_VALUE, which the ternary returns unchanged;
        // findBreakWithRow treats a negative result as having no next row.
        boolean alt = TaggablePageElement.altFlow;
        int columnSpan = Integer.MIN_VALUE;
        int spanRow = 0;
        if (alt || spanRow < row.getCells().size())
        {
            do
            {
                if (columnSpan < row.getCells().getCell2(spanRow).getGridRow())
                {
                    columnSpan = row.getCells().getCell2(spanRow).getGridRow();
                }
            }
            while (++spanRow < row.getCells().size());
        }
        return columnSpan >= 0 ? columnSpan + 1 : columnSpan;
    }

    /**
     * Same arguments and first loop as hasNoSplitCellBetween, but a cell in endRow fails only when
     * it is unsplittable and runs past endRow, so a one-row unsplittable cell there is allowed.
     */
    private boolean hasNoSplitCells(int endRow, int row)
    {
        boolean alt = TaggablePageElement.altFlow;
        if (alt || row < endRow)
        {
            do
            {
                int columns = 0;
                if (alt || columns < rows.getRow2(row).getCells().size())
                {
                    do
                    {
                        if (rows.getRow2(row).getCells().getCell2(columns).getColumnIndex() != -1
                                && rows.getRow2(row).getCells().getCell2(columns).getRowSpan() + row - 1 >= endRow
                                && !rows.getRow2(row).getCells().getCell2(columns).getSplittable())
                        {
                            return false;
                        }
                    }
                    while (++columns < rows.getRow2(row).getCells().size());
                }
            }
            while (++row < endRow);
        }

        int columns = 0;
        if (alt || columns < rows.getRow2(endRow).getCells().size())
        {
            do
            {
                if (rows.getRow2(endRow).getCells().getCell2(columns).getColumnIndex() != -1
                        && rows.getRow2(endRow).getCells().getCell2(columns).getRowSpan() + endRow - 1 > endRow
                        && !rows.getRow2(endRow).getCells().getCell2(columns).getSplittable())
                {
                    return false;
                }
            }
            while (++columns < rows.getRow2(endRow).getCells().size());
        }
        return true;
    }

    // Tallest cell that cannot be split; cells without content are marked finished.
    private float getMaxCellHeight(Row2 spanRow)
    {
        // A cell counts when its column index is not -1 and it is either unsplittable with text or
        // holds an element, so element cells count even when splittable. Cells with neither text
        // nor element, or with column index -1, are marked finished as a side effect.
        getMaxUnsplittableRowSpan(spanRow);
        boolean alt = TaggablePageElement.altFlow;
        float maxCellHeight = 0.0F;
        int index = 0;
        if (alt || index < spanRow.getCells().size())
        {
            do
            {
                if (spanRow.getCells().getCell2(index).getColumnIndex() != -1
                        && (!spanRow.getCells().getCell2(index).getSplittable()
                        && spanRow.getCells().getCell2(index).getText() != null
                        || spanRow.getCells().getCell2(index).getElement() != null))
                {
                    float cellHeight = spanRow.getCells().getCell2(index).getRequiredHeight();
                    if (maxCellHeight < cellHeight)
                    {
                        maxCellHeight = cellHeight;
                    }
                }
                if (spanRow.getCells().getCell2(index).getText() == null
                        && spanRow.getCells().getCell2(index).getElement() == null
                        || spanRow.getCells().getCell2(index).getColumnIndex() == -1)
                {
                    spanRow.getCells().getCell2(index).setFinished(true);
                }
            }
            while (++index < spanRow.getCells().size());
        }

        return maxCellHeight;
    }

    // Moves surplus height of a spanning cell into the following rows and returns the last row it filled.
    private int findRowForHeight(int row, int lastRow)
    {
        // For each finished cell of row whose span runs past row while the row's calculated height
        // exceeds its actual height, the surplus is spent on whole rows from row itself through
        // lastRow. Each such row must fit in what is left and hold no cell with rowSpan above 1;
        // it then gets its calculated height set to its actual height and adds one to the result.
        // The first row that fails ends the scan of every remaining cell.
        boolean alt = TaggablePageElement.altFlow;
        int columns = 0;
        int resultRow = row;
        if (alt || columns < rows.getRow2(row).getCells().size())
        {
            do
            {
                float rowsHeight = rows.getRow2(row).getCalculatedHeight();
                if (rows.getRow2(row).getCells().getCell2(columns).isFinished()
                        && rows.getRow2(row).getCells().getCell2(columns).getRowSpan()
                        + rows.getRow2(row).getCells().getCell2(columns).getGridRow() - 1 > row
                        && rowsHeight > rows.getRow2(row).getActualRowHeight())
                {
                    float remaining = rowsHeight - rows.getRow2(row).getActualRowHeight();
                    int current = row;
                    if (alt || current <= lastRow)
                    {
                        do
                        {
                            if (remaining >= rows.getRow2(current).getActualRowHeight()
                                    && !hasRowSpanningCell(current))
                            {
                                remaining -= rows.getRow2(current).getActualRowHeight();
                                rows.getRow2(current).setCalculatedHeight(rows.getRow2(current).getActualRowHeight());
                                resultRow++;
                                if (!alt)
                                {
                                    continue;
                                }
                            }
                            // Setting columns to the cell count makes the outer loop end after
                            // this break.
                            columns = rows.getRow2(row).getCells().size();
                            if (!alt)
                            {
                                break;
                            }
                        }
                        while (++current <= lastRow);
                    }
                }
            }
            while (++columns < rows.getRow2(row).getCells().size());
        }
        return resultRow;
    }

    /**
     * Layout heights of the rows from the first argument up to but not including the second, plus
     * the calculated height of the second; with equal arguments only that row's calculated height
     * is returned.
     */
    private float getHeightBetween(int height, int rows)
    {
        boolean alt = TaggablePageElement.altFlow;
        float spannedHeight = 0.0F;
        if (alt || height < rows)
        {
            do
            {
                spannedHeight += this.rows.getRow2(height).getLayoutHeight();
            }
            while (++height < rows);
        }

        return spannedHeight + this.rows.getRow2(rows).getCalculatedHeight();
    }

    /**
     * Longest row span among unsplittable cells, and at least 1 even for a row without any.
     */
    private int getMaxUnsplittableRowSpan(Row2 tbRow)
    {
        boolean alt = TaggablePageElement.altFlow;
        int rows = 1;
        int columns = 0;
        if (alt || columns < tbRow.getCells().size())
        {
            do
            {
                if (!tbRow.getCells().getCell2(columns).getSplittable()
                        && tbRow.getCells().getCell2(columns).getRowSpan() > rows)
                {
                    rows = tbRow.getCells().getCell2(columns).getRowSpan();
                }
            }
            while (++columns < tbRow.getCells().size());
        }
        return rows;
    }

    /**
     * Builds styles if needed, resets every row from startRow to the end, then gives each of those
     * rows its position as index and clears rowOffsetsDirty; rows before startRow keep their state
     * and index.
     */
    private void reindexRowsFrom(int startRow)
    {
        boolean alt = TaggablePageElement.altFlow;
        ensureStyles();
        int currentIndex = startRow;
        int row = currentIndex;
        if (alt || startRow < rows.size())
        {
            do
            {
                rows.getRow2(startRow).reset();
            }
            while (++startRow < rows.size());
        }
        if (alt || row < rows.size())
        {
            do
            {
                rows.getRow2(row).setIndex(currentIndex);
                row++;
                currentIndex++;
            }
            while (row < rows.size());
        }

        rowOffsetsDirty = false;
    }

    /**
     * Sum of layout heights from startRow through endRow, both included; zero when endRow is
     * before startRow.
     */
    private float getSpanHeight(int startRow, int endRow)
    {
        boolean alt = TaggablePageElement.altFlow;
        float calculatedHeight = 0.0F;
        if (alt || startRow <= endRow)
        {
            do
            {
                calculatedHeight += rows.getRow2(startRow).getLayoutHeight();
            }
            while (++startRow <= endRow);
        }
        return calculatedHeight;
    }

    /**
     * True when any cell of the row spans more than one row; a row without cells gives false.
     */
    private boolean hasRowSpanningCell(int spaningRows)
    {
        int cells = 0;
        if (TaggablePageElement.altFlow || cells < rows.getRow2(spaningRows).getCells().size())
        {
            do
            {
                if (rows.getRow2(spaningRows).getCells().getCell2(cells).getRowSpan() > 1)
                {
                    return true;
                }
            }
            while (++cells < rows.getRow2(spaningRows).getCells().size());
        }
        return false;
    }

    // True when a splittable cell spans at least as many rows as the longest unsplittable one.
    private boolean splittableSpansCover(Row2 row)
    {
        // With no unsplittable cell rowSpan stays 0, so any splittable cell makes the result true;
        // a row without splittable cells gives false.
        boolean alt = TaggablePageElement.altFlow;
        int i = 0;
        int k = 0;
        int rowSpan = 0;
        if (alt || k < row.getCells().size())
        {
            do
            {
                if (!row.getCells().getCell2(k).getSplittable()
                        && rowSpan < row.getCells().getCell2(k).getRowSpan())
                {
                    rowSpan = row.getCells().getCell2(k).getRowSpan();
                }
            }
            while (++k < row.getCells().size());
        }

        boolean returnVal = false;
        if (alt || i < row.getCells().size())
        {
            do
            {
                if (row.getCells().getCell2(i).getSplittable())
                {
                    if (row.getCells().getCell2(i).getRowSpan() > rowSpan)
                    {
                        return true;
                    }
                    if (row.getCells().getCell2(i).getRowSpan() == rowSpan)
                    {
                        returnVal = true;
                        if (!alt)
                        {
                            return returnVal;
                        }
                    }
                    row.getCells().getCell2(i).getRowSpan();
                }
            }
            while (++i < row.getCells().size());
        }

        return returnVal;
    }

    // True when the row has cells and every one of them is splittable.
    private boolean hasNoSplitCellsRow(Row2 row)
    {
        // An empty row skips the loop and gets false from the size check.
        int i = 0;
        if (TaggablePageElement.altFlow || i < row.getCells().size())
        {
            do
            {
                if (!row.getCells().getCell2(i).getSplittable())
                {
                    return false;
                }
            }
            while (++i < row.getCells().size());
        }
        return row.getCells().size() != 0;
    }

    boolean isColumnSpansDirty()
    {
        return columnSpansDirty;
    }

    boolean isAllowSplit()
    {
        return allowSplit;
    }

    // Height and end index of the repeated header rows.
    void computeRowHeights()
    {
        // Adds whole span groups from row 0 until the index reaches rowCount, so a group crossing
        // rowCount counts entirely. Example: rowCount 1 with row 0 tied to row 1, heights 20 and
        // 15: rowsHeight 35 and lastRow 2. With rowCount 0 both end at zero.
        boolean alt = TaggablePageElement.altFlow;
        float rowCurrentHeight = 0.0F;
        int i = 0;
        if (alt || i < rowCount)
        {
            while (i < rows.size())
            {
                rowCurrentHeight += getRowHeight(i);
                i = i + (rows.getRow2(i).getSpanRows() - 1) + 1;
                if (i >= rowCount)
                {
                    break;
                }
            }
        }

        rowsHeight = rowCurrentHeight;
        lastRow = i;
        rowHeightsDirty = false;
    }

    // Width and end index of the repeated columns.
    void computeColumnWidths()
    {
        // Adds whole column span groups from column 0 until the index reaches columnCount.
        // Example: columnCount 2 with columns 50 and 60 wide and not tied: columnsWidth 110 and
        // lastColumn 2.
        boolean alt = TaggablePageElement.altFlow;
        float columnCurrentWidth = 0.0F;
        int i = 0;
        if (alt || i < columnCount)
        {
            while (i < columns.size())
            {
                columnCurrentWidth += getColumnWidth(i);
                i = i + (columns.getColumn2(i).getSpanColumns() - 1) + 1;
                if (i >= columnCount)
                {
                    break;
                }
            }
        }

        columnsWidth = columnCurrentWidth;
        lastColumn = i;
        columnWidthsDirty = false;
    }

    // Groups rows joined by row spans; each row gets the number of rows left in its group.
    void computeRowSpans()
    {
        // For each group start, every cell (grid column not -1) in the rows scanned so far extends
        // the group to its last row, and rows after the start get spanRows counting down. Example:
        // in a 6-row table, a cell at row 2 spanning 3 and one at row 3 spanning 3 make rows 2 to
        // 5 one group with spanRows 4, 3, 2 and 1.
        boolean alt = TaggablePageElement.altFlow;
        int i = 0;
        if (alt || i < rows.size())
        {
            do
            {
                Row2 floatRow = rows.getRow2(i);
                floatRow.setSpanRows(1);
                int floatStartRow = i;
                int end = floatStartRow;
                if (alt || i <= end)
                {
                    do
                    {
                        int j = 0;
                        if (alt || j < rows.getRow2(i).getCells().size())
                        {
                            do
                            {
                                Cell2 cell = rows.getRow2(i).getCells().getCell2(j);
                                if (cell != null && cell.getGridColumn() != -1)
                                {
                                    int newSpan = cell.getRowSpan();
                                    int previous = i - 1;
                                    // Trims the span so the cell's last row, i + newSpan - 1, is
                                    // at most the last table row.
                                    if (previous + newSpan > rows.size() - 1)
                                    {
                                        for (; previous + newSpan > rows.size() - 1; newSpan--)
                                        {
                                        }
                                    }
                                    int span = i - floatStartRow + newSpan;
                                    if (span > floatRow.getSpanRows())
                                    {
                                        floatRow.setSpanRows(span);
                                        if (floatRow.getSpanRows() + floatStartRow - 1 > end)
                                        {
                                            end = floatRow.getSpanRows() + floatStartRow - 1;
                                        }
                                    }
                                }
                            }
                            while (++j < rows.getRow2(i).getCells().size());
                        }
                        i++;
                    }
                    while (i <= end);
                }

                if (end > floatStartRow)
                {
                    int differenceSpanRows = floatRow.getSpanRows() - 1;
                    floatStartRow++;
                    if (alt || floatStartRow <= end)
                    {
                        do
                        {
                            rows.getRow2(floatStartRow).setSpanRows(differenceSpanRows);
                            floatStartRow++;
                            differenceSpanRows--;
                        }
                        while (floatStartRow <= end);
                    }
                }
                i = end + 1;
            }
            while (i < rows.size());
        }
        rowSpansDirty = false;
    }

    // Groups columns joined by column spans; each column gets the number of columns left in its group.
    void computeColumnSpans()
    {
        // Same grouping over columns, but read from the cell grid, so the grid must be built
        // first; a cell counts only in the slot of its own grid column and grid row.
        boolean alt = TaggablePageElement.altFlow;
        int i = 0;
        if (alt || i <= columns.size() - 1)
        {
            do
            {
                Column2 columnLayout = columns.getColumn2(i);
                columnLayout.setSpanColumns(1);
                int cellStartIndex = i;
                int columnEnd = cellStartIndex;
                if (alt || i <= columnEnd)
                {
                    do
                    {
                        int j = 0;
                        if (alt || j < rows.size())
                        {
                            do
                            {
                                Cell2 cell = cells[i][j];
                                if (cell != null && cell.getGridColumn() != -1
                                        && cell.getGridColumn() == i && cell.getGridRow() == j)
                                {
                                    int newSpan = cell.getColumnSpan();
                                    int previous = i - 1;
                                    if (previous + newSpan > columns.size() - 1)
                                    {
                                        for (; previous + newSpan > columns.size() - 1; newSpan--)
                                        {
                                        }
                                    }
                                    int span = i - cellStartIndex + newSpan;
                                    if (span > columnLayout.getSpanColumns())
                                    {
                                        columnLayout.setSpanColumns(span);
                                        if (columnLayout.getSpanColumns() + cellStartIndex - 1 > columnEnd)
                                        {
                                            columnEnd = columnLayout.getSpanColumns() + cellStartIndex - 1;
                                        }
                                    }
                                }
                            }
                            while (++j < rows.size());
                        }
                        i++;
                    }
                    while (i <= columnEnd);
                }

                if (columnEnd > cellStartIndex)
                {
                    int diff = columnLayout.getSpanColumns() - 1;
                    cellStartIndex++;
                    if (alt || cellStartIndex <= columnEnd)
                    {
                        do
                        {
                            columns.getColumn2(cellStartIndex).setSpanColumns(diff);
                            cellStartIndex++;
                            diff--;
                        }
                        while (cellStartIndex <= columnEnd);
                    }
                }
                i = columnEnd + 1;
            }
            while (i <= columns.size() - 1);
        }
        columnSpansDirty = false;
    }

    void buildCellGrid()
    {
        // Each row fills its own slots of the [column][row] array given its index.
        cells = (Cell2[][]) Array.newInstance(Cell2.class, this.columns.size(), this.rows.size());
        int i = 0;
        int rowIndex = 0;
        if (TaggablePageElement.altFlow || i < this.rows.size())
        {
            do
            {
                this.rows.getRow2(i).fillCells(rowIndex, cells);
                i++;
                rowIndex++;
            }
            while (i < this.rows.size());
        }
        cellsDirty = false;
        // Styles are resolved only after the grid is complete because buildCellStyles reads it;
        // ensureStyles does nothing when styles already exist.
        ensureStyles();
    }

    /**
     * Resets every row and numbers the rows from 0 by position after making sure styles exist,
     * then clears rowOffsetsDirty.
     */
    void reindexRows()
    {
        boolean alt = TaggablePageElement.altFlow;
        ensureStyles();
        int i = 0;
        if (alt || i < rows.size())
        {
            do
            {
                rows.getRow2(i).reset();
            }
            while (++i < rows.size());
        }

        int row = 0;
        int currentIndex = 0;
        if (alt || row < rows.size())
        {
            do
            {
                this.rows.getRow2(row).setIndex(currentIndex);
                row++;
                currentIndex++;
            }
            while (row < rows.size());
        }

        rowOffsetsDirty = false;
    }

    void ensureStyles()
    {
        // Column styles are built before cell styles and dropped afterwards, as only
        // buildCellStyles reads them.
        if (cellStyles == null)
        {
            initColumnStyles();
            buildCellStyles();
            columnStyles = null;
        }
    }

    // Resolves every cell's style from its own, its row's and its column's settings.
    void buildCellStyles()
    {
        // A null slot keeps a null style. A cell with no own text style, border or padding in a
        // row with no cell default shares its column's style object; any other cell gets a new
        // style with its own settings over the row default's over the column's. Each slot is
        // resolved with that slot's column and row.
        boolean alt = TaggablePageElement.altFlow;
        cellStyles = (CellStyle[][]) Array.newInstance(CellStyle.class,
                columns.size(), rows.size());
        int column = 0;
        if (alt || column < getColumns().size())
        {
            do
            {
                int row = 0;
                if (alt || row < getRows().size())
                {
                    do
                    {
                        Cell2 cell = cells[column][row];
                        resolve:
                        {
                            if (cell != null)
                            {
                                if (cell.peekTextStyle() == null && cells[column][row].peekBorder() == null
                                        && cells[column][row].peekPadding() == null
                                        && rows.getRow2(row).peekCellDefault() == null)
                                {
                                    cellStyles[column][row] = columnStyles[column];
                                    if (!alt)
                                    {
                                        break resolve;
                                    }
                                }
                                cellStyles[column][row] = new CellStyle();
                                CellStyle rowColumnStyle = cellStyles[column][row];
                                CellTextStyle columnTextStyle = columnStyles[column].getTextStyle();
                                CellDefault rowCellDefault = rows.getRow2(row).peekCellDefault();
                                Border rowBorder = null;
                                rowColumnStyle.setTextStyle(mergeTextStyles3(columnTextStyle,
                                        rowCellDefault == null ? null : rows.getRow2(row).peekCellDefault().getTextStyle(),
                                        cells[column][row].peekTextStyle()));
                                cellStyles[column][row].setPadding(mergePaddings3(columnStyles[column].getPadding(),
                                        rows.getRow2(row).peekCellDefault() == null ? null : rows.getRow2(row).peekCellDefault().peekPadding(),
                                        cells[column][row].peekPadding()));
                                CellStyle borderStyle = cellStyles[column][row];
                                Border columnBorder = columnStyles[column].getBorder();
                                if (rows.getRow2(row).peekCellDefault() != null)
                                {
                                    rowBorder = rows.getRow2(row).getCellDefault().peekBorder();
                                }
                                borderStyle.setBorder(mergeBorders3(columnBorder, rowBorder, cells[column][row].peekBorder()));
                            }
                        }
                    }
                    while (++row < getRows().size());
                }
            }
            while (++column < getColumns().size());
        }
    }

    // Finds the last column that fits in the given width, starting at the given column.
    int findBreakRowAt(int startColumn, float pageWidth)
    {
        // Prepares the grid, row indexes and leading column width, and clears widthsValid. The
        // running width starts at the leading columns' width on every page and adds each span
        // group's width plus cellSpacing. Example: page 300, leading width 100, groups of 80 with
        // no spacing: 180, 260, then 340 overflows, so the result is the column before the third
        // group.
        boolean alt = TaggablePageElement.altFlow;

        if (cellsDirty)
        {
            buildCellGrid();
        }
        if (rowOffsetsDirty)
        {
            reindexRows();
        }
        widthsValid = false;
        if (columnWidthsDirty)
        {
            if (rowSpansDirty)
            {
                computeRowSpans();
            }
            computeColumnWidths();
        }

        float columnWidthSum = 0.0F + columnsWidth;
        if (columnCount > 0 && startColumn == 0)
        {
            int j = lastColumn;
            if (alt || j < columns.size())
            {
                do
                {
                    columnWidthSum += getColumnWidth(j) + cellSpacing;
                    if (columnWidthSum > pageWidth + 0.001F)
                    {
                        // A group too wide for the page is still returned whole when it is the
                        // first one scanned, so each page takes at least one group.
                        if (j == lastColumn)
                        {
                            return j + (columns.getColumn2(j).getSpanColumns() - 1);
                        }
                        return j - 1;
                    }
                    // An exact fit ends the page at the group's last column; overflow itself
                    // allows 0.001 of rounding.
                    if (columnWidthSum == pageWidth)
                    {
                        return j + columns.getColumn2(j).getSpanColumns() - 1;
                    }
                    j = j + columns.getColumn2(j).getSpanColumns() - 1 + 1;
                }
                while (j < columns.size());
            }
            return j - 1;
        }

        // Pages after the first, or tables without leading columns, scan from startColumn, with
        // the leading width still in the running sum.
        int firstColumn = startColumn;
        if (alt || startColumn < columns.size())
        {
            do
            {
                columnWidthSum += getColumnWidth(startColumn) + cellSpacing;
                if (columnWidthSum > pageWidth + 0.001F)
                {
                    if (startColumn == firstColumn)
                    {
                        return startColumn + (columns.getColumn2(startColumn).getSpanColumns() - 1);
                    }
                    return startColumn - 1;
                }
                if (columnWidthSum == pageWidth)
                {
                    return startColumn + columns.getColumn2(startColumn).getSpanColumns() - 1;
                }
                startColumn = startColumn + columns.getColumn2(startColumn).getSpanColumns() - 1 + 1;
            }
            while (startColumn < columns.size());
        }
        return startColumn - 1;
    }

    // Finds the last row of a page, either from a row index or continuing a row that was split before.
    int findBreakWithRow(int rowIndex, float pageHeight, Row2 row,
            int candidateRowEnd, CharStringCursor verticalLimit)
    {
        // With no row to resume, a fresh page is measured by findBreakRowFrom. With a row,
        // layoutRow places its remainder and reports the height used; the break then moves past
        // rows whose splittable cells are complete, and if room is left and nothing is pending,
        // the search continues on the same page below it. A break one past the last row is pulled
        // back onto it.
        boolean alt = TaggablePageElement.altFlow;
        int breakRow;
        layout:
        {
            if (row == null)
            {
                inRowBreak = false;
                if (cellsDirty)
                {
                    buildCellGrid();
                }
                if (!allowSplit)
                {
                    // Rows from rowIndex are reset and reindexed before measuring when splitting
                    // is not allowed.
                    reindexRowsFrom(rowIndex);
                }
                breakRow = findBreakRowFrom(rowIndex, pageHeight, verticalLimit);
                autoLayout = true;
                if (!alt)
                {
                    break layout;
                }
            }
            if (!allowSplit)
            {
                // With splitting not allowed the resumed row is measured at its actual height.
                row.setCalculatedHeight(row.getActualRowHeight());
            }
            autoLayout = false;
            Counters counters = new Counters(0.0F);
            breakRow = layoutRow(row, pageHeight, candidateRowEnd, counters);
            float height = counters.value;

            // The remainder pulled in later rows: if the row at the break has all its splittable
            // cells complete, the break moves to the row after its cells' last grid row, and a row
            // without cells is returned as is.
            if (breakRow > candidateRowEnd)
            {
                if (isRowFullyBreakable(this.rows.getRow2(breakRow)))
                {
                    int nextRow = getNextColumnIndex(this.rows.getRow2(breakRow));
                    if (nextRow < 0)
                    {
                        return breakRow;
                    }
                    breakRow = nextRow;
                }
            }
            else if (isRowFullyBreakable(row))
            {
                if (row.getCells().size() > 0)
                {
                    breakRow = getNextColumnIndex(row);
                    if (alt)
                    {
                        breakRow++;
                    }
                }
                else
                {
                    breakRow++;
                }

                if (breakRow == this.rows.size())
                {
                    pendingSplit = false;
                    return breakRow - 1;
                }
            }

            int continued;
            continuation:
            {
                // autoLayout is false here unless layoutRow's spanning path set it and kept it.
                if (!autoLayout)
                {
                    // Room is left and nothing is cut, so the page continues below the resumed row
                    // with pageHeight - height: a row with cells goes through findBreakFromRow, an
                    // empty one through findBreakRowFrom with inRowBreak set.
                    if (!pendingSplit && height < pageHeight)
                    {
                        autoLayout = true;
                        if (breakRow == this.rows.size())
                        {
                            autoLayout = false;
                            return breakRow - 1;
                        }
                        inRowBreak = true;
                        if (row.getCells().size() > 0)
                        {
                            return findBreakFromRow(breakRow, pageHeight - height, verticalLimit);
                        }
                        breakRow = findBreakRowFrom(breakRow, pageHeight - height, verticalLimit);
                        continued = 1;
                        if (!alt)
                        {
                            break continuation;
                        }
                    }
                    else
                    {
                        continued = 0;
                    }
                    autoLayout = false;
                    inRowBreak = false;
                    if (!alt)
                    {
                        break continuation;
                    }
                }
                else
                {
                    continued = 0;
                }
                // Spanning path: the same continuation, with inRowBreak set only around the nested
                // findBreakRowFrom call.
                if (!pendingSplit && height < pageHeight)
                {
                    if (breakRow == this.rows.size())
                    {
                        return breakRow - 1;
                    }
                    inRowBreak = true;
                    breakRow = findBreakRowFrom(breakRow, pageHeight - height, verticalLimit);
                    inRowBreak = false;
                    continued = 1;
                }
            }
            // Nothing continued and no split pending: the break is the row before breakRow.
            if (autoLayout && !pendingSplit && continued == 0)
            {
                return breakRow - 1;
            }
        }
        // A break one past the last row is pulled back onto it and cannot be pending.
        if (breakRow == this.rows.size())
        {
            pendingSplit = false;
            breakRow--;
        }
        return breakRow;
    }

    // Lays out the remainder of a split row; stores the height used in counters.
    int layoutRow(Row2 row, float pageHeight, int rowEndIndex, Counters counters)
    {
        // The running height starts at rowsHeight, the leading rows' height. When no cell runs
        // into later rows, the row either fits, with every cell marked finished and counters set
        // to the height, or is cut: all-splittable cells are laid out below the leading rows,
        // otherwise canSplitRowSpan gives the cut height. When cells span later rows the whole
        // span is measured, and findSplitAcrossRows picks the cut if it overflows.
        boolean alt = TaggablePageElement.altFlow;
        pendingSplit = false;
        rowHeightsValid = false;
        float previousHeight = counters.value;
        Counters rowHeightTemp = new Counters(0.0F);
        float accumulatedHeight = rowsHeight + 0.0F;
        BooleanHolder continueSpan = new BooleanHolder(true);

        // Integer.MIN_VALUE means no cell of the row runs past rowEndIndex.
        int spanCount = findRowSpanOverflow(row, rowEndIndex);

        if (spanCount == Integer.MIN_VALUE)
        {
            float rowHeight = accumulatedHeight + row.getCalculatedHeight();
            if (rowHeight > pageHeight + 0.001F)
            {
                pendingSplit = true;
                CharStringCursor charStringCursor = new CharStringCursor(Integer.MIN_VALUE);
                if (hasNoSplitCellsRow(row))
                {
                    layoutRowCells(row, rowHeight - row.getCalculatedHeight(), pageHeight,
                            true, rowEndIndex, continueSpan);
                    if (!alt)
                    {
                        return rowEndIndex;
                    }
                }

                // When the row cannot be cut it is returned unchanged, counters keeps the caller's
                // value, and pendingSplit stays set.
                if (!canSplitRowSpan(row, charStringCursor, rowHeightTemp, rowEndIndex))
                {
                    return rowEndIndex;
                }
                float height = rowHeightTemp.value;
                row.setCalculatedHeight(height);

                // A zero cut height gets the page height less rowsHeight; otherwise the full
                // pageHeight is passed.
                if (height == 0.0F)
                {
                    adjustRowCells(height, row, pageHeight - rowsHeight);
                    if (!alt)
                    {
                        return rowEndIndex;
                    }
                }
                adjustRowCells(height, row, pageHeight);
                if (!alt)
                {
                    return rowEndIndex;
                }
            }

            // The row fits: every cell is marked finished, and a cell with lines gets its line
            // index set to the line count so no lines remain.
            if (rowHeight <= pageHeight)
            {
                int i = 0;
                if (alt || i < row.getCells().size())
                {
                    do
                    {
                        if (row.getCells().getCell2(i) != null)
                        {
                            row.getCells().getCell2(i).setFinished(true);
                            if (row.getCells().getCell2(i).getLines() != null)
                            {
                                row.getCells().getCell2(i).setLineIndex(row.getCells().getCell2(i).getLines().size());
                            }
                        }
                    }
                    while (++i < row.getCells().size());
                }

                counters.value = rowHeight;
            }
            return rowEndIndex;
        }

        autoLayout = true;
        // Example: rowsHeight 30, a calculated height of 40, and two following rows at 20 with
        // spacing 2: 30 + 40 + 22 + 22 = 114.
        float rowHeight = accumulatedHeight + getSpannedRowHeight(row, rowEndIndex, spanCount);
        if (rowHeight > pageHeight + 0.001F)
        {
            CharStringCursor charStringCursor = new CharStringCursor(Integer.MIN_VALUE);
            int breakRow = findSplitAcrossRows(row, rowEndIndex, pageHeight, rowsHeight, charStringCursor);
            counters.value = rowHeight;
            return breakRow;
        }
        counters.value = rowHeight;
        // The whole span fits, so the break is the last grid row any of the row's cells reaches.
        return getRowSpanEnd(row);
    }

    void setCellSpacing(float cellSpacing)
    {
        this.cellSpacing = cellSpacing;
    }

    /**
     * Changing the count does not set columnWidthsDirty, so columnsWidth and lastColumn keep their
     * old values until that flag is set.
     */
    void setColumnCount(int columnCount)
    {
        this.columnCount = columnCount;
    }

    void setAutoLayout(boolean autoLayout)
    {
        this.autoLayout = autoLayout;
    }

    /**
     * Passing null makes the next ensureStyles rebuild every resolved style.
     */
    void setCellStyles(CellStyle[][] cellStyles)
    {
        this.cellStyles = cellStyles;
    }

    boolean isAutoLayout()
    {
        return autoLayout;
    }

    /**
     * True when every splittable cell reports complete; unsplittable cells are not checked, and a
     * row without cells gives true.
     */
    boolean isRowFullyBreakable(Row2 row)
    {
        int i = 0;
        if (TaggablePageElement.altFlow || i < row.getCells().size())
        {
            do
            {
                if (row.getCells().getCell2(i).getSplittable()
                        && !row.getCells().getCell2(i).isComplete())
                {
                    return false;
                }
            }
            while (++i < row.getCells().size());
        }

        return true;
    }

    // Finds the last row that fits in the given height, starting at the given row.
    int findBreakRowFrom(int startRow, float layoutHeight, CharStringCursor verticalLimit)
    {
        // Resets the split state, prepares the grid, indexes and leading row height, then adds
        // span groups until one overflows the layout height less two cell spacings. An overflowing
        // group that is not the first is cut only when all its cells are splittable, otherwise the
        // page ends before it; the first one must place something, so it is cut if possible and
        // else placed whole.
        boolean alt = TaggablePageElement.altFlow;
        pendingSplit = false;
        autoLayout = true;
        splitRowLimit = Integer.MIN_VALUE;
        splitRowSpan = Integer.MIN_VALUE;
        if (cellsDirty)
        {
            buildCellGrid();
        }
        if (rowOffsetsDirty)
        {
            reindexRows();
        }
        rowHeightsValid = false;
        if (this.rowHeightsDirty)
        {
            if (columnSpansDirty)
            {
                computeColumnSpans();
            }
            computeRowHeights();
        }
        float accumulatedHeight;
        if (!inRowBreak)
        {
            accumulatedHeight = rowsHeight + 0.0F;
        }
        else
        {
            accumulatedHeight = 0.0F;
        }
        float availableHeight = layoutHeight - getCellSpacing() * 2.0F;
        Counters height = new Counters(0.0F);
        BooleanHolder cellsSpacing = new BooleanHolder(true);

        // The first page with leading rows starts scanning at lastRow, on top of their height;
        // other pages start at startRow, on top of that height too unless inRowBreak is set.
        if (rowCount > 0 && startRow == 0)
        {
            int i = lastRow;
            if (alt || i < rows.size())
            {
                while (true)
                {
                    accumulatedHeight += getRowHeight(i);
                    // Overflow allows 0.001 for float rounding.
                    if (accumulatedHeight > availableHeight + 0.001F)
                    {
                        if (i != lastRow)
                        {
                            if (rows.getRow2(i).getSpanRows() > 1)
                            {
                                if (hasNoSplitCellsRow(rows.getRow2(i)))
                                {
                                    pendingSplit = true;
                                    int breakRow = findBreakAcrossRows(i, availableHeight,
                                            accumulatedHeight - getRowHeight(i), false, verticalLimit);
                                    if (breakRow != Integer.MIN_VALUE)
                                    {
                                        return breakRow;
                                    }
                                }
                            }
                            else if (hasNoSplitCellsRow(rows.getRow2(i)))
                            {
                                Row2 spanRow = rows.getRow2(i);
                                float rowTop = accumulatedHeight - getRowHeight(i);
                                float headerHeight = rowsHeight;
                                // Offsets here are measured below the leading rows: their height
                                // is taken off both the row's top and the available height.
                                int breakRow = layoutRowCells(spanRow, rowTop - headerHeight,
                                        availableHeight - headerHeight, false, i, cellsSpacing);
                                // The cells could not start on this page, so the page ends before
                                // the row.
                                if (!cellsSpacing.value)
                                {
                                    return breakRow - 1;
                                }
                                pendingSplit = true;
                                return breakRow;
                            }
                            return i - 1;
                        }
                        if (rows.getRow2(i).getSpanRows() > 1)
                        {
                            pendingSplit = true;
                            int breakRow = findBreakAcrossRows(i, availableHeight,
                                    accumulatedHeight - getRowHeight(i), true, verticalLimit);
                            if (breakRow != Integer.MIN_VALUE)
                            {
                                return breakRow;
                            }
                        }
                        if (hasNoSplitCellsRow(rows.getRow2(i)))
                        {
                            Row2 spanRow = rows.getRow2(i);
                            float rowTop = accumulatedHeight - getRowHeight(i);
                            float headerHeight = rowsHeight;
                            int breakRow = layoutRowCells(spanRow, rowTop - headerHeight,
                                    availableHeight - headerHeight, true, i, cellsSpacing);
                            if (!cellsSpacing.value)
                            {
                                return breakRow - 1;
                            }
                            pendingSplit = true;
                            return breakRow;
                        }
                        // The first body row could not be handled above: it is cut at the height
                        // of its tallest counted content if a splittable cell needs at least that
                        // much, and pendingSplit records whether any splittable cell still has
                        // content left.
                        if (fitRowHeight(height, i))
                        {
                            adjustRowCells(height.value, rows.getRow2(i), availableHeight);
                            if (!isRowFullyBreakable(rows.getRow2(i)))
                            {
                                pendingSplit = true;
                                if (alt)
                                {
                                    pendingSplit = false;
                                }
                            }
                            else
                            {
                                pendingSplit = false;
                            }
                            return getRowEndIndex(rows.getRow2(i), i);
                        }
                    }
                    else if (accumulatedHeight != availableHeight)
                    {
                        i = i + rows.getRow2(i).getSpanRows() - 1 + 1;
                        if (i >= rows.size())
                        {
                            break;
                        }
                        continue;
                    }
                    // Reached on an exact fit, or when the first body row could be neither split
                    // nor cut: the page ends at the group's last row.
                    return i + rows.getRow2(i).getSpanRows() - 1;
                }
            }
            // Ran out of rows, so the last table row ends the page.
            return i - 1;
        }

        int i = startRow;
        if (alt || i < rows.size())
        {
            do
            {
                accumulatedHeight += getRowHeight(i);
                if (accumulatedHeight > availableHeight + 0.001F)
                {
                    // The start row has to go on this page, except when the search continues after
                    // a resumed row.
                    if (i == startRow && !inRowBreak)
                    {
                        if (rows.getRow2(i).getSpanRows() > 1)
                        {
                            pendingSplit = true;
                            int breakRow = findBreakAcrossRows(i, availableHeight,
                                    accumulatedHeight - getRowHeight(i), true, verticalLimit);
                            if (breakRow != Integer.MIN_VALUE)
                            {
                                return breakRow;
                            }
                        }
                        if (hasNoSplitCellsRow(rows.getRow2(i)))
                        {
                            // Lays the row's cells out below everything already placed, including
                            // the leading rows, with mustFit true.
                            int breakRow = layoutRowCells(rows.getRow2(i), accumulatedHeight - getRowHeight(i),
                                    availableHeight, true, i, cellsSpacing);
                            pendingSplit = true;
                            return breakRow;
                        }
                        if (fitRowHeight(height, i))
                        {
                            adjustRowCells(height.value, rows.getRow2(i), availableHeight);
                            if (!isRowFullyBreakable(rows.getRow2(i)))
                            {
                                pendingSplit = true;
                                if (alt)
                                {
                                    pendingSplit = false;
                                }
                            }
                            else
                            {
                                pendingSplit = false;
                            }
                            return getRowEndIndex(rows.getRow2(i), i);
                        }
                        return i + rows.getRow2(i).getSpanRows() - 1;
                    }
                    if (hasNoSplitCellsRow(rows.getRow2(i)))
                    {
                        if (rows.getRow2(i).getSpanRows() <= 1)
                        {
                            int breakRow = layoutRowCells(rows.getRow2(i), accumulatedHeight - getRowHeight(i),
                                    availableHeight, false, i, cellsSpacing);
                            if (!cellsSpacing.value)
                            {
                                return breakRow - 1;
                            }
                            pendingSplit = true;
                            getCellSpacing();
                            return breakRow;
                        }
                        pendingSplit = true;
                        int breakRow = findBreakAcrossRows(i, availableHeight,
                                accumulatedHeight - getRowHeight(i), false, verticalLimit);
                        if (breakRow != Integer.MIN_VALUE)
                        {
                            return breakRow;
                        }
                    }
                    // After a resumed row the overflowing row itself is returned, otherwise the
                    // row before it.
                    if (inRowBreak)
                    {
                        return i;
                    }
                    return i - 1;
                }
                if (accumulatedHeight == availableHeight)
                {
                    return i + rows.getRow2(i).getSpanRows() - 1;
                }
                i = i + rows.getRow2(i).getSpanRows() - 1 + 1;
            }
            while (i < rows.size());
        }
        return i - 1;
    }

    Column2List getColumns()
    {
        return this.columns;
    }

    /**
     * Changing the count does not set rowHeightsDirty, so rowsHeight and lastRow keep their old
     * values until that flag is set.
     */
    void setRowCount(int key)
    {
        this.rowCount = key;
    }

    void setRowHeightsValid(boolean key)
    {
        this.rowHeightsValid = key;
    }

    // Height of the given row together with the rows it is joined to by row spans.
    float getRowHeight(int startRow)
    {
        // Sums actual heights from startRow over its spanRows; since spanRows counts the rows left
        // in the group, a row inside a group is measured to the group's end. Example: spanRows 3
        // with heights 10, 20 and 30 gives 60.
        if (rowSpansDirty)
        {
            computeRowSpans();
        }
        int spannedRows = rows.getRow2(startRow).getSpanRows();
        boolean alt = TaggablePageElement.altFlow;
        float rowHeight = 0.0F;
        int firstRow = startRow;
        if (alt || startRow < firstRow + spannedRows)
        {
            do
            {
                rowHeight += rows.getRow2(startRow).getActualRowHeight();
            }
            while (++startRow < firstRow + spannedRows);
        }
        return rowHeight;
    }

    Row2List getRows()
    {
        return this.rows;
    }

    void setWidthsValid(boolean key)
    {
        this.widthsValid = key;
    }

    // Width of the given column together with the columns it is joined to by column spans.
    float getColumnWidth(int startColumn)
    {
        // Sums column widths from startColumn over its spanColumns, the columns left in its group;
        // a column inside a group is measured to the group's end.
        if (columnSpansDirty)
        {
            computeColumnSpans();
        }
        int spanColumns = columns.getColumn2(startColumn).getSpanColumns();
        boolean alt = TaggablePageElement.altFlow;
        float columnWidth = 0.0F;
        int firstColumn = startColumn;
        if (alt || startColumn < firstColumn + spanColumns)
        {
            do
            {
                columnWidth += columns.getColumn2(startColumn).getWidth();
            }
            while (++startColumn < firstColumn + spanColumns);
        }
        return columnWidth;
    }

    void setRowOffsetsDirty(boolean key)
    {
        this.rowOffsetsDirty = key;
    }

    Cell2[][] getCellGrid()
    {
        return this.cells;
    }

    int getColumnCount()
    {
        return this.columnCount;
    }

    void setCellsDirty(boolean key)
    {
        this.cellsDirty = key;
    }

    int getLastColumn()
    {
        return this.lastColumn;
    }

    void setRowHeightsDirty(boolean key)
    {
        this.rowHeightsDirty = key;
    }

    int getRowCount()
    {
        return this.rowCount;
    }

    void setColumnWidthsDirty(boolean key)
    {
        this.columnWidthsDirty = key;
    }

    int getLastRow()
    {
        return this.lastRow;
    }

    void setKeepCellLayout(boolean key)
    {
        this.keepCellLayout = key;
    }

    void setKeepRowLayout(boolean key)
    {
        this.keepRowLayout = key;
    }

    boolean isRowHeightsValid()
    {
        return this.rowHeightsValid;
    }

    void setPendingSplit(boolean key)
    {
        this.pendingSplit = key;
    }

    boolean isWidthsValid()
    {
        return this.widthsValid;
    }

    void setRowSpansDirty(boolean key)
    {
        this.rowSpansDirty = key;
    }

    boolean isRowOffsetsDirty()
    {
        return this.rowOffsetsDirty;
    }

    void setColumnSpansDirty(boolean key)
    {
        this.columnSpansDirty = key;
    }

    boolean isCellsDirty()
    {
        return this.cellsDirty;
    }

    void setAllowSplit(boolean key)
    {
        this.allowSplit = key;
    }

    boolean isRowHeightsDirty()
    {
        return this.rowHeightsDirty;
    }

    boolean isColumnWidthsDirty()
    {
        return this.columnWidthsDirty;
    }

    Border getBorder()
    {
        return this.border;
    }

    float getCellSpacing()
    {
        return this.cellSpacing;
    }

    CellDefault getCellDefault()
    {
        // Creates a default bound to this table when none is set.
        if (cellDefault == null)
        {
            cellDefault = new CellDefault(this);
        }
        return cellDefault;
    }

    boolean isKeepCellLayout()
    {
        return this.keepCellLayout;
    }

    boolean isKeepRowLayout()
    {
        return this.keepRowLayout;
    }

    float getRowsHeight()
    {
        // Recomputes the leading rows' height when it is stale before returning it.
        if (rowHeightsDirty)
        {
            if (columnSpansDirty)
            {
                computeColumnSpans();
            }
            computeRowHeights();
        }

        return rowsHeight;
    }

    float getColumnsWidth()
    {
        // Recomputes the leading columns' width when it is stale before returning it.
        if (columnWidthsDirty)
        {
            if (rowSpansDirty)
            {
                computeRowSpans();
            }
            computeColumnWidths();
        }
        return this.columnsWidth;
    }

    CellStyle[][] getCellStyles()
    {
        return this.cellStyles;
    }

    boolean isPendingSplit()
    {
        return this.pendingSplit;
    }

    int getSplitRowLimit()
    {
        // Integer.MIN_VALUE when no limit has been recorded since the last findBreakRowFrom.
        return this.splitRowLimit;
    }

    int getSplitRowSpan()
    {
        return this.splitRowSpan;
    }

    boolean isRowSpansDirty()
    {
        return this.rowSpansDirty;
    }
}
