/*
 * Lays out formatted text, ordered lists and page-number labels, both by querying element
 * measurements directly and by drawing whole documents and reading their text back. Drawing tests
 * go through drawAndRead, which writes doc.pdf into the per-test folder, runs qpdf --check on it
 * and returns the pdftotext output. assertInOrder then looks for the expected fragments one after
 * another in that text. The measurement tests only build FormattedTextArea objects; their lines
 * are 14.4 high at size 12 and 12 high at size 10.
 */
package com.dravomex.dynamicpdf.pageelements;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws formatted text, ordered lists and page numbers and reads them back with qpdf and poppler.
 */
public class FormattedTextListNumberingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Draws a document, checks it with qpdf and gives its text as pdftotext reads it. */
    private String drawAndRead(Document document) throws Exception {
        File file = new File(this.folder.getRoot(), "doc.pdf");
        document.draw(file.getPath());
        run("qpdf", "--check", file.getPath());
        return run("pdftotext", file.getPath(), "-");
    }

    /**
     * Each part is searched for from the end of the previous match, so the parts must appear in
     * the given order without overlapping. For text "ab ab" and parts "ab", "ab", the first is
     * found at 0, the search resumes at 2 and the second is found at 3. A miss fails with the
     * part, the search start and the whole text.
     */
    private static void assertInOrder(String text, String... parts) {
        int at = 0;
        for (String part : parts) {
            int found = text.indexOf(part, at);
            assertTrue("\"" + part + "\" after " + at + " in:\n" + text, found >= 0);
            at = found + part.length();
        }
    }

    @Test
    public void drawsFormattedTextListsAndPageNumbersOnThreePages() throws Exception {
        Document document = new Document();
        Page first = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
        FormattedTextArea area = new FormattedTextArea("<p>Plain text, <b>a bold run</b> and <i>an italic run</i>.</p>"
                + "<p>This second paragraph is long enough to wrap onto several lines of the narrow area it is laid out in,"
                + " one word after the other.</p>", 0, 0, 260, 300, FontFamily.getHelvetica(), 12, false);
        // Four lines of 14.4, the line height at size 12: one line for the first paragraph and
        // three for the wrapped second, a count checked again after drawing.
        assertEquals(4 * 14.4f, area.getRequiredHeight(), 0.01f);
        first.getElements().add(area);
        Page second = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
        OrderedList list = new OrderedList(0, 0, 300, 400, Font.getHelvetica(), 12, NumberingStyle.NUMERIC);
        list.getItems().add("First item");
        // add returns the new item, so the sub-list hangs under Second item, and Third item
        // continues the outer count at 3.
        ListItem item = list.getItems().add("Second item");
        OrderedSubList sub = item.addOrderedSubList(NumberingStyle.ALPHABETIC_LOWER_CASE);
        sub.getListItems().add("Sub one");
        sub.getListItems().add("Sub two");
        list.getItems().add("Third item");
        second.getElements().add(list);
        Page third = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
        for (Page page : new Page[] {first, second, third}) {
            // Each page holds its own label: %%CP%% becomes that page's number and %%TP%% the
            // count of 3, giving page 1 of 3 through page 3 of 3.
            page.getElements().add(new PageNumberingLabel("page %%CP%% of %%TP%%", 0, 700, 200, 20));
            document.getPages().add(page);
        }

        String text = this.drawAndRead(document);
        // On each page the label at y 700 is read after the content at y 0, so the first label
        // follows the paragraphs and the second follows the list.
        assertInOrder(text, "Plain text, a bold run and an italic run.", "This second paragraph", "page 1 of 3",
                "1. First item", "2. Second item", "a. Sub one", "b. Sub two", "3. Third item", "page 2 of 3", "page 3 of 3");
        // The long paragraph takes several lines, none wider than the area.
        String[] lines = text.substring(text.indexOf("This second"), text.indexOf("page 1 of 3")).trim().split("\n");
        assertEquals(text, 3, lines.length);
        for (String line : lines) {
            // Measured with the same font and size as the area, every extracted line must fit in
            // 260.
            assertTrue(line, Font.getHelvetica().getTextWidth(line, 12) <= 260);
        }
        assertFalse(text.contains("Unlicensed"));
        String fonts = run("pdffonts", new File(this.folder.getRoot(), "doc.pdf").getPath());
        // The space after Helvetica-Bold stops Helvetica-BoldOblique from passing the bold check
        // on its own, so the bold and italic runs must each bring their own face.
        assertTrue(fonts, fonts.contains("Helvetica-Bold ") && fonts.contains("Helvetica-Oblique"));
    }

    @Test
    public void breaksLinesAtTheAreaWidth() {
        // Helvetica at 10: "Hello" is 22.78 wide, a space 2.78: two words take 48.34.
        String text = "Hello Hello Hello Hello Hello";
        // Width 50 holds two words (48.34) but not three (3 × 22.78 + 2 × 2.78 = 73.90), so five
        // words make lines of 2, 2 and 1, which is 36 high at 12 a line.
        FormattedTextArea twoPerLine = new FormattedTextArea(text, 0, 0, 50, 100, FontFamily.getHelvetica(), 10, false);
        assertEquals(3 * 12f, twoPerLine.getRequiredHeight(), 0.01f);
        // 48.34 is over 48, so each word takes its own line: five lines, 60 high.
        FormattedTextArea onePerLine = new FormattedTextArea(text, 0, 0, 48, 100, FontFamily.getHelvetica(), 10, false);
        assertEquals(5 * 12f, onePerLine.getRequiredHeight(), 0.01f);
        // Height 30 holds two 12-point lines (24; a third would need 36), so three of the five
        // one-word lines overflow into a new area that needs 36.
        FormattedTextArea low = new FormattedTextArea(text, 0, 0, 48, 30, FontFamily.getHelvetica(), 10, false);
        assertTrue(low.hasOverflowText());
        assertEquals(3 * 12f, low.getOverflowFormattedTextArea().getRequiredHeight(), 0.01f);
    }

    @Test
    public void measuresAndContinuesAnAreaNotYetLaidOut() {
        // "Big" at 20 takes the first line, 24 high; each "Hello" at 10 a line of its own.
        String text = "<font size=\"20\">Big</font> Hello Hello Hello";
        Font font = Font.getHelvetica();
        FormattedTextArea area = new FormattedTextArea(text, 0, 0, 48, 30, FontFamily.getHelvetica(), 10, false);
        assertEquals(font.getBaseLine(20, font.getDefaultLeading(20)), area.getFirstLineOffset(), 0.01f);
        // The source holds only the 24-high Big line in its height 30, since adding a 12-high line
        // would make 36, so the continuation gets the three Hello lines.
        FormattedTextArea next = new FormattedTextArea(new FormattedTextArea(text, 0, 0, 48, 30, FontFamily.getHelvetica(), 10, false), 100);
        assertEquals(3 * 12f, next.getRequiredHeight(), 0.01f);
        // The continuation starts at the first "Hello".
        assertEquals(font.getBaseLine(10, font.getDefaultLeading(10)), next.getFirstLineOffset(), 0.01f);
    }

    @Test
    public void numbersListsInEachStyle() throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
        NumberingStyle[] styles = {NumberingStyle.NUMERIC, NumberingStyle.ALPHABETIC_LOWER_CASE, NumberingStyle.ALPHABETIC_UPPER_CASE,
            NumberingStyle.ROMAN_LOWER_CASE, NumberingStyle.ROMAN_UPPER_CASE};
        for (int s = 0; s < styles.length; s++) {
            // Each list starts 120 below the previous one and is 110 high; s in the item text ties
            // each number to its list.
            OrderedList list = new OrderedList(0, s * 120, 300, 110, Font.getHelvetica(), 12, styles[s]);
            for (int i = 1; i <= 4; i++) {
                list.getItems().add("Style " + s + " item " + i);
            }
            page.getElements().add(list);
        }
        document.getPages().add(page);
        String text = this.drawAndRead(document);
        String[][] numbers = {{"1.", "2.", "3.", "4."}, {"a.", "b.", "c.", "d."}, {"A.", "B.", "C.", "D."},
            {"i.", "ii.", "iii.", "iv."}, {"I.", "II.", "III.", "IV."}};
        for (int s = 0; s < styles.length; s++) {
            for (int i = 0; i < 4; i++) {
                // Every marker is searched for from the start of the text, so the order in which
                // pdftotext reads the five lists does not matter.
                assertInOrder(text, numbers[s][i] + " Style " + s + " item " + (i + 1));
            }
        }
    }

    @Test
    public void leavesUnknownTokensAsTheyAre() throws Exception {
        Document document = new Document();
        for (int i = 0; i < 2; i++) {
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
            // There are two pages so that CP changes: page 1 gives i and 1, page 2 gives ii and 2,
            // and TP(A), with a count of 2, gives B on both.
            page.getElements().add(new PageNumberingLabel("%%XY%% sheet %%CP(i)%% of %%TP(A)%%, %%CP(q)%%", 0, 0, 400, 20));
            page.getElements().add(new PageNumberingLabel("sheet %%CP(i", 0, 30, 400, 20));
            document.getPages().add(page);
        }
        String text = this.drawAndRead(document);
        // An unknown or unfinished token stays as text; an unknown style letter writes digits.
        assertInOrder(text, "%%XY%% sheet i of B, 1", "sheet %%CP(i", "%%XY%% sheet ii of B, 2");
    }
}
