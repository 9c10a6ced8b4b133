package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A cell of a TableLayout table. Its text is broken into lines within the cell's width; a
 * splittable cell places as many lines as fit on a page and carries the rest to the next.
 */
public class Cell2 {
    private final Row2 row;
    private final String text;
    private final PageElement element;
    private final float elementHeight;
    private int columnSpan = 1;
    private int rowSpan = 1;
    private int gridColumn = -1;
    private int gridRow = -1;
    private CellTextStyle textStyle;
    private Border border;
    private CellPadding padding;
    private boolean splittable;
    private TextLineList lines;
    private int startLine;
    private int lineIndex;
    private float layoutHeight;
    private float spanHeight;
    private boolean laidOut;
    private boolean finished;

    Cell2(Row2 row, String text) {
        this.row = row;
        this.text = text;
        this.element = null;
        this.elementHeight = 0;
    }

    /** Creates a cell holding a page element of a height, placed from the cell's padded corner. */
    Cell2(Row2 row, PageElement element, float elementHeight) {
        this.row = row;
        this.text = null;
        this.element = element;
        this.elementHeight = elementHeight;
    }

    public int getColumnSpan() {
        return this.columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /** Sets how the cell's text is aligned, over its row's, column's and table's setting. */
    public void setAlign(TextAlign align) {
        if (this.textStyle == null) {
            this.textStyle = new CellTextStyle();
        }
        this.textStyle.set(CellTextStyle.ALIGN, align);
    }

    /** Gets the cell's own border, created on first use. */
    public Border getBorder() {
        if (this.border == null) {
            this.border = new Border((TableLayout) null);
        }
        return this.border;
    }

    /** Lets the cell's text be split between pages. */
    public void setSplittable(boolean splittable) {
        this.splittable = splittable;
    }

    boolean getSplittable() {
        return this.splittable;
    }

    CellTextStyle peekTextStyle() {
        return this.textStyle;
    }

    Border peekBorder() {
        return this.border;
    }

    CellPadding peekPadding() {
        return this.padding;
    }

    String getText() {
        return this.text;
    }

    PageElement getElement() {
        return this.element;
    }

    void setGridPosition(int column, int row) {
        this.gridColumn = column;
        this.gridRow = row;
    }

    int getGridColumn() {
        return this.gridColumn;
    }

    /** Gets the cell's column in the grid, -1 when it found no slot. */
    int getColumnIndex() {
        return this.gridColumn;
    }

    int getGridRow() {
        return this.gridRow;
    }

    /** Gets the style resolved for the cell's grid slot. */
    public CellStyle getCellStyle() {
        return this.row.getTable().getCellStyles()[this.gridColumn][this.gridRow];
    }

    /** Gets the cell's width: its columns', as far as the table has columns. */
    public float getWidth() {
        if (this.gridColumn < 0) {
            return 0;
        }
        Column2List columns = this.row.getTable().getColumns();
        float width = 0;
        for (int c = this.gridColumn; c < Math.min(this.gridColumn + this.columnSpan, columns.size()); c++) {
            width += columns.getColumn2(c).getWidth();
        }
        return width;
    }

    private float getPaddingWidth() {
        return this.getCellStyle().getPadding().getValue();
    }

    /**
     * Gets the text broken into lines within the cell's width less its padding; null for a cell
     * without text or without a grid slot.
     */
    TextLineList getLines() {
        if (this.text == null || this.gridColumn == -1) {
            return null;
        }
        if (this.lines == null) {
            CellTextStyle style = this.getCellStyle().getTextStyle();
            this.lines = style.getFont().getTextLines(this.text.toCharArray(), this.getWidth() - 2 * this.getPaddingWidth(), style.getFontSize());
        }
        return this.lines;
    }

    /** Gets the height of count lines of text. */
    private float getTextHeight(int count) {
        if (count == 0) {
            return 0;
        }
        CellTextStyle style = this.getCellStyle().getTextStyle();
        Font font = style.getFont();
        return (count - 1) * style.getLeading() + (font.getAscent() - font.getDescent()) * style.getFontSize() / 1000;
    }

    /** Gets the height the whole content needs with the padding, 0 without a grid slot. */
    float getFullHeight() {
        if (this.gridColumn == -1) {
            return 0;
        }
        if (this.element != null) {
            return this.elementHeight + 2 * this.getPaddingWidth();
        }
        return this.text == null ? 0 : this.getTextHeight(this.getLines().size()) + 2 * this.getPaddingWidth();
    }

    /** Gets the height the content not yet placed needs with the padding, 0 without a grid slot. */
    float getRequiredHeight() {
        if (this.gridColumn == -1) {
            return 0;
        }
        if (this.element != null) {
            return this.elementHeight + 2 * this.getPaddingWidth();
        }
        return this.text == null ? 0 : this.getTextHeight(this.getLines().size() - this.startLine) + 2 * this.getPaddingWidth();
    }

    /** Places the lines from startLine that fit in a height; with force, at least one. */
    private int fitLines(float height, boolean force) {
        int left = this.getLines().size() - this.startLine;
        float room = height - 2 * this.getPaddingWidth();
        int count = 0;
        while (count < left && this.getTextHeight(count + 1) <= room + 0.001F) {
            count++;
        }
        if (count == 0 && force && left > 0) {
            count = 1;
        }
        this.lineIndex = this.startLine + count;
        this.layoutHeight = this.getTextHeight(count) + 2 * this.getPaddingWidth();
        return count;
    }

    /**
     * Tries to place lines below usedHeight on a page of pageHeight. Tells through placed
     * whether a line (or, with mustFit, the first line anyway) was placed, and returns the
     * height taken.
     */
    float tryLayoutText(float usedHeight, float pageHeight, boolean mustFit, BooleanHolder placed) {
        int count = this.fitLines(pageHeight - usedHeight, mustFit);
        placed.value = count > 0 || this.startLine == this.getLines().size();
        return placed.value ? this.layoutHeight : 0;
    }

    /** Places the lines that fit in height (no more than pageHeight); with force, at least one. */
    void layoutText(float height, float pageHeight, boolean force) {
        this.fitLines(Math.min(height, pageHeight), force);
        this.laidOut = true;
    }

    float getLayoutHeight() {
        return this.layoutHeight;
    }

    int getLineIndex() {
        return this.lineIndex;
    }

    void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    int getStartLine() {
        return this.startLine;
    }

    /** Records the height of the rows the cell covers on the current page. */
    void setSpanHeight(float spanHeight) {
        this.spanHeight = spanHeight;
    }

    void setLaidOut(boolean laidOut) {
        this.laidOut = laidOut;
    }

    boolean isLaidOut() {
        return this.laidOut;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    boolean isFinished() {
        return this.finished;
    }

    /** Tells whether every line of the text has been placed. */
    boolean isComplete() {
        return this.getLines() == null || this.lineIndex >= this.getLines().size();
    }

    /**
     * Keeps, for the next page, the lines after those placed on this one (none when the cell
     * is not split): the cell's lines then start there.
     */
    void carryOver() {
        TextLineList rest = new TextLineList();
        if (this.splittable && this.laidOut) {
            for (int i = this.lineIndex; i < this.lines.size(); i++) {
                rest.add(this.lines.getStart(i), this.lines.getLength(i), this.lines.getWidth(i));
            }
        }
        this.lines = rest;
        this.startLine = 0;
        this.lineIndex = 0;
        this.laidOut = false;
        this.finished = rest.size() == 0;
    }

    /** Clears the cell's layout: its text starts again from its first line. */
    void reset() {
        this.lines = null;
        this.startLine = 0;
        this.lineIndex = 0;
        this.layoutHeight = 0;
        this.spanHeight = 0;
        this.laidOut = false;
        this.finished = false;
    }

    /**
     * Draws the cell's border and its lines from first to end (exclusive) of lines in the
     * context's box, aligned as its style says.
     */
    void draw(Cell2Context context, TextLineList lines, int first, int end) {
        PageWriter writer = context.getWriter();
        CellStyle style = this.getCellStyle();
        float padding = this.getPaddingWidth();
        if (lines != null && end > first) {
            CellTextStyle textStyle = style.getTextStyle();
            Font font = textStyle.getFont();
            float size = textStyle.getFontSize();
            char[] chars = this.text.toCharArray();
            float ascent = font.getAscent() * size / 1000;
            float free = context.height - 2 * padding - this.getTextHeight(end - first);
            VAlign vAlign = textStyle.getVAlign();
            float top = context.y + padding + ascent + (vAlign == VAlign.CENTER ? free / 2 : vAlign == VAlign.BOTTOM ? free : 0);
            float width = context.width - 2 * padding;
            TextAlign align = textStyle.getAlign();
            writer.writeOperator("BT");
            writer.setFont(font, size);
            textStyle.getTextColor().drawFill(writer);
            for (int i = first; i < end; i++) {
                float space = width - lines.getWidth(i);
                float offset = align == TextAlign.CENTER ? space / 2 : align == TextAlign.RIGHT ? space : 0;
                float baseline = top + (i - first) * textStyle.getLeading();
                writer.write_Tm(context.x + padding + offset, baseline);
                writer.write_Tj(chars, lines.getStart(i), lines.getLength(i));
            }
            writer.writeOperator("ET");
            if (textStyle.isUnderline()) {
                writer.writeOperator("q");
                textStyle.getTextColor().drawStroke(writer);
                writer.writeOperator("w", size / 20);
                for (int i = first; i < end; i++) {
                    float space = width - lines.getWidth(i);
                    float offset = align == TextAlign.CENTER ? space / 2 : align == TextAlign.RIGHT ? space : 0;
                    float y = top + (i - first) * textStyle.getLeading() + size / 10;
                    writer.write_m_(context.x + padding + offset, y);
                    writer.write_l_(context.x + padding + offset + lines.getWidth(i), y);
                }
                writer.writeOperator("S");
                writer.writeOperator("Q");
            }
        }
        if (this.element != null) {
            writer.writeOperator("q");
            writer.writeOperator("cm", 1, 0, 0, 1, context.x + padding, -(context.y + padding));
            this.element.draw(writer);
            writer.writeOperator("Q");
        }
        drawBorder(writer, style.getBorder(), context.x, context.y, context.width, context.height);
    }

    /** Strokes a border around a box, when it has a width and a colour. */
    static void drawBorder(PageWriter writer, Border border, float x, float y, float width, float height) {
        Color color = border.getActualColor();
        if (color == null || border.getActualWidth() <= 0) {
            return;
        }
        writer.writeOperator("q");
        color.drawStroke(writer);
        writer.writeOperator("w", border.getActualWidth());
        LineStyle lineStyle = border.getActualLineStyle();
        if (lineStyle != null && lineStyle.getDashes().length > 0) {
            writer.setLineStyle(lineStyle);
        }
        writer.write_re(x, y, width, height);
        writer.writeOperator("S");
        writer.writeOperator("Q");
    }

    // What the structure attributes of a tagged cell read.
    private Tag tag;

    /** Gets the padding the cell is drawn with. */
    public CellPadding getPadding() {
        return this.getCellStyle().getPadding();
    }

    public CellStyle getEffectiveStyle() {
        return this.getCellStyle();
    }

    /** Gets the height of the cell's text and padding. */
    public float getHeight() {
        return this.getFullHeight();
    }

    public TextLineList getTextLines() {
        return this.getLines();
    }

    public InheritableBoolean getUnderline() {
        return this.getCellStyle().getUnderline();
    }

    /** Gets the tag the cell was last drawn with in a tagged document, or null. */
    public Tag getTag() {
        return this.tag;
    }

    void setTag(Tag tag) {
        this.tag = tag;
    }
}
