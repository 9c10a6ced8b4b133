/*
 * Builds combo and list boxes on A4 pages, draws each document to a temporary form.pdf, and then
 * inspects the file with external tools: qpdf for structure checks, its JSON AcroForm view and raw
 * object dumps, and pdftoppm for a 72 dpi raster whose pixels are sampled. Each test draws through
 * the draw helper, which adds the page and sets the form's NeedAppearances flag before writing.
 * The asserted field flags are the PDF choice-field bits: 0x20000 marks a combo box and 0x200000
 * marks multiple selection.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.RgbColor;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws combo and list boxes as a caller would and reads the form back with qpdf and poppler.
 * The library's own appearance streams cannot be drawn in this tree (FormFieldWriter's encoding
 * name and appearance dictionary keys are blank strings), so the documents ask the viewer to
 * make the appearances (NeedAppearances).
 */
public class FormFieldTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call writes to the same form.pdf in the rule's folder, so a later draw in one test
     * replaces the earlier file.
     */
    private File draw(Document document, Page page) {
        document.getPages().add(page);
        document.getForm().setNeedsAppearances(true);
        File file = new File(this.folder.getRoot(), "form.pdf");
        document.draw(file.getPath());
        return file;
    }

    // The fields qpdf finds in the document's AcroForm.
    private static JSONArray fields(File file) throws Exception {
        // The --json-key option limits qpdf's JSON to the acroform section; a file without a form
        // fails on the hasacroform check below.
        JSONObject acroForm = new JSONObject(run("qpdf", "--json", "--json-key=acroform", file.getPath())).getJSONObject("acroform");
        assertTrue(acroForm.getBoolean("hasacroform"));
        return acroForm.getJSONArray("fields");
    }

    private static ComboBox comboBox(String name, float y) {
        // Items go in as Red, Green and Blue with Green selected, and the tests read Green back as
        // the field's value.
        ComboBox comboBox = new ComboBox(name, 20, y, 150, 24);
        comboBox.getItems().add("Red");
        comboBox.getItems().add("Green").setSelected(true);
        comboBox.getItems().add("Blue");
        return comboBox;
    }

    @Test
    public void drawsComboAndListBoxWithItemsSelectionBorderAndColours() throws Exception {
        // A 10 point margin shifts every element by 10, and at 72 dpi one point is one pixel,
        // which is how the pixel coordinates below follow from element positions.
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 10f);
        ComboBox comboBox = comboBox("colour", 20);
        comboBox.setBackgroundColor(new RgbColor(1f, 1f, 0.6f));
        comboBox.setBorderColor(new RgbColor(0f, 0f, 1f));
        comboBox.setBorderStyle(new BorderStyle(2, 'S'));
        comboBox.setFontSize(12);
        page.getElements().add(comboBox);
        ListBox listBox = new ListBox("size", 20, 80, 150, 80);
        listBox.getItems().add("Small");
        // Medium gets the export value M, so the field's value is M rather than the shown text.
        listBox.getItems().add("Medium", "M").setSelected(true);
        listBox.getItems().add("Large");
        listBox.setBackgroundColor(new RgbColor(0.8f, 1f, 0.8f));
        listBox.setBorderColor(new RgbColor(1f, 0f, 0f));
        listBox.setBorderStyle(new BorderStyle(1, 'S'));
        listBox.setFontSize(12);
        page.getElements().add(listBox);
        File file = this.draw(new Document(), page);

        run("qpdf", "--check", file.getPath());
        JSONArray fields = fields(file);
        assertEquals(2, fields.length());
        JSONObject combo = fields.getJSONObject(0);
        assertEquals("colour", combo.getString("fullname"));
        assertEquals("/Ch", combo.getString("fieldtype"));
        // Only the combo flag (bit 18, 0x20000) is set, while the list box below has no flags at
        // all.
        assertEquals(0x20000, combo.getInt("fieldflags"));
        assertEquals("[\"Red\",\"Green\",\"Blue\"]", combo.getJSONArray("choices").toString());
        assertEquals("u:Green", combo.getString("value"));
        JSONObject list = fields.getJSONObject(1);
        assertEquals("size", list.getString("fullname"));
        assertEquals(0, list.getInt("fieldflags"));
        assertEquals("u:M", list.getString("value"));

        run("pdftoppm", "-r", "72", "-png", "-singlefile", file.getPath(), new File(this.folder.getRoot(), "page").getPath());
        // With -singlefile, pdftoppm writes page.png without a page-number suffix.
        BufferedImage page1 = ImageIO.read(new File(this.folder.getRoot(), "page.png"));
        // The combo box spans (30, 30)-(180, 54) from the page's top left corner, the list box (30, 90)-(180, 170).
        assertEquals(0xFFFF99, page1.getRGB(170, 42) & 0xFFFFFF);
        // The 2 point border starts at x 30, so x 31 lies on the blue stroke; the fill checked
        // above is 1, 1, 0.6 times 255, that is 0xFF, 0xFF, 0x99.
        assertEquals(0x0000FF, page1.getRGB(31, 42) & 0xFFFFFF);
        // More than 20 dark pixels in the combo's left text area show that the selected item's
        // text was drawn.
        assertTrue(count(page1, 33, 34, 90, 52, false) > 20);
        // 0.8, 1, 0.8 times 255 gives 204, 255, 204, that is 0xCCFFCC, sampled near the list box's
        // lower right.
        assertEquals(0xCCFFCC, page1.getRGB(170, 160) & 0xFFFFFF);
        // A 1 point red border at x 30, halfway down the list box.
        assertEquals(0xFF0000, page1.getRGB(30, 130) & 0xFFFFFF);
        // Small, Medium (selected: white on black) and Large, a line each.
        assertTrue(count(page1, 33, 92, 90, 104, false) > 20);
        // The selected Medium row is filled black across its width, so even x 170, past any text,
        // is black.
        assertEquals(0x000000, page1.getRGB(170, 112) & 0xFFFFFF);
        // White glyph pixels inside the black row carry the selected item's text.
        assertTrue(count(page1, 33, 107, 90, 117, true) > 20);
        assertTrue(count(page1, 33, 120, 90, 132, false) > 20);
        // Just above the selected row the list's own background shows, so the highlight covers
        // only Medium's line.
        assertEquals(0xCCFFCC, page1.getRGB(170, 104) & 0xFFFFFF);
    }

    // Counts the dark (or white) pixels of a box.
    private static int count(BufferedImage image, int left, int top, int right, int bottom, boolean white) {
        int count = 0;
        // Right and bottom are exclusive bounds.
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int rgb = image.getRGB(x, y);
                // Channel sums run from 0 to 765; a pixel counts as dark below 200 and as white
                // above 700, so 0x333333 (sum 153) is dark and 0xF0F0F0 (sum 720) is white.
                int sum = (rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255);
                count += white ? (sum > 700 ? 1 : 0) : (sum < 200 ? 1 : 0);
            }
        }
        return count;
    }

    @Test
    public void listBoxWithSeveralItemsSelectedNeedsMultipleSelection() throws Exception {
        ListBox listBox = new ListBox("sizes", 20, 20, 150, 60);
        listBox.getItems().add("Small");
        listBox.getItems().add("Medium").setSelected(true);
        listBox.getItems().add("Large", "L").setSelected(true);
        // Multiple selection lets two selected items be written; the second half of the test turns
        // it off and expects drawing to fail.
        listBox.setMultiSelect(true);
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 10f);
        page.getElements().add(listBox);
        File file = this.draw(new Document(), page);
        run("qpdf", "--check", file.getPath());
        JSONObject field = fields(file).getJSONObject(0);
        // 0x200000 is the MultiSelect bit alone, with no combo flag.
        assertEquals(0x200000, field.getInt("fieldflags"));
        // Medium has no export value, so its text stands for it, while Large contributes its
        // export value L.
        assertEquals("[\"u:Medium\",\"u:L\"]", field.getJSONArray("value").toString());
        // qpdf names objects as number, generation and R; the first token is the object number
        // that --show-object takes.
        String dictionary = run("qpdf", "--show-object=" + field.getString("object").split(" ")[0], file.getPath());
        // /I holds the zero-based indexes of the selected items, so Medium is 1 and Large is 2.
        assertTrue(dictionary, dictionary.contains("/I [ 1 2 ]"));

        listBox.setMultiSelect(false);
        Page single = new Page(PageSize.A4, PageOrientation.PORTRAIT, 10f);
        single.getElements().add(listBox);
        try {
            // Drawing must throw GeneratorException; returning normally reaches the
            // AssertionError, which the catch does not swallow.
            this.draw(new Document(), single);
            throw new AssertionError("a list box without multiple selection drew two selected items");
        } catch (GeneratorException expected) {
        }
    }

    @Test
    public void fieldNameUsedTwiceMakesOneFieldWithTwoWidgets() throws Exception {
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 10f);
        page.getElements().add(comboBox("colour", 20));
        // The same name and items at y 60 produce a second widget that the writer joins to the
        // first under one field.
        page.getElements().add(comboBox("colour", 60));
        File file = this.draw(new Document(), page);
        run("qpdf", "--check", file.getPath());
        JSONArray fields = fields(file);
        assertEquals(2, fields.length());
        for (int i = 0; i < 2; i++) {
            JSONObject widget = fields.getJSONObject(i);
            assertEquals("colour", widget.getString("fullname"));
            assertEquals("u:Green", widget.getString("value"));
            // Both widgets must point to the first widget's parent.
            assertEquals(fields.getJSONObject(0).getString("parent"), widget.getString("parent"));
        }
        // The form has one field, the parent: it holds the name and the value, its two widgets neither.
        String parent = fields.getJSONObject(0).getString("parent");
        // The regex keeps only the object number after /Root in the trailer, which is the
        // catalog's number.
        String root = run("qpdf", "--show-object=trailer", file.getPath()).replaceAll("(?s).*/Root (\\d+) 0 R.*", "$1");
        String catalog = run("qpdf", "--show-object=" + root, file.getPath());
        // The test expects the AcroForm inline in the catalog, with /Fields listing only the
        // parent and not the widgets.
        assertTrue(catalog, catalog.contains("/Fields [ " + parent + " ]"));
        String field = run("qpdf", "--show-object=" + parent.split(" ")[0], file.getPath());
        assertTrue(field, field.contains("/T (colour)") && field.contains("/V (Green)") && field.contains("/Kids [ "));
        for (int i = 0; i < 2; i++) {
            String widget = run("qpdf", "--show-object=" + fields.getJSONObject(i).getString("object").split(" ")[0], file.getPath());
            // The trailing space in "/T " and "/V " keeps keys such as /Type from matching.
            assertTrue(widget, widget.contains("/Parent " + parent) && !widget.contains("/T ") && !widget.contains("/V "));
        }
    }
}
