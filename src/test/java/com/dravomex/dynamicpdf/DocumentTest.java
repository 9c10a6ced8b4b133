/*
 * Builds dynamicpdf documents, writes them to a temporary folder and inspects the files with the
 * external qpdf, pdftotext and pdftoppm commands through Commands.run. The cases cover a report
 * page with text, rectangles and a GIF, bytes no image parser accepts, the watermark from a
 * required licence level, a failing mid-stream write, and Helvetica line breaking.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.io.PdfWriter;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws documents as the app's report export does and checks them with qpdf and poppler.
 */
public class DocumentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // An interlaced GIF (as the JDK writes it) of four coloured quarters.
    private static byte[] gif() throws Exception {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_INDEXED);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                // Top half red then blue, bottom half green then black, split at x 20 and y 10;
                // the pixel checks below sample one point in each quarter.
                image.setRGB(x, y, y < 10 ? (x < 20 ? 0xFF0000 : 0x0000FF) : (x < 20 ? 0x00FF00 : 0x000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    private File draw(Document document) {
        File file = new File(this.folder.getRoot(), "report.pdf");
        document.draw(file.getPath());
        return file;
    }

    @Test
    public void drawsReportPageThatReadersOpen() throws Exception {
        Document document = new Document();
        document.setTitle("Rapport");
        document.setAuthor("Report author");
        document.setCreator("Report creator");
        // The 10-point margin shifts every element, which is why the image placed at (300, 10)
        // shows at (310, 20) on the page.
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 10f);
        page.getElements().add(new Rectangle(0, 0, 200, 100, new WebColor("000000"), new WebColor("#FFEE00"), 1f));
        page.getElements().add(new Rectangle(0, 120, 200, 100, new WebColor("000000"), null, 2f));
        Font[] fonts = {Font.getHelvetica(), Font.getHelveticaBold(), Font.getHelveticaOblique(), Font.getHelveticaBoldOblique()};
        for (int i = 0; i < 4; i++) {
            // Pairs each of the four Helvetica variants with a different TextAlign constant,
            // stacking the labels 40 points apart from y 250.
            Label label = new Label("Mesure " + i + " (\u00b0C)", 10, 250 + 40 * i, 150, 40, fonts[i], 10, TextAlign.values()[i]);
            label.setTextColor(new WebColor("#102030"));
            label.setVAlign(VAlign.CENTER);
            page.getElements().add(label);
        }
        Image image = new Image(gif(), 300, 10);
        // Stretches the 40 by 20 picture to 80 by 40 points, so each quarter covers 40 by 20
        // points on the page.
        image.setBounds(80, 40);
        page.getElements().add(image);
        document.getPages().add(page);
        File file = this.draw(document);

        run("qpdf", "--check", file.getPath());
        String text = run("pdftotext", file.getPath(), "-");
        for (int i = 0; i < 4; i++) {
            assertTrue(text, text.contains("Mesure " + i + " (\u00b0C)"));
        }
        assertFalse(text.contains("Unlicensed"));
        // The picture's box runs from (310, 20) to (390, 60) from the page's top left corner.
        run("pdftoppm", "-r", "72", "-png", "-singlefile", file.getPath(), new File(this.folder.getRoot(), "page").getPath());
        // At 72 dpi one pixel is one PDF point, so page coordinates read directly as pixel
        // coordinates.
        BufferedImage rendered = ImageIO.read(new File(this.folder.getRoot(), "page.png"));
        // (320, 30) falls in the box's top-left quarter, x 310 to 350 and y 20 to 40; the mask
        // drops the alpha byte before comparing.
        assertEquals(0xFF0000, rendered.getRGB(320, 30) & 0xFFFFFF);
        assertEquals(0x0000FF, rendered.getRGB(380, 30) & 0xFFFFFF);
        assertEquals(0x00FF00, rendered.getRGB(320, 50) & 0xFFFFFF);
        assertEquals(0x000000, rendered.getRGB(380, 50) & 0xFFFFFF);
    }

    @Test(expected = ImageParsingException.class)
    public void rejectsImageBytesOfNoKnownFormat() {
        new Image("not a picture at all".getBytes(StandardCharsets.US_ASCII), 0, 0);
    }

    @Test
    public void contentAboveTheFreeLevelCarriesTheUnlicensedMark() throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 10f);
        page.getElements().add(new Label("Texte", 0, 0, 100, 20, Font.getHelvetica(), 10, TextAlign.LEFT));
        document.getPages().add(page);
        // Requiring level 1, above the free level, turns on the watermark that pdftotext then
        // finds in the drawn file.
        document.requireLicense(1);
        assertTrue(document.hasWatermark());
        assertTrue(run("pdftotext", this.draw(document).getPath(), "-").contains("Unlicensed"));
    }

    @Test(expected = GeneratorException.class)
    public void reportsAFailedWriteOfThePageContent() {
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 10f);
        page.getElements().add(new Label("Texte", 0, 0, 100, 20, Font.getHelvetica(), 10, TextAlign.LEFT));
        document.getPages().add(page);
        // a stream whose first write of stream data fails (the disk was full for a moment)
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        OutputStream out = new OutputStream() {
            private boolean failed;

            @Override
            public void write(int b) {
                written.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // ISO-8859-1 maps each byte to one char, so binary content cannot break the match.
                // Only the first bulk write right after a stream keyword fails, while single-byte
                // writes always pass.
                if (!this.failed && written.toString(StandardCharsets.ISO_8859_1).endsWith("stream\n")) {
                    this.failed = true;
                    throw new IOException("No space left on device");
                }
                written.write(b, off, len);
            }
        };
        // The IOException must surface as a GeneratorException for the test to pass.
        new PdfWriter(out, document).draw();
    }

    @Test
    public void breaksLinesAtSpacesLineFeedsAndInsideLongWords() {
        // H + e + l + l + o = 722 + 556 + 222 + 222 + 556 = 2278 thousandths of an em, which at
        // size 10 gives 22.78 points.
        Font font = Font.getHelvetica();
        // Helvetica widths: H 722, e 556, l 222, o 556 (1/1000 em)
        assertEquals(22.78f, font.getTextWidth("Hello", 10), 0.001f);
        char[] text = "Hello Hello\nHelloHelloHello".toCharArray();
        // At 38 points, "Hello Hello" (45.56 even without the space) breaks at the space, and the
        // line feed ends the second Hello. The 68.34-point word splits where "HelloHel" reaches
        // 37.78, since one more l would make 40.
        TextLineList lines = font.getTextLines(text, 38, 10);
        String[] expected = {"Hello", "Hello", "HelloHel", "loHello"};
        String[] actual = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            actual[i] = new String(text, lines.getStart(i), lines.getLength(i));
        }
        assertEquals(String.join("|", expected), String.join("|", actual));
    }
}
