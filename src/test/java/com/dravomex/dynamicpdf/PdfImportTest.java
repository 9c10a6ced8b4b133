/*
 * Builds PDF inputs in three ways and checks what the library does with them. Some are drawn by
 * the library's Document, some are rewritten by the qpdf command (object streams, RC4 or AES
 * encryption) and some are assembled byte by byte with their offsets computed here. Each input is
 * opened with PdfDocument, and its pages are imported through ImportedPage or appended through
 * MergeDocument. Every output is then checked by running qpdf, pdftotext, pdfinfo, pdfimages or
 * pdftoppm through Commands.run. The static JSON helpers walk qpdf's JSON output to reach objects,
 * page annotations, the structure parent tree and form fields.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.merger.Bookmark;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;
import com.dravomex.dynamicpdf.merger.BookmarkReader;
import com.dravomex.dynamicpdf.merger.FileStreamReader;
import com.dravomex.dynamicpdf.merger.ImportedPage;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.MergerException;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfEntry;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens PDF files (the library's own, qpdf's rewrites of them and a hand-written one), imports
 * and appends their pages, and checks the results with qpdf and poppler.
 */
public class PdfImportTest {
    /**
     * A fresh temporary folder is made for each test method, and path() resolves every file name
     * against its root, so fixed names such as source.pdf or imported.pdf are shared and
     * overwritten only within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String path(String name) {
        return new File(this.folder.getRoot(), name).getPath();
    }

    // A document of the library with two pages of text and a GIF picture on the first, tagged or not.
    private String source(boolean tagged) throws Exception {
        Document document = new Document();
        if (tagged) {
            document.setTag(new TagOptions());
        }
        // The labels 'Source page 1' and 'Source page 2' are what importAndAppend later uses to
        // check page order and placement.
        for (int i = 1; i <= 2; i++) {
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
            page.getElements().add(new Label("Source page " + i, 0, 0, 400, 20, Font.getHelvetica(), 12, TextAlign.LEFT));
            document.getPages().add(page);
        }
        // A 30 by 20 indexed image; importAndAppend looks for exactly this width and height in the
        // pdfimages listing to prove the picture survived.
        BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_BYTE_INDEXED);
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", gif);
        // Page index 0 is page 1; the picture sits at y 40, below the label at y 0.
        document.getPages().getPage(0).getElements().add(new Image(gif.toByteArray(), 0, 40));
        // The output always goes to source.pdf, so a second call in the same test replaces the
        // first file.
        document.draw(this.path("source.pdf"));
        return this.path("source.pdf");
    }

    private String source() throws Exception {
        // The untagged variant used by most tests.
        return this.source(false);
    }

    // Imports page 1 by its PdfPage and page 2 by file name, appends both with a label over the first.
    private void importAndAppend(PdfDocument pdf, String file) throws Exception {
        Document imported = new Document();
        // Page 1 reuses the opened PdfDocument while page 2 is read again by file name, so both
        // import routes are exercised; for encrypted inputs callers pass the unencrypted source as
        // file, so page 2 is always read from a plain file.
        imported.getPages().add(new ImportedPage(pdf.getPage(1)));
        imported.getPages().add(new ImportedPage(file, 2));
        imported.draw(this.path("imported.pdf"));
        run("qpdf", "--check", this.path("imported.pdf"));
        String text = run("pdftotext", this.path("imported.pdf"), "-");
        // Order is checked by position in the extracted text: page 1's label must come before page
        // 2's.
        assertTrue(text, text.indexOf("Source page 1") < text.indexOf("Source page 2"));
        // These are the width and height columns of the pdfimages listing for the 30 by 20 GIF.
        assertTrue(run("pdfimages", "-list", this.path("imported.pdf")).contains(" 30    20 "));
        // Imported content asks for more than the free level: the pages carry the unlicensed mark.
        assertTrue(text, text.contains("Unlicensed copy"));

        MergeDocument merged = new MergeDocument();
        // Both source pages are appended; the label then goes on merged page index 0 only.
        merged.append(pdf);
        merged.getPages().getPage(0).getElements().add(new Label("Appended label", 0, 100, 400, 20, Font.getHelveticaBold(), 14, TextAlign.LEFT));
        merged.draw(this.path("merged.pdf"));
        run("qpdf", "--check", this.path("merged.pdf"));
        // The -f and -l options limit extraction to one page, so the label's presence on page 1
        // and its absence on page 2 are checked separately.
        text = run("pdftotext", "-f", "1", "-l", "1", this.path("merged.pdf"), "-");
        assertTrue(text, text.contains("Source page 1") && text.contains("Appended label"));
        text = run("pdftotext", "-f", "2", "-l", "2", this.path("merged.pdf"), "-");
        assertTrue(text, text.contains("Source page 2") && !text.contains("Appended label"));
    }

    // A file of hand-written objects (numbered from 1, the first the catalog), its offsets counted here.
    private String write(String name, String... objects) throws Exception {
        // Offsets count from the first byte of the file, so the 9-character header shifts them
        // all; the first object starts at offset 9.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        ArrayList<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended; since every character becomes one
            // ISO-8859-1 byte, the builder's length equals the byte offset.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The subsection starts at object 0 with objects.length + 1 entries, and entry 0 is the
        // head of the free list with generation 65535.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is exactly 20 bytes: a 10-digit offset, a space, a 5-digit generation, a
            // space, 'n', a space and a newline, as the table format needs.
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        // startxref holds the offset of the 'xref' keyword, taken before the table was written;
        // /Root 1 0 R is why the first object must be the catalog.
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        Files.write(new File(this.path(name)).toPath(), pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        // A malformed hand-written file is caught here, before any test relies on it.
        run("qpdf", "--check", this.path(name));
        return this.path(name);
    }

    private static String stream(String entries, String content) {
        // The length is the content's character count, which equals its byte count only because
        // the contents are plain ASCII written as ISO-8859-1; the newline before endstream is not
        // counted.
        return "<< " + entries + " /Length " + content.length() + " >>\nstream\n" + content + "\nendstream";
    }

    // A file with a two-level outline and bookmark colour and style.
    private String outlined() throws Exception {
        // The outline /Count 3 covers both chapters plus the open Section 1.1 under Chapter one;
        // Chapter two's /C [1 0 0] and /F 2 are what the test expects back as red and
        // TextStyle.BOLD.
        return this.write("outlined.pdf",
            "<< /Type /Catalog /Pages 2 0 R /Outlines 4 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Resources << /Font << /F1 8 0 R >> >> /Contents 9 0 R >>",
            "<< /Type /Outlines /First 5 0 R /Last 6 0 R /Count 3 >>",
            "<< /Title (Chapter one) /Parent 4 0 R /Next 6 0 R /First 7 0 R /Last 7 0 R /Count 1 /Dest [3 0 R /Fit] >>",
            "<< /Title (Chapter two) /Parent 4 0 R /Prev 5 0 R /Dest [3 0 R /Fit] /C [1 0 0] /F 2 >>",
            "<< /Title (Section 1.1) /Parent 5 0 R /Dest [3 0 R /Fit] >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            stream("", "BT /F1 12 Tf 20 100 Td (Hand written page) Tj ET"));
    }

    // A page with a text field, a check box that is on, a radio group of two widgets (the second on) and a link.
    private String formSource() throws Exception {
        // This is the shared start of the 16 by 16 button appearances: object 8 fills a 12 by 12
        // square in black, and object 11 only strokes an outline.
        String box = "/Type /XObject /Subtype /Form /BBox [0 0 16 16]";
        // Objects 5, 6 and 12 are the fields, 13 and 14 are radio kids with only /Parent and
        // appearances, and 10 is a link that is not a field; the parent's /V /South matches /AS
        // /South on object 14, so the second radio widget is the one that is on.
        return this.write("form.pdf",
            "<< /Type /Catalog /Pages 2 0 R /AcroForm << /Fields [5 0 R 6 0 R 12 0 R] /DA (/Helv 0 Tf 0 g) /DR << /Font << /Helv 9 0 R >> >> >> >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 300] /Contents 4 0 R /Resources << /Font << /F1 9 0 R >> >> /Annots [5 0 R 6 0 R 10 0 R 13 0 R 14 0 R] >>",
            stream("", "BT /F1 14 Tf 20 260 Td (Delivery note 88) Tj ET"),
            "<< /Type /Annot /Subtype /Widget /FT /Tx /T (carrier) /V (Ferry North) /DA (/Helv 10 Tf 0 g) /Rect [20 200 220 222] /F 4 /P 3 0 R /AP << /N 7 0 R >> >>",
            "<< /Type /Annot /Subtype /Widget /FT /Btn /T (signed) /V /Yes /AS /Yes /Rect [20 160 36 176] /F 4 /P 3 0 R /AP << /N << /Yes 8 0 R /Off 11 0 R >> >> >>",
            stream("/Type /XObject /Subtype /Form /BBox [0 0 200 22] /Resources << /Font << /Helv 9 0 R >> >>", "/Tx BMC BT /Helv 10 Tf 0 g 2 6 Td (Ferry North) Tj ET EMC"),
            stream(box, "0 g 2 2 12 12 re f"),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Type /Annot /Subtype /Link /Rect [20 100 200 120] /Border [0 0 1] /A << /S /URI /URI (http://localhost/notes) >> >>",
            stream(box, "0 G 1 1 14 14 re S"),
            "<< /FT /Btn /Ff 49152 /T (route) /V /South /Kids [13 0 R 14 0 R] >>",
            "<< /Type /Annot /Subtype /Widget /Parent 12 0 R /Rect [240 160 256 176] /F 4 /P 3 0 R /AS /Off /AP << /N << /North 8 0 R /Off 11 0 R >> >> >>",
            "<< /Type /Annot /Subtype /Widget /Parent 12 0 R /Rect [280 160 296 176] /F 4 /P 3 0 R /AS /South /AP << /N << /South 8 0 R /Off 11 0 R >> >> >>");
    }

    // The form page imported by ImportedPage and appended by MergeDocument, its form flattened or kept.
    private String[] importForm(boolean flatten) throws Exception {
        String source = this.formSource();
        Document imported = new Document();
        // The same source is read two ways: ImportedPage by file name, and MergeDocument through a
        // PdfDocument.
        imported.getPages().add(new ImportedPage(source, 1));
        MergeDocument merged = new MergeDocument();
        merged.append(new PdfDocument(source));
        // Both are handled as Document here, so flattening and drawing share one loop; the two
        // arrays pair each document with its output file by index.
        Document[] documents = {imported, merged};
        String[] files = {this.path("form-imported.pdf"), this.path("form-merged.pdf")};
        for (int i = 0; i < files.length; i++) {
            if (flatten) {
                // The options are set before draw, which produces the output.
                documents[i].setFormFlattening(new FormFlatteningOptions());
            }
            documents[i].draw(files[i]);
            run("qpdf", "--check", files[i]);
        }
        // The imported file comes first and the merged file second.
        return files;
    }

    // The objects of a file, as qpdf gives them.
    private static JSONObject objects(String file) throws Exception {
        // With --json-key=qpdf, qpdf returns an array whose element at index 1 maps keys such as
        // 'obj:5 0 R' and 'trailer' to their objects.
        return new JSONObject(run("qpdf", "--json", "--json-key=qpdf", file)).getJSONArray("qpdf").getJSONObject(1);
    }

    private static JSONObject object(JSONObject objects, String reference) throws Exception {
        // The reference uses qpdf's 'N G R' form, so '5 0 R' is looked up as 'obj:5 0 R', and its
        // dictionary sits under 'value'.
        return objects.getJSONObject("obj:" + reference).getJSONObject("value");
    }

    // The annotations of a file's first page.
    private static JSONArray annotations(String file) throws Exception {
        // The pages JSON lists the pages in order, each with its object reference; index 0 is the
        // first page.
        String page = new JSONObject(run("qpdf", "--json", "--json-key=pages", file)).getJSONArray("pages").getJSONObject(0).getString("object");
        // getJSONArray throws when /Annots is absent, which fails the test.
        return object(objects(file), page).getJSONArray("/Annots");
    }

    @Test
    public void importsAndAppendsPagesOfOwnQpdfAndEncryptedFiles() throws Exception {
        String source = this.source();
        this.importAndAppend(new PdfDocument(source), source);

        String streams = this.path("streams.pdf");
        // This moves objects into compressed object streams, found through a cross-reference
        // stream rather than a table.
        run("qpdf", "--object-streams=generate", source, streams);
        this.importAndAppend(new PdfDocument(streams), streams);

        // RC4 with 40 and 128 bit keys, opened with the user and with the owner password.
        for (String bits : new String[] {"40", "128"}) {
            String encrypted = this.path("rc4-" + bits + ".pdf");
            if (bits.equals("40")) {
                // RC4 needs --allow-weak-crypto; a 40-bit key is always RC4, while for 128 bits
                // --use-aes=n selects RC4 over AES.
                run("qpdf", "--allow-weak-crypto", "--encrypt", "reader", "owner", bits, "--", source, encrypted);
            } else {
                run("qpdf", "--allow-weak-crypto", "--encrypt", "reader", "owner", bits, "--use-aes=n", "--", source, encrypted);
            }
            // Each file is opened once with each password, and the by-name import inside
            // importAndAppend reads the unencrypted source.
            this.importAndAppend(new PdfDocument(encrypted, "reader"), source);
            this.importAndAppend(new PdfDocument(encrypted, "owner"), source);
        }
        // AES sources (crypt filters AESV2, AESV3) are refused: the filter names the handler
        // compares with are hidden strings, blank in this tree.
        run("qpdf", "--encrypt", "reader", "owner", "256", "--", source, this.path("aes.pdf"));
        try {
            // The constructor must throw MergerException; fail() is reached only if it returns.
            new PdfDocument(this.path("aes.pdf"), "reader");
            fail("AES source opened");
        } catch (MergerException expected) {
        }

        String outlined = this.outlined();
        PdfDocument pdf = new PdfDocument(outlined);
        // BookmarkReader takes a page's context and the outline root; getFirst gives Chapter one,
        // whose child is Section 1.1 and whose next is Chapter two.
        Bookmark first = new BookmarkReader(pdf.getPage(1).getContext(), pdf.getOutlines()).getFirst();
        assertEquals("Chapter one", first.getContext().getText());
        assertEquals("Section 1.1", first.getChild().getContext().getText());
        Bookmark second = first.getNext();
        assertEquals("Chapter two", second.getContext().getText());
        assertEquals(TextStyle.BOLD, second.getStyle());
        assertEquals(new RgbColor(1f, 0f, 0f), second.getColor());
        // The outline's /Last is object 6, so Chapter two ends the chain.
        assertNull(second.getNext());
        Document document = new Document();
        // A page of the hand-written file is also imported, to check that its text comes through.
        document.getPages().add(new ImportedPage(pdf.getPage(1)));
        document.draw(this.path("outlined-import.pdf"));
        run("qpdf", "--check", this.path("outlined-import.pdf"));
        assertTrue(run("pdftotext", this.path("outlined-import.pdf"), "-").contains("Hand written page"));
    }

    @Test
    public void taggedPageImportsItsStructureUnderTheNewPagesKey() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        // source(true) writes a tagged source.pdf, whose page 1 holds a paragraph and the GIF
        // figure.
        ImportedPage page = new ImportedPage(new PdfDocument(this.source(true)).getPage(1));
        page.getElements().add(new Label("Label drawn over", 0, 100, 400, 20, Font.getHelvetica(), 12, TextAlign.LEFT));
        document.getPages().add(page);
        document.draw(this.path("tagged-import.pdf"));
        run("qpdf", "--check", this.path("tagged-import.pdf"));
        // -struct-text prints the structure tree with its text; whitespace is collapsed so the
        // regular expression can match everything on one line.
        String structure = run("pdfinfo", "-struct-text", this.path("tagged-import.pdf")).replaceAll("\\s+", " ");
        // The source's paragraph and figure, then the label's own paragraph (its marked-content id follows theirs).
        assertTrue(structure, structure.matches(".*P \\(block\\) \"Source page 1\" Figure \"\" P \\(block\\):[^\"]*\"Label drawn over\".*"));

        // A tagged text field: its Form element comes in holding the widget, which takes a key of its own.
        String source = this.write("tagged-form.pdf",
            "<< /Type /Catalog /Pages 2 0 R /MarkInfo << /Marked true >> /StructTreeRoot 8 0 R /AcroForm << /Fields [5 0 R] >> >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 300] /Contents 4 0 R /Resources << /Font << /F1 7 0 R >> >> /Annots [5 0 R] /StructParents 0 /Tabs /S >>",
            stream("", "/P << /MCID 0 >> BDC BT /F1 14 Tf 20 260 Td (Delivery note 88) Tj ET EMC"),
            "<< /Type /Annot /Subtype /Widget /FT /Tx /T (carrier) /V (Ferry North) /Rect [20 200 220 222] /F 4 /P 3 0 R /AP << /N 6 0 R >> /StructParent 1 >>",
            stream("/Type /XObject /Subtype /Form /BBox [0 0 200 22]", "/Tx BMC BT /F1 10 Tf 2 6 Td (Ferry North) Tj ET EMC"),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Type /StructTreeRoot /K 9 0 R /ParentTree 12 0 R /ParentTreeNextKey 2 >>",
            "<< /Type /StructElem /S /Document /P 8 0 R /K [10 0 R 11 0 R] >>",
            "<< /Type /StructElem /S /P /P 9 0 R /Pg 3 0 R /K 0 >>",
            "<< /Type /StructElem /S /Form /P 9 0 R /K << /Type /OBJR /Obj 5 0 R /Pg 3 0 R >> >>",
            "<< /Nums [0 [10 0 R] 1 11 0 R] >>");
        // In the second source the parent tree maps key 0 to the array holding the paragraph
        // (object 10) and key 1 to the Form element (object 11) for the widget's /StructParent 1;
        // /ParentTreeNextKey is 2.
        document = new Document();
        document.setTag(new TagOptions());
        page = new ImportedPage(source, 1);
        page.getElements().add(new Label("Label drawn over", 0, 100, 300, 20, Font.getHelvetica(), 12, TextAlign.LEFT));
        document.getPages().add(page);
        document.draw(this.path("tagged-form-import.pdf"));
        run("qpdf", "--check", this.path("tagged-form-import.pdf"));
        // -struct prints element types and object references, which lets the widget's object
        // number be captured.
        structure = run("pdfinfo", "-struct", this.path("tagged-form-import.pdf")).replaceAll("\\s+", " ");
        // The pattern captures the object number after 'Form Object' and then requires the label's
        // own paragraph to follow.
        Matcher form = Pattern.compile("Document P \\(block\\) Form Object (\\d+) 0 P \\(block\\):.*").matcher(structure);
        assertTrue(structure, form.find());
        String widget = form.group(1) + " 0 R";
        // The captured reference must be the page's first annotation, tying the Form element to
        // the imported widget.
        assertEquals(widget, annotations(this.path("tagged-form-import.pdf")).getString(0));
        JSONObject objects = objects(this.path("tagged-form-import.pdf"));
        // The widget's key in the output's parent tree; /Nums is searched for it to find the
        // element that points back.
        int key = object(objects, widget).getInt("/StructParent");
        JSONObject root = object(objects, objects.getJSONObject("trailer").getJSONObject("value").getString("/Root"));
        JSONArray nums = object(objects, object(objects, root.getString("/StructTreeRoot")).getString("/ParentTree")).getJSONArray("/Nums");
        String element = null;
        // /Nums alternates keys and values, so stepping by 2 reads a key at i and its value at i +
        // 1; if a key appeared twice, the last match would win.
        for (int i = 0; i < nums.length(); i += 2) {
            if (nums.getInt(i) == key) {
                element = nums.getString(i + 1);
            }
        }
        // If no key matched, element stays null and the lookup of 'obj:null' throws, failing the
        // test.
        assertEquals("/Form", object(objects, element).getString("/S"));
    }

    @Test
    public void importedFormFieldsAreFieldsOfTheNewForm() throws Exception {
        // With flatten false, the form is kept in both the imported and the merged file.
        for (String file : this.importForm(false)) {
            // qpdf's acroform JSON lists each terminal field with its full name, type, value, page
            // number and object.
            JSONArray fields = new JSONObject(run("qpdf", "--json", "--json-key=acroform", file)).getJSONObject("acroform").getJSONArray("fields");
            String annotations = annotations(file).toString();
            StringBuilder found = new StringBuilder();
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                found.append(field.getString("fullname")).append(' ').append(field.getString("fieldtype")).append(' ')
                        .append(field.getString("value")).append(' ').append(field.getInt("pageposfrom1")).append("; ");
                // The field (a radio button: the parent's kid) is the widget the page holds.
                assertTrue(file + " " + field + " " + annotations, annotations.contains("\"" + field.getString("object") + "\""));
            }
            // Each radio kid is listed as its own entry carrying the parent's name and value, so
            // route appears twice; the 'u:' prefix is how qpdf's JSON marks a text string.
            assertEquals(file, "carrier /Tx u:Ferry North 1; signed /Btn /Yes 1; route /Btn /South 1; route /Btn /South 1; ", found.toString());
        }
    }

    @Test
    public void flattenedFormIsDrawnOntoThePageAndLeavesOnlyOtherAnnotations() throws Exception {
        for (String file : this.importForm(true)) {
            JSONArray annotations = annotations(file);
            // Only the link survives; all four widgets must be gone from /Annots.
            assertEquals(file, 1, annotations.length());
            assertEquals("/Link", object(objects(file), annotations.getString(0)).getString("/Subtype"));
            // hasacroform is false once the catalog carries no form.
            assertFalse(new JSONObject(run("qpdf", "--json", "--json-key=acroform", file)).getJSONObject("acroform").getBoolean("hasacroform"));
            // The text field's appearance is drawn into the page content, so its value can be
            // extracted as text.
            assertTrue(run("pdftotext", file, "-").contains("Ferry North"));
            // At 72 dpi one pixel is one point, and -singlefile writes flat.png without a page
            // number in its name.
            run("pdftoppm", "-r", "72", "-png", "-singlefile", file, this.path("flat"));
            BufferedImage page = ImageIO.read(new File(this.path("flat.png")));
            // The check box and the second radio button filled, the first radio button empty (y = 300 - 168).
            assertEquals(0, page.getRGB(28, 132) & 0xFFFFFF);
            // x 248 is the centre of the first radio widget's Rect, from 240 to 256; it is off, so
            // it shows only the outline and its centre stays white.
            assertEquals(0xFFFFFF, page.getRGB(248, 132) & 0xFFFFFF);
            assertEquals(0, page.getRGB(288, 132) & 0xFFFFFF);
        }
    }

    @Test
    public void widgetWrittenInsideTheAnnotationArrayIsImported() throws Exception {
        // The widget is a direct dictionary inside /Annots, with no object number, no /P and no
        // appearance.
        String source = this.write("direct-widget.pdf",
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Annots [<< /Type /Annot /Subtype /Widget /FT /Tx /T (remark) /Rect [20 100 200 120] >>] >>");
        Document imported = new Document();
        imported.getPages().add(new ImportedPage(source, 1));
        imported.draw(this.path("direct-widget-imported.pdf"));
        run("qpdf", "--check", this.path("direct-widget-imported.pdf"));
        // Exactly one annotation is carried over.
        assertEquals(1, annotations(this.path("direct-widget-imported.pdf")).length());
    }

    @Test
    public void readsXrefTableXrefStreamAndObjectStream() throws Exception {
        String source = this.source();
        String streams = this.path("streams.pdf");
        run("qpdf", "--object-streams=generate", source, streams);
        // The pages of qpdf's file are in an object stream, found through a cross-reference stream.
        assertTrue(run("qpdf", "--show-xref", streams).contains("compressed; stream ="));
        for (String file : new String[] {source, streams}) {
            PdfDocument pdf = new PdfDocument(file);
            // isRebuilt false means the offsets were read from the table or stream rather than
            // recovered by scanning.
            assertFalse(pdf.getXrefTable().isRebuilt());
            assertEquals(2, pdf.getPageCount());
            // A4 is 595 points wide, and the width is checked exactly with a delta of 0.
            assertEquals(595f, pdf.getPage(2).getDimensions().getWidth(), 0f);
        }
    }

    // Imports the page of a file of hand-written objects found through a cross-reference stream (W [1 2 1])
    // whose rows are run through a predictor: 2 (TIFF: each byte less the one before it) or 13 (PNG: each row
    // led by filter type 3, each byte less the mean of the byte before it and the one above it).
    private void importsPageThroughXrefStream(int predictor) throws Exception {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            stream("", "BT /F1 12 Tf 20 100 Td (Page found through the cross-reference stream) Tj ET")};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write("%PDF-1.5\n".getBytes(StandardCharsets.ISO_8859_1));
        // There is one row for each object from 0 to 5 plus the xref stream itself as object 6,
        // giving objects.length + 2 = 7 rows, which matches /Size.
        int[][] rows = new int[objects.length + 2][];
        // Row 0 is the free entry: type 0, next free object 0, and generation 255 in one byte.
        rows[0] = new int[] {0, 0, 0, 255};
        for (int i = 0; i <= objects.length; i++) {
            // Type 1 rows store the offset in two big-endian bytes, so offsets must stay below
            // 65536; the last pass, with i equal to objects.length, records where the xref stream
            // object will start, since nothing is written after it.
            rows[i + 1] = new int[] {1, pdf.size() >> 8, pdf.size() & 0xFF, 0};
            if (i < objects.length) {
                pdf.write((i + 1 + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] above = new int[4];
        for (int[] row : rows) {
            // PNG predictors (10 and up) lead each row with a filter byte; 13 - 10 gives type 3,
            // Average.
            if (predictor > 10) {
                data.write(predictor - 10);
            }
            for (int x = 0; x < 4; x++) {
                // The byte to the left of the first column counts as 0 for both predictors.
                int left = x == 0 ? 0 : row[x - 1];
                // write keeps only the low 8 bits, so negative differences wrap modulo 256; for
                // example, the row {1, 0, 9, 0} under predictor 2 becomes 1, 255, 9, 247.
                data.write(row[x] - (predictor == 2 ? left : (left + above[x]) / 2));
            }
            // The previous raw row becomes the row above; for row 0, above is all zeros.
            above = row;
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // Closing the deflater flushes the last compressed block before packed is measured.
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(data.toByteArray());
        }
        int xref = pdf.size();
        // /Columns 4 is the row width of 1 + 2 + 1 bytes from /W, and /Length is the compressed
        // size.
        pdf.write((objects.length + 1 + " 0 obj\n<< /Type /XRef /Size " + rows.length + " /Root 1 0 R /W [1 2 1] /Filter /FlateDecode"
                + " /DecodeParms << /Predictor " + predictor + " /Columns 4 >> /Length " + packed.size() + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
        packed.writeTo(pdf);
        // There is no trailer dictionary, because the xref stream's own dictionary carries /Root
        // and /Size.
        pdf.write(("\nendstream\nendobj\nstartxref\n" + xref + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        String file = this.path("xref-" + predictor + ".pdf");
        Files.write(new File(file).toPath(), pdf.toByteArray());
        run("qpdf", "--check", file);
        PdfDocument source = new PdfDocument(file);
        // The file must be read through the stream, not recovered by scanning.
        assertFalse(source.getXrefTable().isRebuilt());
        assertEquals(1, source.getPageCount());
        assertEquals(300f, source.getPage(1).getDimensions().getWidth(), 0f);
        Document document = new Document();
        document.getPages().add(new ImportedPage(source.getPage(1)));
        document.draw(this.path("xref-import.pdf"));
        assertTrue(run("pdftotext", this.path("xref-import.pdf"), "-").contains("Page found through the cross-reference stream"));
    }

    @Test
    public void xrefStreamRowsOfPngAverageFilterAreDecoded() throws Exception {
        this.importsPageThroughXrefStream(13);
    }

    @Test
    public void xrefStreamRowsOfTiffPredictorAreDecoded() throws Exception {
        this.importsPageThroughXrefStream(2);
    }

    @Test
    public void pageTreeRotationGivenByReferenceIsAppended() throws Exception {
        // The Pages node's /Rotate is an indirect reference to object 6, the bare number 90, so
        // the page inherits a rotation that must be resolved through the reference.
        String source = this.write("rotated.pdf",
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 /Rotate 6 0 R >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            stream("", "BT /F1 12 Tf 20 100 Td (Turned page) Tj ET"),
            "90");
        MergeDocument merged = new MergeDocument();
        merged.append(new PdfDocument(source));
        merged.draw(this.path("rotated-merged.pdf"));
        // (?s) lets .* run across the lines of pdfinfo's report.
        assertTrue(run("pdfinfo", this.path("rotated-merged.pdf")).matches("(?s).*Page rot: +90\n.*"));
    }

    @Test
    public void brokenXrefOffsetIsRebuiltFromTheObjects() throws Exception {
        String source = this.source();
        String streams = this.path("streams.pdf");
        run("qpdf", "--object-streams=generate", source, streams);
        for (String file : new String[] {source, streams}) {
            byte[] bytes = Files.readAllBytes(new File(file).toPath());
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            // The offset value starts after the 9 characters of 'startxref' and the newline that
            // follows them.
            int at = text.lastIndexOf("startxref") + 10;
            int end = text.indexOf('\n', at);
            // Adding 7 to the startxref value points it into the middle of other data, which the
            // assertion below shows makes PdfDocument rebuild its offsets by scanning the objects.
            String broken = text.substring(0, at) + (Integer.parseInt(text.substring(at, end).trim()) + 7) + text.substring(end);
            Files.write(new File(this.path("broken.pdf")).toPath(), broken.getBytes(StandardCharsets.ISO_8859_1));
            PdfDocument pdf = new PdfDocument(this.path("broken.pdf"));
            assertTrue(pdf.getXrefTable().isRebuilt());
            // The repaired document must still import and append like an intact one; page 2 is
            // read by name from the intact source.
            this.importAndAppend(pdf, source);
        }
    }

    @Test
    public void failedReadOfAFileIsItsEnd() throws Exception {
        FileInputStream stream = new FileInputStream(this.folder.newFile());
        FileStreamReader reader = new FileStreamReader(stream);
        // The stream is closed after the reader wraps it, so the next read fails; the reader must
        // report that failure as -1, the end of the stream.
        stream.close();
        assertEquals(-1, reader.read(new byte[16], 0, 16));
    }

    @Test
    public void rawBytesOfAnEncryptedStringLeaveItsTextDecrypted() throws Exception {
        String encrypted = this.path("note-rc4.pdf");
        // The plain note.pdf is encrypted with 128-bit RC4, so the page's /Note string is stored
        // encrypted in note-rc4.pdf.
        run("qpdf", "--allow-weak-crypto", "--encrypt", "reader", "owner", "128", "--use-aes=n", "--", this.write("note.pdf",
            "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Note (Handle with care) >>"), encrypted);
        PdfEntry entry = new PdfDocument(encrypted, "reader").getPage(1).getPdfObject().getEntries();
        // The loop walks the page dictionary's linked entries until it reaches the key Note.
        while (!entry.getKey().getName().equals("Note")) {
            entry = entry.getNext();
        }
        PdfString note = (PdfString) entry.getValue();
        // The raw bytes are still ciphertext, so they differ from the text, while getText returns
        // the decrypted string.
        assertFalse(new String(note.getRawBytesNoDecrypt(), StandardCharsets.ISO_8859_1).equals("Handle with care"));
        assertEquals("Handle with care", note.getText());
    }

    @Test
    public void cryptFilterSourceWithoutAStringFilterIsRefused() throws Exception {
        // Version 4 with no /StrF: its strings take the Identity filter.
        String source = this.write("no-string-filter.pdf",
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] >>",
            "<< /Filter /Standard /V 4 /R 4 /Length 128 /CF << /StdCF << /CFM /AESV2 /Length 16 >> >> /StmF /StdCF /P -4"
                + " /O <" + "00".repeat(32) + "> /U <" + "00".repeat(32) + "> >>");
        // The trailer is patched after write; only the trailer text changes length, and it comes
        // after the xref table, so every offset and startxref stay valid.
        File file = new File(source);
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        String id = "<" + "00".repeat(16) + ">";
        pdf = pdf.replace("/Root 1 0 R >>", "/Root 1 0 R /Encrypt 4 0 R /ID [" + id + " " + id + "] >>");
        Files.write(file.toPath(), pdf.getBytes(StandardCharsets.ISO_8859_1));
        try {
            // Opening must throw MergerException.
            new PdfDocument(source, "reader");
            fail("opened");
        } catch (MergerException expected) {
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String encrypted = this.path("rc4.pdf");
        run("qpdf", "--allow-weak-crypto", "--encrypt", "reader", "owner", "128", "--use-aes=n", "--", this.source(), encrypted);
        try {
            // 'guess' is neither the user nor the owner password, and the refusal message must
            // mention the password.
            new PdfDocument(encrypted, "guess");
            fail("opened with a wrong password");
        } catch (MergerException expected) {
            assertTrue(expected.getMessage().contains("password"));
        }
    }
}
