package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * How the text of a data label is aligned; automatic aligns it away from its point.
 */
public final class DataLabelAlign extends Enums {
    public static final DataLabelAlign LEFT = new DataLabelAlign(1);
    public static final DataLabelAlign CENTER = new DataLabelAlign(2);
    public static final DataLabelAlign RIGHT = new DataLabelAlign(3);
    public static final DataLabelAlign JUSTIFY = new DataLabelAlign(4);
    public static final DataLabelAlign AUTO = new DataLabelAlign(5);

    private DataLabelAlign(int value) {
        super(value);
    }
}
