/*
 * Builds three test pictures in memory, writes them as PNGs, and turns them into TIFF files or PNG
 * variants with ImageMagick's convert and libtiff's tiffcp, all run through run. The resulting
 * bytes go into Image elements or a TiffFile, and draw writes the document and checks it with qpdf
 * --check. A picture is then verified in one of two ways: by rendering a page with pdftoppm and
 * comparing sampled pixels with the source in assertShows, or by pulling an image's raw stream out
 * with qpdf, inflating it and comparing bytes. The remaining tests expect ImageParsingException or
 * GeneratorException for refused compressions, tiled layouts and damaged data.
 */
package com.dravomex.dynamicpdf.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.pageelements.Image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Places TIFF images made with ImageMagick and libtiff (and PNGs) on pages and checks the PDF with qpdf and poppler.
 */
public class TiffImageTest {
    /**
     * Tests reuse file names such as "rgb" and "bilevel", which works because each test has its
     * own folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built once when the class loads and shared by all tests, which only read them.
     */
    private static final BufferedImage COLOUR = source(0, 64, 48);
    private static final BufferedImage GREY = source(1, 64, 48);
    /**
     * At 300 points wide and placed at x 10, it ends at 310 on the 400 point pages.
     */
    private static final BufferedImage BILEVEL = source(2, 300, 60);

