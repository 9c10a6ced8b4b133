package com.dravomex.dynamicpdf.text;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads fonts from font files as a caller would.
 */
public class OpenTypeFontTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The charset names with which the name table and the CFF reader decode a font's name are
    // hidden strings, blank in this tree: the font files of Debian's packages (a TrueType one and
    // a CFF-based OpenType one) are refused when their name is read.
    @Test
    public void fontFilesAreRefusedWhileTheNameCharsetsAreBlank() {
        String[] files = {"/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", "/usr/share/fonts/opentype/urw-base35/NimbusSans-Regular.otf"};
        for (String file : files) {
            try {
                new OpenTypeFont(file);
                fail(file);
            } catch (GeneratorException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("UnsupportedEncodingException"));
            }
        }
    }

    @Test(expected = GeneratorException.class)
    public void refusesAFileThatIsNotAFont() throws Exception {
        File file = this.folder.newFile("report.ttf");
        Files.write(file.toPath(), "%PDF-1.4\n1 0 obj << >> endobj\n".getBytes(StandardCharsets.US_ASCII));
        new OpenTypeFont(file.getPath());
    }
}
