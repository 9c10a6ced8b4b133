package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * The sections of a document.
 */
public class SectionList {
    private final ArrayList<Section> sections = new ArrayList<Section>();

    public int getCount() {
        return this.sections.size();
    }

    /** Gets the section starting at a page index, or null. */
    public Section getSectionAt(int pageIndex) {
        for (Section section : this.sections) {
            if (section.getFirstPageIndex() == pageIndex) {
                return section;
            }
        }
        return null;
    }
}
