package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

/**
 * Runs the Debian tools the tests check PDFs with.
 */
public final class Commands {
    private Commands() {
    }

    /** Runs a command, asserts it succeeds and gives what it printed. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }
}
