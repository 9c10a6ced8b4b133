package com.dravomex.dynamicpdf.pageelements.barcoding;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.PageElement;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws the bar codes on a page, renders it with pdftoppm and reads them back with zbarimg.
 */
public class BarCodeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File draw(PageElement... elements) {
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
        page.getElements().addAll(Arrays.asList(elements));
        document.getPages().add(page);
        File file = new File(this.folder.getRoot(), "barcodes.pdf");
        document.draw(file.getPath());
        return file;
    }

    // the symbols zbarimg reads from the page rendered at 300 dpi, sorted
    private String read(File pdf) throws Exception {
        File png = new File(this.folder.getRoot(), "page");
        run("pdftoppm", "-r", "300", "-png", "-singlefile", pdf.getPath(), png.getPath());
        String output = run("zbarimg", "-q", "--nodbus", "-Sean2.enable", "-Sean5.enable", "-Supca.enable", png.getPath() + ".png");
        return String.join("\n", new TreeSet<String>(Arrays.asList(output.trim().split("\n"))));
    }

    // Code 25 (which zbar does not read) shows its text; the EAN/UPC symbols and their
    // supplements are read back, UPC-E as its UPC-A value.
    @Test
    public void drawsEachBarCodeThatZbarReadsBack() throws Exception {
        File pdf = draw(
                new Code25("0123456789", 0, 0, 40),
                new Ean8("55123457", 0, 80, 1.2f),
                new Ean8Sup2("96385074", "12", 200, 80, 1.2f),
                new Ean8Sup5("40123455", "54321", 0, 200, 1.2f),
                new UpcVersionA("036000291452", 200, 200, 1.2f),
                new UpcVersionASup2("012345678905", "34", 0, 320, 1.2f),
                new UpcVersionASup5("042100005264", "90000", 200, 320, 1.2f),
                new UpcVersionE("01234565", 0, 440, 1.2f),
                new UpcVersionESup2("06543217", "07", 200, 440, 1.2f),
                new UpcVersionESup5("07654325", "52495", 0, 560, 1.2f));
        run("qpdf", "--check", pdf.getPath());
        String text = run("pdftotext", pdf.getPath(), "-");
        assertTrue(text, text.contains("0123456789"));
        // bar codes need a licence level above the free one
        assertTrue(text, text.contains("Unlicensed"));
        assertEquals(String.join("\n", "EAN-2:07", "EAN-2:12", "EAN-2:34", "EAN-5:52495", "EAN-5:54321", "EAN-5:90000",
                "EAN-8:40123455", "EAN-8:55123457", "EAN-8:96385074", "UPC-A:012345000065", "UPC-A:012345678905",
                "UPC-A:036000291452", "UPC-A:042100005264", "UPC-A:065100004327", "UPC-A:076200005435"), read(pdf));
    }

    @Test
    public void computesTheCheckDigitOfValuesGivenWithout() throws Exception {
        File pdf = draw(new Ean8("5512345", 0, 0, 1.2f), new UpcVersionA("03600029145", 0, 120, 1.2f),
                new UpcVersionE("0654321", 0, 240, 1.2f));
        assertEquals("EAN-8:55123457\nUPC-A:036000291452\nUPC-A:065100004327", read(pdf));
    }

    @Test
    public void refusesCharactersTheSymbologyCannotEncode() {
        PageElement[] invalid = {new Code25("12A4", 0, 0, 40), new Ean8("12A4567", 0, 0), new UpcVersionA("0360002914A", 0, 0),
            new UpcVersionE("01234A6", 0, 0), new Ean8Sup2("55123457", "1A", 0, 0, 1f), new UpcVersionASup5("036000291452", "9000x", 0, 0, 1f)};
        for (PageElement element : invalid) {
            assertThrows(InvalidValueBarCodeException.class, () -> draw(element));
        }
    }

    // drawn a second time, a bar code draws the same bars
    @Test
    public void drawsTheSameBarsWhenDrawnAgain() throws Exception {
        Code25 code25 = new Code25("0123456789", 0, 0, 40);
        String[] images = run("qpdf", "--qdf", "--object-streams=disable", draw(code25, code25).getPath(), "-").split("BI ");
        assertEquals(3, images.length);
        assertEquals(images[1].split("EI")[0], images[2].split("EI")[0]);
    }

    // PDF417 byte compaction takes six bytes as five codewords, leading zeros too; a high error
    // correction level is taken before the symbol is laid out: with level 6's 128 codewords, three
    // bytes take 45 rows of 3 columns, 3 points high each
    @Test
    public void encodesPdf417Bytes() {
        assertArrayEquals(new int[] {924, 0, 0, 0, 0, 1}, new CodewordEncoder(new byte[] {0, 0, 0, 0, 0, 1}, Compaction.BYTE).encode());
        Pdf417 pdf417 = new Pdf417(new byte[] {1, 2, 3}, 0, 0, 3, 1f);
        pdf417.setErrorCorrection(ErrorCorrection.LEVEL6);
        assertEquals(135f, pdf417.getSymbolHeight(), 0f);
    }

    // given both, a PDF417 symbol keeps its columns and rows: three bytes fill 10 rows of 3
    // codewords, padded, 3 points high each
    @Test
    public void laysPdf417OutInTheRowsGiven() {
        Pdf417 pdf417 = new Pdf417(new byte[] {1, 2, 3}, 0, 0, 3, 10, 1f);
        assertEquals(30f, pdf417.getSymbolHeight(), 0f);
        assertEquals(30, pdf417.codeWordss.length);
    }

    // a row of three codewords holds the text latch, the byte latch and one of three bytes; the
    // next row starts at the second byte
    @Test
    public void encodesNoMorePdf417BytesThanTheRowHolds() {
        CodewordEncoder encoder = new CodewordEncoder(new byte[] {1, 2, 3}, Compaction.AUTOMATIC);
        assertArrayEquals(new int[] {900, 901, 1}, encoder.encodeWithGeometry(0, 3));
        assertEquals(1, encoder.getPosition());
    }
}
