/*
 * Builds tables through Table2 and Table with the same shape of rows and checks that both lay them
 * out alike. The drawing test adds a page for each overflow until a table has no rows left, then
 * checks the PDF's layout text and word boxes from pdftotext. The other tests drive TableLayout
 * and TableGrid directly, without a document. They run a break or index search before reading
 * column widths and row heights.
 */
package com.dravomex.dynamicpdf.pageelements;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.CharStringCursor;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TextAlign;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws tables through both engines, TableLayout (Table2) and TableGrid (Table), over two
 * pages each, and checks their layout rules.
 */
public class TableEnginesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Adds pages holding table and its overflow until no row is left; gives the page count.
    private static int addPages(Document document, PageElement table) {
        // getOverflowRows gives the rows left over from the page just added, or null once all are
        // placed, which ends the loop; any element that is not a Table2 is cast to Table.
        int pages = 0;
        while (table != null) {
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
            page.getElements().add(table);
            document.getPages().add(page);
            table = table instanceof Table2 ? ((Table2) table).getOverflowRows() : ((Table) table).getOverflowRows();
            pages++;
        }
        return pages;
    }

    // The left and right edge of a word on a page (1-based), from pdftotext -bbox.
    private static float[] box(String bbox, int page, String word) {
        // Splitting on '<page ' leaves whatever precedes the first page at index 0, so the 1-based
        // page number indexes the pieces directly.
        String pageText = bbox.split("<page ")[page];
        // Pattern.quote makes the dots in words such as 3.5 literal. The first word with exactly
        // this text gives its xMin and xMax; the y values are matched but not kept.
        Matcher m = Pattern.compile("xMin=\"([0-9.]+)\" yMin=\"[0-9.]+\" xMax=\"([0-9.]+)\" yMax=\"[0-9.]+\">" + Pattern.quote(word) + "<").matcher(pageText);
        assertTrue(word, m.find());
        return new float[] {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2))};
    }

    @Test
    public void drawsTablesOfBothEnginesOverTwoPages() throws Exception {
        Document document = new Document();
        Table2 table2 = new Table2(0, 0, 300);
        // Row 0 is repeated as the header at the top of every overflow page.
        table2.setRepeatRowHeaderCount(1);
        table2.getCellDefault().getPadding().setValue(4);
        for (int c = 0; c < 3; c++) {
            table2.getColumns().add(120);
        }
        Row2 header = table2.getRows().add(20);
        header.getCellDefault().setFont(Font.getHelveticaBold());
        header.getCells().add("Probe");
        header.getCells().add("Value");
        header.getCells().add("State");
        Row2 first = table2.getRows().add(20);
        // The wide cell takes columns 0 and 1 and the tall cell takes column 2, both here and in
        // the next row, which leaves only column 0 for Under wide.
        first.getCells().add("Wide cell over two columns").setColumnSpan(2);
        first.getCells().add("Tall cell").setRowSpan(2);
        table2.getRows().add(20).getCells().add("Under wide");
        for (int i = 1; i <= 20; i++) {
            Row2 row = table2.getRows().add(20);
            row.getCells().add("Layout" + i);
            row.getCells().add(i + ".5").setAlign(TextAlign.RIGHT);
            row.getCells().add("ok" + i).setAlign(TextAlign.CENTER);
        }
        // 23 rows in all: 15 on the first page (the header, the two span rows, and Layout1 to
        // Layout12), then the repeated header and Layout13 to Layout20 on the second.
        assertEquals(2, addPages(document, table2));

        Table table = new Table(0, 0, 300);
        table.setRepeatRowHeaderCount(1);
        table.setCellPadding(4);
        for (int c = 0; c < 3; c++) {
            table.getColumns().add(120);
        }
        Row head = table.getRows().add(20);
        head.getCellList().add("Sensor");
        head.getCellList().add("Reading");
        head.getCellList().add("Status");
        Row top = table.getRows().add(20);
        top.getCellList().add("Grid wide cell over two columns").setColumnSpan(2);
        top.getCellList().add("Grid tall cell").setRowSpan(2);
        table.getRows().add(20).getCellList().add("Grid under wide");
        for (int i = 1; i <= 20; i++) {
            Row row = table.getRows().add(20);
            row.getCellList().add("Grid" + i);
            row.getCellList().add(i + ".25").setAlign(TextAlign.RIGHT);
            row.getCellList().add("fine" + i).setAlign(TextAlign.CENTER);
        }
        // The Table engine gets the same rows and must also need two pages.
        assertEquals(2, addPages(document, table));

        File file = new File(this.folder.getRoot(), "tables.pdf");
        document.draw(file.getPath());
        run("qpdf", "--check", file.getPath());
        // Pages 0 and 1 hold the Table2 output and pages 2 and 3 the Table output, in the order
        // addPages added them.
        String[] pages = run("pdftotext", "-layout", file.getPath(), "-").split("\f");
        // 300 points hold 15 rows of 20: the header, the two rows the spans join and 12 more.
        assertTrue(pages[0], Pattern.compile("(?m)^ *Probe +Value +State$").matcher(pages[0]).find());
        assertTrue(pages[0], Pattern.compile("(?m)^ *Wide cell over two columns +Tall cell$").matcher(pages[0]).find());
        // Layout12 is the last row that fits on the first page, and Layout13 is the first row on
        // the second.
        assertTrue(pages[0], Pattern.compile("(?m)^ *Layout12 +12\\.5 +ok12$").matcher(pages[0]).find());
        assertTrue(pages[1], Pattern.compile("(?m)^ *Probe +Value +State$").matcher(pages[1]).find());
        assertTrue(pages[1], Pattern.compile("(?m)^ *Layout13 +13\\.5 +ok13$").matcher(pages[1]).find());
        assertTrue(pages[1], Pattern.compile("(?m)^ *Layout20 +20\\.5 +ok20$").matcher(pages[1]).find());
        assertTrue(pages[2], Pattern.compile("(?m)^ *Sensor +Reading +Status$").matcher(pages[2]).find());
        assertTrue(pages[2], Pattern.compile("(?m)^ *Grid wide cell over two columns +Grid tall cell$").matcher(pages[2]).find());
        assertTrue(pages[2], Pattern.compile("(?m)^ *Grid12 +12\\.25 +fine12$").matcher(pages[2]).find());
        assertTrue(pages[3], Pattern.compile("(?m)^ *Sensor +Reading +Status$").matcher(pages[3]).find());
        assertTrue(pages[3], Pattern.compile("(?m)^ *Grid13 +13\\.25 +fine13$").matcher(pages[3]).find());
        assertTrue(pages[3], Pattern.compile("(?m)^ *Grid20 +20\\.25 +fine20$").matcher(pages[3]).find());
        // No row is drawn twice across the break: the row that ends each first page is absent from
        // the page after it.
        assertTrue(!pages[1].contains("Layout12 ") && !pages[3].contains("Grid12 "));

        // Columns start at 50, 170 and 290 (the page margin is 50); padding 4.
        String bbox = run("pdftotext", "-bbox", file.getPath(), "-");
        // Left-aligned text starts at column 0's edge of 50 plus the padding: 54.
        assertEquals(54, box(bbox, 1, "Layout3")[0], 0.5);
        // Right-aligned 3.5 ends at column 1's right edge of 290 less the padding: 286.
        assertEquals(286, box(bbox, 1, "3.5")[1], 0.5);
        float[] centred = box(bbox, 2, "ok15");
        // ok15 is on the second page; the centre of column 2, which runs from 290 to 410, is 350.
        assertEquals(350, (centred[0] + centred[1]) / 2, 0.5);
        assertEquals(54, box(bbox, 3, "Grid3")[0], 0.5);
        assertEquals(286, box(bbox, 3, "3.25")[1], 0.5);
        centred = box(bbox, 4, "fine15");
        assertEquals(350, (centred[0] + centred[1]) / 2, 0.5);
    }

    @Test
    public void columnWidthsComeFromTheSetWidths() {
        TableLayout layout = new TableLayout();
        TableGrid grid = new TableGrid();
        for (float width : new float[] {50, 80, 120}) {
            layout.getColumns().add(width);
            grid.columns.add(width);
        }
        Row2 row2 = layout.getRows().add(10);
        row2.getCells().add("a").setColumnSpan(2);
        row2.getCells().add("b");
        Row row = grid.rows.add(10);
        row.getCellList().add("a").setColumnSpan(2);
        row.getCellList().add("b");
        // The span joins the first two columns: 130 fits in 200, with the third 250 does not.
        assertEquals(1, layout.findBreakRowAt(0, 200));
        // Index 0 reports 130, the width of the two columns the span joins, not column 0's own 50,
        // while column 2 keeps 120.
        assertEquals(130, layout.getColumnWidth(0), 0);
        assertEquals(120, layout.getColumnWidth(2), 0);
        assertEquals(1, grid.findColumnIndex(0, 200));
        assertEquals(130, grid.columnRangeWidth(0), 0);
        assertEquals(120, grid.columnRangeWidth(2), 0);
    }

    @Test
    public void rowHeightComesFromItsWrappedText() {
        TableLayout layout = new TableLayout();
        TableGrid grid = new TableGrid();
        layout.getColumns().add(60);
        grid.columns.add(60);
        layout.getRows().add(10).getCells().add("one two three four five");
        grid.rows.add(10).getCellList().add("one two three four five");
        // Both searches run over 1000 points, more than the one row needs, before the row height
        // is read.
        layout.findBreakRowFrom(0, 1000, new CharStringCursor(Integer.MIN_VALUE));
        grid.findRowIndex(0, 1000);
        // Three lines in 56 points of Helvetica 12: two leadings of 14.4, one line of
        // (729 + 218) / 1000 * 12, and the padding of 2 above and below.
        assertEquals(2 * 14.4f + 11.364f + 4, layout.getRowHeight(0), 0.001f);
        assertEquals(2 * 14.4f + 11.364f + 4, grid.rowRangeHeight(0), 0.001f);
    }

    @Test
    public void spanBeyondTheColumnsIsCutAtTheLastColumn() {
        TableLayout layout = new TableLayout();
        TableGrid grid = new TableGrid();
        for (float width : new float[] {50, 80, 120}) {
            layout.getColumns().add(width);
            grid.columns.add(width);
        }
        Row2 row2 = layout.getRows().add(10);
        row2.getCells().add("a");
        row2.getCells().add("b").setColumnSpan(5);
        row2.getCells().add("c");
        Row row = grid.rows.add(10);
        row.getCellList().add("a");
        row.getCellList().add("b").setColumnSpan(5);
        row.getCellList().add("c");
        layout.findBreakRowFrom(0, 1000, new CharStringCursor(Integer.MIN_VALUE));
        grid.findRowIndex(0, 1000);
        // "b" covers the two columns left; "c" finds no slot and stays out of the grid.
        assertEquals(200, layout.getColumnWidth(1), 0);
        assertEquals(200, row2.getCells().getCell2(1).getWidth(), 0);
        // -1 is the column index of a cell left out of the grid.
        assertEquals(-1, row2.getCells().getCell2(2).getColumnIndex());
        assertEquals(200, grid.columnRangeWidth(1), 0);
        assertEquals(200, row.getCellList().getCell(1).getWidth(), 0);
        assertEquals(-1, row.getCellList().getCell(2).getColumnIndex());
    }

    @Test
    public void aPageAfterASpanningHeaderTakesTheRowsAfterIt() {
        TableGrid grid = new TableGrid();
        grid.columns.add(100);
        grid.rows.add(10).getCellList().add("h").setRowSpan(2);
        for (int i = 0; i < 5; i++) {
            grid.rows.add(10);
        }
        grid.rowCount = 1;
        // The header row and the row it spans take 20 of the 40 points: rows 2 and 3 fit.
        assertEquals(3, grid.findRowIndex(0, 40));
    }

    @Test
    public void wrappedCellKeepsItsLastLineWhereverTheRowFalls() throws Exception {
        // Row tops summed in floats may fall a hair short of the two lines the row was sized for.
        Document document = new Document();
        // Twelve tables, each on its own page, with 0 to 11 short rows before the wrapped one, put
        // that row's top at twelve different positions.
        for (int n = 0; n < 12; n++) {
            Table table = new Table(0, 0, 500);
            table.setCellPadding(5);
            for (float width : new float[] {70, 95, 95}) {
                table.getColumns().add(width);
            }
            for (int i = 0; i < n; i++) {
                table.getRows().add(14).getCellList().add("row" + i);
            }
            Row row = table.getRows().add(14);
            row.getCellList().add("last");
            // The span over the two 95-point columns leaves 180 for the text after padding of 5 on
            // each side.
            row.getCellList().add("crate opened, counted and resealed together").setColumnSpan(2);
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
            page.getElements().add(table);
            document.getPages().add(page);
        }
        File file = new File(this.folder.getRoot(), "rows.pdf");
        document.draw(file.getPath());
        String[] pages = run("pdftotext", file.getPath(), "-").split("\f");
        for (int n = 0; n < 12; n++) {
            // together is the last word of the wrapped text, so it is present only if the row's
            // last line was drawn.
            assertTrue(n + ": " + pages[n], pages[n].contains("together"));
        }
    }
}
