/*
 * Checks that OpenTypeFont's constructor refuses a file that holds no font data, by expecting a
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.text;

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

    @Test(expected = GeneratorException.class)
    public void refusesAFileThatIsNotAFont() throws Exception {
        File file = this.folder.newFile("report.ttf");
        // The .ttf name alone must not get the file accepted; its content is a tiny PDF header and
        // an empty object.
        Files.write(file.toPath(), "%PDF-1.4\n1 0 obj << >> endobj\n".getBytes(StandardCharsets.US_ASCII));
        new OpenTypeFont(file.getPath());
    }
}