    /**
     * Returns standard output as bytes; standard error, read after it, becomes the failure message
     * when the exit status is not 0.
     */
    private static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        byte[] output = process.getInputStream().readAllBytes();
        String errors = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(errors, 0, process.waitFor());
        return output;
    }

    // Colour blocks, a grey ramp, or bars and a disc in black and white (runs of many lengths).
    private static BufferedImage source(int kind, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Wraps at 256: x 63 and y 47 give 189+94=283, which becomes 27.
                int grey = (x * 3 + y * 2) & 255;
                // Rows 0 to 7 stay white. Below them, black comes from diagonal bands where
                // x/6+y/5 is a multiple of 3, and from a disc of radius 20 (20 squared is 400)
                // around (220,30).
                boolean black = y >= 8 && ((x / 6 + y / 5) % 3 == 0 || (x - 220) * (x - 220) + (y - 30) * (y - 30) < 400);
                // Red x/8*36 peaks at 7*36=252, green y/8*40+20 at 5*40+20=220 and blue (x+y)*2 at
                // 110*2=220, so no channel spills into the next. grey*0x10101 copies the grey into
                // all three channels.
                image.setRGB(x, y, kind == 0 ? (x / 8 * 36) << 16 | (y / 8 * 40 + 20) << 8 | (x + y) * 2
                        : kind == 1 ? grey * 0x10101 : black ? 0 : 0xFFFFFF);
            }
        }
        return image;
    }

    /**
     * All files live in this test's temporary folder.
     */
    private File file(String name) {
        return new File(this.folder.getRoot(), name);
    }

    // Makes a TIFF of a source with ImageMagick's convert and the options given.
    private File convert(BufferedImage source, String name, String... options) throws Exception {
        File png = this.file(name + ".png");
        ImageIO.write(source, "png", png);
        // The array holds convert, the PNG, the options and the TIFF path, so it has three more
        // slots than there are options.
        String[] command = new String[options.length + 3];
        command[0] = "convert";
        command[1] = png.getPath();
        System.arraycopy(options, 0, command, 2, options.length);
        command[command.length - 1] = this.file(name + ".tif").getPath();
        run(command);
        return this.file(name + ".tif");
    }

    // Copies TIFF files into one with libtiff's tiffcp and the options given.
    private File tiffcp(String name, String... options) throws Exception {
        // copyOf adds two empty slots, and arraycopy shifts the options one place right
        // (System.arraycopy handles the overlap). The program and the output then fill the two
        // ends, so options {"-c","g3",in} give {"tiffcp","-c","g3",in,out}.
        String[] command = Arrays.copyOf(options, options.length + 2);
        System.arraycopy(command, 0, command, 1, options.length);
        command[0] = "tiffcp";
        command[command.length - 1] = this.file(name + ".tif").getPath();
        run(command);
        return this.file(name + ".tif");
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static Document document(Page page) {
        Document document = new Document();
        document.getPages().add(page);
        return document;
    }

    /**
     * Any drawing exception propagates to the caller before qpdf runs, which is what the refusal
     * tests catch.
     */
    private File draw(Document document, String name) throws Exception {
        File pdf = this.file(name + ".pdf");
        document.draw(pdf.getPath());
        run("qpdf", "--check", pdf.getPath());
        return pdf;
    }

    // Renders a page at four pixels a point and checks the picture drawn at (left, top) against
    // its source, at the centre of each of its pixels.
    private static void assertShows(BufferedImage page, int left, int top, BufferedImage source, String name) {
        int wrong = 0;
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                // At 288 dpi each point is 4 by 4 pixels, so +2 samples the centre of the block
                // where source pixel (x,y) is expected, drawn one point wide at (left+x, top+y).
                int rendered = page.getRGB((left + x) * 4 + 2, (top + y) * 4 + 2);
                int expected = source.getRGB(x, y);
                for (int shift = 0; shift < 24; shift += 8) {
                    // A pixel counts once if any of its three channels differs by more than 16.
                    if (Math.abs((rendered >> shift & 255) - (expected >> shift & 255)) > 16) {
                        wrong++;
                        break;
                    }
                }
            }
        }
        assertEquals(name + ": pixels that differ", 0, wrong);
    }

    private BufferedImage render(File pdf, int page) throws Exception {
        File png = this.file(pdf.getName() + "-" + page);
        // -f and -l both name the page, so only that page is rendered. -singlefile makes pdftoppm
        // add ".png" to the given root, which is why the read adds it.
        run("pdftoppm", "-r", "288", "-png", "-singlefile", "-f", "" + page, "-l", "" + page, pdf.getPath(), png.getPath());
        return ImageIO.read(new File(png.getPath() + ".png"));
    }

    @Test
    public void drawsTiffImagesThatMatchTheirSources() throws Exception {
        File rgb = this.convert(COLOUR, "rgb", "-compress", "None");
        File grey = this.convert(GREY, "grey", "-colorspace", "Gray", "-compress", "None");
        File bilevel = this.convert(BILEVEL, "bilevel", "-colorspace", "Gray", "-depth", "1", "-compress", "None");
        // Plain g3 is one-dimensional without fill; g3:2d:fill and g3:1d:fill add two-dimensional
        // coding and fill bits.
        File g3 = this.tiffcp("g3", "-c", "g3", bilevel.getPath());
        File g3TwoD = this.tiffcp("g3-2d", "-c", "g3:2d:fill", bilevel.getPath());
        File g3Fill = this.tiffcp("g3-fill", "-c", "g3:1d:fill", bilevel.getPath());
        // -r 16 gives 16 rows per strip, so the 60 rows split into 4 strips, the last holding 12.
        File g4 = this.tiffcp("g4", "-c", "g4", "-r", "16", bilevel.getPath());
        // A three-page TIFF of the uncompressed colour, grey and G4 images, expected as pages 1 to
        // 3.
        File pages = this.tiffcp("pages", rgb.getPath(), grey.getPath(), g4.getPath());

        // a page of each image's size for each image of the multi-page file, then the images placed on a page
        Document document = new TiffFile(read(pages)).getDocument();
        Page page = new Page(400, 360, 0);
        File[] files = {rgb, grey, g3, g3TwoD, g4, g3Fill};
        BufferedImage[] sources = {COLOUR, GREY, BILEVEL, BILEVEL, BILEVEL, BILEVEL};
        // The bilevel pictures are 60 high and spaced 70 apart, so the last ends at 350 on the 360
        // point page.
        int[][] at = {{10, 10}, {90, 10}, {10, 80}, {10, 150}, {10, 220}, {10, 290}};
        for (int i = 0; i < files.length; i++) {
            page.getElements().add(new Image(read(files[i]), at[i][0], at[i][1]));
        }
        document.getPages().add(page);
        File pdf = this.draw(document, "tiff");

        // Pages 1 to 3 have no margin and are sized to their image, so each picture sits at (0,0).
        assertShows(this.render(pdf, 1), 0, 0, COLOUR, "page 1");
        assertShows(this.render(pdf, 2), 0, 0, GREY, "page 2");
        assertShows(this.render(pdf, 3), 0, 0, BILEVEL, "page 3");
        BufferedImage rendered = this.render(pdf, 4);
        for (int i = 0; i < files.length; i++) {
            assertShows(rendered, at[i][0], at[i][1], sources[i], files[i].getName());
        }

        // LZW and PackBits images carry a blank filter name (a hidden string), so readers do not show
        // them; the LZW image's stream holds the source's pixels, Flate-compressed, with the predictor's
        // differences kept
        page = new Page(400, 300, 0);
        // Predictor 2 stores each sample as its difference from the same sample of the pixel to
        // its left.
        page.getElements().add(new Image(read(this.convert(COLOUR, "lzw", "-compress", "LZW", "-define", "tiff:predictor=2")), 10, 10));
        page.getElements().add(new Image(read(this.convert(BILEVEL, "packbits", "-colorspace", "Gray", "-depth", "1", "-compress", "RLE")), 10, 80));
        pdf = this.draw(document(page), "blank-filters");
        String images = new String(run("qpdf", "--show-pages", "--with-images", pdf.getPath()), StandardCharsets.US_ASCII);
        // The first 64 by 48 image listed is the LZW one, since the PackBits picture is 300 by 60.
        Matcher lzw = Pattern.compile("/\\w+: (\\d+) 0 R, 64 x 48").matcher(images);
        assertTrue(images, lzw.find());
        Inflater inflater = new Inflater();
        // --raw-stream-data prints the stream still compressed, hence the Inflater.
        inflater.setInput(run("qpdf", "--show-object=" + lzw.group(1), "--raw-stream-data", pdf.getPath()));
        // 64*48 pixels of 3 bytes each make 9216 bytes, and inflate must fill exactly that.
        byte[] pixels = new byte[64 * 48 * 3];
        assertEquals(pixels.length, inflater.inflate(pixels));
        for (int i = 0; i < pixels.length; i++) {
            int x = i / 3 % 64;
            // Undoes the predictor: each byte adds the same channel of the pixel to its left,
            // three bytes back, with byte arithmetic wrapping at 256. At x 0 a new row starts and
            // nothing is added.
            pixels[i] += x > 0 ? pixels[i - 3] : 0;
            // i%3 picks red, green or blue by shifting 16, 8 or 0 bits, and i/3/64 is the row.
            assertEquals("LZW byte " + i, COLOUR.getRGB(x, i / 3 / 64) >> (16 - i % 3 * 8) & 255, pixels[i] & 255);
        }

        // Deflate and JPEG (compression 7) images are refused when drawn
        for (String compression : new String[] {"Zip", "JPEG"}) {
            page = new Page(400, 300, 0);
            // The compression name doubles as the file name. The Image is built outside the try,
            // so the refusal is expected from draw.
            page.getElements().add(new Image(read(this.convert(COLOUR, compression, "-compress", compression)), 0, 0));
            try {
                this.draw(document(page), compression);
                fail(compression);
            } catch (ImageParsingException e) {
                // the library's message is a hidden string
            }
        }
    }

    @Test
    public void readsBothByteOrders() throws Exception {
        File rgb = this.convert(COLOUR, "rgb", "-compress", "None");
        File bilevel = this.convert(BILEVEL, "bilevel", "-colorspace", "Gray", "-depth", "1", "-compress", "None");
        // -L writes little-endian files and -B big-endian ones, each in uncompressed colour and in
        // G4.
        File[] files = {this.tiffcp("rgb-ii", "-L", rgb.getPath()), this.tiffcp("rgb-mm", "-B", rgb.getPath()),
                this.tiffcp("g4-ii", "-L", "-c", "g4", "-r", "16", bilevel.getPath()),
                this.tiffcp("g4-mm", "-B", "-c", "g4", "-r", "16", bilevel.getPath())};
        int[][] at = {{10, 10}, {90, 10}, {10, 80}, {10, 150}};
        Page page = new Page(400, 300, 0);
        for (int i = 0; i < files.length; i++) {
            page.getElements().add(new Image(read(files[i]), at[i][0], at[i][1]));
        }
        BufferedImage rendered = this.render(this.draw(document(page), "byte-orders"), 1);
        for (int i = 0; i < files.length; i++) {
            // The first two files come from the colour source and the others from the bilevel one.
            assertShows(rendered, at[i][0], at[i][1], i < 2 ? COLOUR : BILEVEL, files[i].getName());
        }
    }

    @Test
    public void masksTheTransparentGreyOfAPng() throws Exception {
        // a grey PNG (colour type 0) whose transparency chunk makes its black transparent
        File png = this.file("grey.png");
        ImageIO.write(GREY, "png", png);
        // Black is made transparent and colour type 0 forces greyscale, so the PNG carries a
        // transparency entry for grey 0, which the ramp holds at (0,0) among other places.
        run("convert", png.getPath(), "-transparent", "black", "-define", "png:color-type=0", png.getPath());
        Page page = new Page(100, 100, 0);
        page.getElements().add(new Image(read(png), 0, 0));
        File pdf = this.file("grey.pdf");
        document(page).draw(pdf.getPath());
        // The PDF is read as ISO-8859-1 so that each byte maps to one char; the expected mask is
        // the colour-key range 0 to 0.
        assertTrue(new String(read(pdf), StandardCharsets.ISO_8859_1).contains("/Mask[0 0]"));
    }

    @Test
    public void keepsTheRowsOfASixteenBitGreyPng() throws Exception {
        // the image's stream holds the PNG's rows as they are, for the PNG predictor its decode parameters name
        File png = this.file("grey16.png");
        ImageIO.write(GREY, "png", png);
        run("convert", png.getPath(), "-define", "png:bit-depth=16", "-define", "png:color-type=0", png.getPath());
        byte[] data = read(png);
        // Points just past the type of the first IDAT chunk, where the zlib data starts; Inflater
        // stops at the end of the zlib stream, so the bytes after it do not matter.
        int idat = new String(data, StandardCharsets.ISO_8859_1).indexOf("IDAT") + 4;
        Inflater inflater = new Inflater();
        inflater.setInput(data, idat, data.length - idat);
        // Each of the 48 rows has a filter byte and 64 samples of 2 bytes, so 48*129=6192 bytes.
        byte[] rows = new byte[48 * (1 + 64 * 2)];
        assertEquals(rows.length, inflater.inflate(rows));

        Page page = new Page(100, 100, 0);
        page.getElements().add(new Image(data, 0, 0));
        File pdf = this.file("grey16.pdf");
        document(page).draw(pdf.getPath());
        data = read(pdf);
        // Finds the first stream after /DeviceGray; DOTALL lets .*? cross lines, and the match
        // ends where the stream data begins.
        Matcher stream = Pattern.compile("/DeviceGray.*?/Length (\\d+)>>stream\n", Pattern.DOTALL)
                .matcher(new String(data, StandardCharsets.ISO_8859_1));
        assertTrue(stream.find());
        inflater = new Inflater();
        inflater.setInput(data, stream.end(), Integer.parseInt(stream.group(1)));
        // The one spare byte means a stream longer than the PNG rows would give a count above
        // rows.length.
        byte[] drawn = new byte[rows.length + 1];
        assertEquals(rows.length, inflater.inflate(drawn));
        assertArrayEquals(rows, Arrays.copyOf(drawn, rows.length));
    }

    @Test
    public void keepsTheAlphaOfLzwImages() throws Exception {
        // an LZW image with an alpha sample: its soft mask's stream holds the alpha, Flate-compressed
        BufferedImage source = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                source.setRGB(x, y, x * 4 << 24 | COLOUR.getRGB(x, y) & 0xFFFFFF);
            }
        }
        Page page = new Page(400, 300, 0);
        // Predictor 1 means no prediction, so the inflated alpha is compared directly.
        page.getElements().add(new Image(read(this.convert(source, "alpha", "-compress", "LZW", "-define", "tiff:predictor=1")), 10, 10));
        File pdf = this.draw(document(page), "alpha");
        String images = new String(run("qpdf", "--show-pages", "--with-images", pdf.getPath()), StandardCharsets.US_ASCII);
        Matcher image = Pattern.compile("/\\w+: (\\d+) 0 R, 64 x 48").matcher(images);
        assertTrue(images, image.find());
        String dictionary = new String(run("qpdf", "--show-object=" + image.group(1), pdf.getPath()), StandardCharsets.US_ASCII);
        // The first indirect reference in the image dictionary is taken as the soft mask.
        Matcher mask = Pattern.compile("(\\d+) 0 R").matcher(dictionary);
        assertTrue(dictionary, mask.find());
        Inflater inflater = new Inflater();
        inflater.setInput(run("qpdf", "--show-object=" + mask.group(1), "--raw-stream-data", pdf.getPath()));
        byte[] alpha = new byte[64 * 48];
        assertEquals(alpha.length, inflater.inflate(alpha));
        for (int i = 0; i < alpha.length; i++) {
            // i%64 is the column x, so the expected alpha is 4x.
            assertEquals("alpha " + i, i % 64 * 4, alpha[i] & 255);
        }
    }

    // Gets the streams of a page's first picture and of its mask, then the mask's dictionary.
    private static byte[][] streams(File pdf) throws Exception {
        String images = new String(run("qpdf", "--show-pages", "--with-images", pdf.getPath()), StandardCharsets.US_ASCII);
        Matcher image = Pattern.compile("/\\w+: (\\d+) 0 R, 64 x 48").matcher(images);
        assertTrue(images, image.find());
        String dictionary = new String(run("qpdf", "--show-object=" + image.group(1), pdf.getPath()), StandardCharsets.US_ASCII);
        Matcher mask = Pattern.compile("(\\d+) 0 R").matcher(dictionary);
        assertTrue(dictionary, mask.find());
        // Elements [0] and [1] hold raw stream bytes, and [2] holds the mask object's text as qpdf
        // shows it.
        return new byte[][] {run("qpdf", "--show-object=" + image.group(1), "--raw-stream-data", pdf.getPath()),
                run("qpdf", "--show-object=" + mask.group(1), "--raw-stream-data", pdf.getPath()),
                run("qpdf", "--show-object=" + mask.group(1), pdf.getPath())};
    }

    @Test
    public void splitsTheColourAndAlphaOfSixteenBitImages() throws Exception {
        BufferedImage source = new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                source.setRGB(x, y, x * 4 << 24 | COLOUR.getRGB(x, y) & 0xFFFFFF);
            }
        }
        // RGB with alpha, one less than each 8-bit value made 16-bit, in both byte orders: the picture's
        // samples and the mask's alpha, most significant byte first
        File rgb = this.convert(source, "rgba16", "-depth", "16", "-channel", "RGBA", "-evaluate", "subtract", "1", "-compress", "None");
        for (File file : new File[] {rgb, this.tiffcp("rgba16-mm", "-B", rgb.getPath())}) {
            Page page = new Page(100, 100, 0);
            page.getElements().add(new Image(read(file), 0, 0));
            byte[][] streams = streams(this.draw(document(page), file.getName()));
            // The raw picture data holds 3 samples of 2 bytes per pixel, 64*48*6=18432 bytes,
            // uncompressed.
            assertEquals(64 * 48 * 6, streams[0].length);
            assertTrue(new String(streams[2], StandardCharsets.US_ASCII).contains("/BitsPerComponent 16"));
            // i walks two-byte samples: i/6 is the pixel and i/2%3 its channel. The mask's
            // two-byte alpha for that pixel sits at (i/6)*2 and is checked once per sample.
            for (int i = 0; i < streams[0].length; i += 2) {
                int x = i / 6 % 64;
                int colour = COLOUR.getRGB(x, i / 6 / 64) >> (16 - i / 2 % 3 * 8) & 255;
                // Both values are read most significant byte first.
                assertEquals(file.getName() + " sample " + i / 2, Math.max(0, colour * 257 - 1), (streams[0][i] & 255) << 8 | streams[0][i + 1] & 255);
                assertEquals(file.getName() + " alpha " + i / 6, Math.max(0, x * 4 * 257 - 1), (streams[1][i / 6 * 2] & 255) << 8 | streams[1][i / 6 * 2 + 1] & 255);
            }
        }
        // CMYK with alpha: both byte orders give the same picture and mask
        File cmyk = this.file("cmyka16.tif");
        run("convert", rgb.getPath(), "-colorspace", "CMYK", "-compress", "None", cmyk.getPath());
        byte[][][] drawn = new byte[2][][];
        File[] files = {cmyk, this.tiffcp("cmyka16-mm", "-B", cmyk.getPath())};
        for (int i = 0; i < 2; i++) {
            Page page = new Page(100, 100, 0);
            page.getElements().add(new Image(read(files[i]), 0, 0));
            drawn[i] = streams(this.draw(document(page), files[i].getName()));
        }
        // The two byte orders must give identical picture and mask bytes.
        assertArrayEquals(drawn[1][0], drawn[0][0]);
        assertArrayEquals(drawn[1][1], drawn[0][1]);
    }

    @Test
    public void refusesTiledFiles() throws Exception {
        File bilevel = this.convert(BILEVEL, "bilevel", "-colorspace", "Gray", "-depth", "1", "-compress", "None");
        for (String compression : new String[] {"g3", "g4", "packbits"}) {
            Page page = new Page(400, 300, 0);
            // Each compression is written with -t, which makes a tiled file; the Image is built
            // here, and the refusal is expected only when drawing.
            page.getElements().add(new Image(read(this.tiffcp("tiled-" + compression, "-c", compression, "-t", bilevel.getPath())), 0, 0));
            try {
                this.draw(document(page), compression);
                fail(compression);
            } catch (ImageParsingException e) {
                // tiles have no strip offsets or byte counts
            }
        }
    }

    /**
     * The exception must come from new Image, since run reports its failures as AssertionError.
     */
    @Test(expected = GeneratorException.class)
    public void refusesA16BitPngWhoseDataIsCorrupt() throws Exception {
        File png = this.file("deep.png");
        ImageIO.write(COLOUR, "png", png);
        run("convert", png.getPath(), "-define", "png:bit-depth=16", "-define", "png:color-type=2", png.getPath());
        byte[] data = read(png);
        int idat = new String(data, StandardCharsets.ISO_8859_1).indexOf("IDAT") + 4;
        // The two bytes after the chunk type are the zlib header, and zeroing them makes the data
        // unreadable as zlib.
        data[idat] = data[idat + 1] = 0; // no zlib header
        new Image(data, 0, 0);
    }

    @Test(expected = ImageParsingException.class)
    public void refusesTruncatedFile() throws Exception {
        byte[] data = read(this.convert(COLOUR, "rgb", "-compress", "None"));
        // Keeps only half the bytes, and parsing is expected to refuse them as soon as the Image
        // is built.
        new Image(Arrays.copyOf(data, data.length / 2), 0, 0);
    }
}
