package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectCursor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.ArrayList;

/**
 * An item of a list: its text, broken into lines after the bullet area, and the sublists
 * drawn below it, indented to its text.
 */
public class ListItem {
    private final SubList subList;
    private final String text;
    private final ArrayList<SubList> subLists = new ArrayList<SubList>();
    private final Color textColor = Grayscale.getBlack();
    private TextLineList lines;
    private char[] chars;
    private float maxHeight;
    private boolean tagOpen;

    ListItem(SubList subList, String text) {
        this.subList = subList;
        this.text = text;
    }

    /** Adds a numbered sublist below the item, numbered in a style. */
    public OrderedSubList addOrderedSubList(NumberingStyle style) {
        OrderedSubList list = new OrderedSubList(this.getWidth(), this.subList.getAvailableHeight(), this.getFont(), this.getFontSize(), style, true);
        list.setLevel(this.getLevel() + 1);
        this.subLists.add(list);
        return list;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public Font getFont() {
        return this.subList.getFont();
    }

    public float getFontSize() {
        return this.subList.getFontSize();
    }

    /** Gets the size of the bullet; 0: the item's font size. */
    public float getBulletSize() {
        return 0;
    }

    /** Gets the width bullets are placed in, before the text. */
    public float getBulletAreaWidth() {
        return this.getFontSize() * 2;
    }

    /** Gets where the bullet sits in its area: numbers end where the area ends. */
    public Align getBulletAlign() {
        return Align.RIGHT;
    }

    /** Gets the space between the bullet area and the text. */
    public float getLeftIndent() {
        return this.getFontSize() / 2;
    }

    public float getRightIndent() {
        return 0;
    }

    public boolean getRightToLeft() {
        return false;
    }

    public float getListItemTopMargine() {
        return 0;
    }

    public float getListItemBottomMargine() {
        return 0;
    }

    public float getLeading() {
        return this.getFont().getDefaultLeading(this.getFontSize());
    }

    /** Gets the width of the item's text. */
    public float getWidth() {
        return this.subList.getWidth() - this.getBulletAreaWidth() - this.getLeftIndent() - this.getRightIndent();
    }

    public int getLevel() {
        return this.subList.getLevel();
    }

    public int getLineCount() {
        return this.getLines().size();
    }

    /** Caps the height the next draw of the item may take. */
    void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    void setTagOpen(boolean tagOpen) {
        this.tagOpen = tagOpen;
    }

    /** Gets the tag of the item's bullet in tagged output. */
    StructureElement getBulletTag() {
        return new StructureElement(TagType.getLabel(), true);
    }

    private TextLineList getLines() {
        if (this.lines == null) {
            this.chars = this.text.toCharArray();
            this.lines = this.getFont().getTextLines(this.chars, this.getWidth(), this.getFontSize());
        }
        return this.lines;
    }

    /**
     * Reads where the item resumes from a cursor: lines already drawn, the sublist drawing
     * resumes in, and 1 when it resumes inside that sublist. All 0 for an item drawn from its
     * start.
     */
    int[] resume(ObjectCursor cursor) {
        if (cursor == null || cursor.getFront() >= cursor.length() - 1) {
            return new int[] {0, 0, 0};
        }
        int line = (Integer) cursor.pop();
        if (cursor.getFront() >= cursor.length() - 1) {
            return new int[] {line, 0, 0};
        }
        return new int[] {line, (Integer) cursor.pop(), 1};
    }

    /** Gets the height the item needs from where a cursor resumes it. */
    public float getRequiredHeight(ObjectCursor cursor) {
        int[] state = this.resume(cursor);
        float height = state[0] == 0 && state[2] == 0 ? this.getListItemTopMargine() : 0;
        height += (this.getLineCount() - state[0]) * this.getLeading();
        for (int s = state[1]; s < this.subLists.size(); s++) {
            height += this.subLists.get(s).getRequiredHeight(state[2] == 1 && s == state[1] ? cursor : null);
        }
        return height + this.getListItemBottomMargine();
    }

    private int fittingLines(int startLine, float used, float height) {
        int count = 0;
        while (startLine + count < this.getLineCount() && used + (count + 1) * this.getLeading() <= height) {
            count++;
        }
        return count;
    }

    /**
     * Lays the item out from its resume state in a height as drawItem draws it. Returns the
     * height used when all of it fits; else adds where it stops to the path and returns -1.
     */
    float split(int[] state, ObjectCursor cursor, float height, ArrayList<Integer> path) {
        float available = Math.min(height, this.subList.getAvailableHeight());
        float used = state[0] == 0 && state[2] == 0 ? this.getListItemTopMargine() : 0;
        int count = this.fittingLines(state[0], used, available);
        if (state[0] + count < this.getLineCount()) {
            path.add(state[0] + count);
            return -1;
        }
        used += count * this.getLeading();
        for (int s = state[1]; s < this.subLists.size(); s++) {
            SubList list = this.subLists.get(s);
            list.setAvailableHeight(this.subList.getAvailableHeight());
            ArrayList<Integer> subPath = new ArrayList<Integer>();
            float subUsed = list.getListItems().split(state[2] == 1 && s == state[1] ? cursor : null, available - used, subPath);
            if (subUsed < 0) {
                path.add(this.getLineCount());
                path.add(s);
                path.addAll(subPath);
                return -1;
            }
            used += subUsed;
        }
        return used + this.getListItemBottomMargine();
    }

    /**
     * Draws the item's text after the bullet area from where a cursor resumes it, the lines
     * that fit a height, then its sublists; returns the y below what was drawn.
     */
    float drawItem(PageWriter writer, float x, float y, float height, ObjectCursor cursor) {
        int[] state = this.resume(cursor);
        float available = this.maxHeight > 0 ? Math.min(height, this.maxHeight) : height;
        this.maxHeight = 0;
        float top = y;
        float textX = x + this.getBulletAreaWidth() + this.getLeftIndent();
        if (state[0] == 0 && state[2] == 0) {
            y += this.getListItemTopMargine();
        }
        int count = this.fittingLines(state[0], y - top, available);
        if (count > 0) {
            TextLineList lines = this.getLines();
            float baseLine = this.getFont().getBaseLine(this.getFontSize(), this.getLeading());
            writer.setTextMode();
            writer.setFont(this.getFont(), this.getFontSize());
            writer.setFillColor(this.textColor);
            for (int i = state[0]; i < state[0] + count; i++) {
                writer.write_Tm(textX, y + baseLine);
                writer.write_Tj_(this.chars, lines.getStart(i), lines.getLength(i), this.getRightToLeft());
                y += this.getLeading();
            }
        }
        boolean done = state[0] + count == this.getLineCount();
        for (int s = state[1]; done && s < this.subLists.size(); s++) {
            SubList list = this.subLists.get(s);
            ObjectCursor subCursor = state[2] == 1 && s == state[1] ? cursor : null;
            list.setAvailableHeight(this.subList.getAvailableHeight());
            done = list.getListItems().split(subCursor == null ? null : subCursor.cloneMe(), available - (y - top), new ArrayList<Integer>()) >= 0;
            y = list.getListItems().drawItems(writer, textX, y, subCursor, available - (y - top));
        }
        if (done) {
            y += this.getListItemBottomMargine();
        }
        if (this.tagOpen) {
            writer.endMarkedContent();
            this.tagOpen = false;
        }
        return y;
    }

    // The element the item was last drawn under in a tagged document.
    private StructureElement tag;

    /** Gets the list item element the item was last drawn under in a tagged document, or null. */
    public StructureElement getTag() {
        return this.tag;
    }

    public StructureElement getListItemTag() {
        return this.tag;
    }

    void setTag(StructureElement tag) {
        this.tag = tag;
    }

    public TextLineList getTextLines() {
        return this.getLines();
    }

    /** Gets the alignment of the item's text: items are drawn from the left. */
    public TextAlign getTextAlign() {
        return TextAlign.LEFT;
    }

    /** Gets the indent of the item's first line: items are drawn without one. */
    public float getParagraphIndent() {
        return 0;
    }

    /** Tells whether the text is underlined: items draw it without a line. */
    public boolean getUnderline() {
        return false;
    }

    /** Tells whether the text is struck through: items draw it without a line. */
    public boolean getStrikeThrough() {
        return false;
    }

    /** Gets the height the whole item needs. */
    public float getRequiredHeight() {
        return this.getRequiredHeight(null);
    }
}
