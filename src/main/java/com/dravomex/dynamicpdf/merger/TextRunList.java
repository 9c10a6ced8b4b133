package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

/**
 * The strings collected from the content of a page, in the order they are shown.
 */
public class TextRunList {

    private final ArrayList runs = new ArrayList();

    ArrayList getRuns() {
        return this.runs;
    }
}
