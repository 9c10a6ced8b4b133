/*
 * Holds one record per writer-given object number, growing the array as needed and numbering new
 * records in creation order; createLayout gathers the records, sorts them into file order and
 * builds the output layout from them.
 */
package com.dravomex.dynamicpdf.io;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The records of the objects written, by the number the writer gave them.
 */
public class ObjectTable {
    private ObjectRecord[] records;
    private int count;

    ObjectTable(int pageCount) {
        // The first size allows four objects per page plus 16, so 2 pages give 24 slots.
        this.records = new ObjectRecord[pageCount * 4 + 16];
    }

    ObjectRecord getRecord(int number) {
        return this.records[number];
    }

    ObjectRecord getOrCreateRecord(int number) {
        // The array grows to twice the requested number, so number 30 with 24 slots gives 60
        // slots.
        if (number >= this.records.length) {
            this.records = Arrays.copyOf(this.records, number * 2);
        }
        if (this.records[number] == null) {
            // A new record takes the next value of count, which is also the size createLayout
            // gives its sorted array.
            this.records[number] = new ObjectRecord(this.count++);
        }
        return this.records[number];
    }

    /** Puts the records in file order and lays the file out. */
    OutputLayout createLayout(PdfWriter writer) {
        ObjectRecord[] sorted = new ObjectRecord[this.count];
        int n = 0;
        for (int i = 0; i < this.records.length; i++) {
            if (this.records[i] != null) {
                sorted[n++] = this.records[i];
            }
        }
        Arrays.sort(sorted, new Comparator<ObjectRecord>() {
            public int compare(ObjectRecord a, ObjectRecord b) {
                return a.isBefore(b) ? -1 : b.isBefore(a) ? 1 : 0;
            }
        });
        return new OutputLayout(new DocumentLayout(writer, sorted));
    }
}
