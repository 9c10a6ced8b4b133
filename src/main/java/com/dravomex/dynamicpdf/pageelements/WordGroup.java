package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * A word of formatted text and the spaces after it: one run for each style it is written in.
 */
class WordGroup {
    private final ArrayList<TextRun> runs = new ArrayList<TextRun>();

    ArrayList<TextRun> getRuns() {
        return this.runs;
    }

    float getWidth() {
        float width = 0;
        for (TextRun run : this.runs) {
            width += run.getWidth();
        }
        return width;
    }

    /** Gets the width of the spaces after the word. */
    float getTrailingWidth() {
        float width = 0;
        for (int i = this.runs.size() - 1; i >= 0; i--) {
            TextRun run = this.runs.get(i);
            float trailing = run.getTrailingWidth();
            width += trailing;
            if (trailing < run.getWidth()) {
                break;
            }
        }
        return width;
    }
}
