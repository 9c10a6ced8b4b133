package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a bookmark in an imported PDF document.
 */
public class Bookmark {

    private PdfDictionary dict;
    private Bookmark child = null;
    private Bookmark next = null;
    private PdfArray colorArray = null;
    private PdfDictionary action = null;
    private PdfObject destination = null;
    private PdfString context = null;
    private TextStyle style = TextStyle.REGULAR;
    private boolean styled = false;
    private boolean hasEntries = false;

    Bookmark(PdfDictionary dict) {
        this.dict = dict;
    }

    /**
     * Reads the entries of this bookmark's dictionary and returns the dictionary
     * of the next bookmark on the same level, if any. Unknown entries mark the
     * dictionary as having entries that must be written out.
     */
    private PdfDictionary readNext(DocumentContext context) {
        PdfDictionary result = null;
        PdfEntry currentEntry = this.dict.getEntries();

        while (currentEntry != null) {
            switch (currentEntry.getKey().getHash()) {
                case 346508069:
                    this.context = (PdfString) currentEntry.getValue()
                            .resolve(context);
                    currentEntry.setUsed(false);
                    break;
                case 3:
                    this.colorArray = (PdfArray) currentEntry.getValue()
                            .resolve(context);
                    currentEntry.setUsed(false);
                    break;
                case 62872500:
                    if (((PdfNumber) currentEntry.getValue()
                            .resolve(context)).getIntValue() > 0) {
                        this.styled = true;
                    }
                    currentEntry.setUsed(false);
                    break;
                case 6:
                    int value = ((PdfNumber) currentEntry.getValue()
                            .resolve(context)).getIntValue();
                    switch (value) {
                        case 0:
                            this.style = TextStyle.REGULAR;
                            break;
                        case 1:
                            this.style = TextStyle.ITALIC;
                            break;
                        case 2:
                            this.style = TextStyle.BOLD;
                            break;
                        case 3:
                            this.style = TextStyle.BOLD_ITALIC;
                            break;
                        default:
                            break;
                    }
                    currentEntry.setUsed(false);
                    break;
                case 3825204:
                    result = (PdfDictionary) currentEntry.getValue()
                            .resolve(context);
                    currentEntry.setUsed(false);
                    break;
                case 1203444:
                    this.destination = currentEntry.getValue()
                            .resolve(context);
                    currentEntry.setUsed(false);
                    break;
                case 1:
                    this.action = (PdfDictionary) currentEntry.getValue()
                            .resolve(context);
                    currentEntry.setUsed(false);
                    break;
                case 111619316:
                    if ((PdfDictionary) currentEntry.getValue()
                            .resolve(context) != null) {
                        this.child = new Bookmark((PdfDictionary) currentEntry
                                .getValue().resolve(context));
                        this.child.loadSiblings(context);
                        currentEntry.setUsed(false);
                    }
                    break;
                case 3284212:
                case 4401526:
                case 277293402:
                    currentEntry.setUsed(false);
                    break;
                default:
                    this.hasEntries = true;
                    break;
            }
            currentEntry = currentEntry.getNext();
        }
        return result;
    }

    private PdfObject findDestination() {
        PdfObject result = null;
        PdfEntry currentEntry = this.action.getEntries();
        while (currentEntry != null) {
            switch (currentEntry.getKey().getHash()) {
                case 4:
                    result = currentEntry.getValue();
                    break;
                case 19:
                    if (((PdfName) currentEntry.getValue())
                            .getHash() != 2028847) {
                        return null;
                    }
                    break;
                default:
                    break;
            }
            currentEntry = currentEntry.getNext();
        }
        return result;
    }

    /**
     * Gets the style of this {@link Bookmark}.
     *
     * @return A {@link TextStyle} describing the text style.
     */
    public TextStyle getStyle() {
        return this.style;
    }

    public void draw(DocumentWriter writer) {
        if (this.hasEntries) {
            this.dict.drawEntries(writer);
        }
    }

    void setNext(Bookmark next) {
        this.next = next;
    }

    void loadSiblings(DocumentContext context) {
        Bookmark lastBm;
        lastBm = this;
        PdfDictionary nextDict = lastBm.readNext(context);
        if (nextDict != null) {
            do {
                Bookmark newBm = new Bookmark(nextDict);
                lastBm.setNext(newBm);
                nextDict = newBm.readNext(context);
                lastBm = newBm;
            } while (nextDict != null);
        }
    }

    /**
     * Returns a value indicating whether this bookmark is styled.
     *
     * @return Returns {@code true} if this bookmark is styled;
     * otherwise, {@code false}.
     */
    public boolean isStyled() {
        return this.styled;
    }

    /**
     * Returns the string describing the outline item displayed on the screen.
     *
     * @return Returns the string describing the outline item displayed on the
     * screen.
     */
    public PdfString getContext() {
        return this.context;
    }

    /**
     * Obtains the RGB color specification of this {@link Bookmark}.
     *
     * @return An array describing the text color.
     */
    public PdfArray getColorArray() {
        return this.colorArray;
    }

    /**
     * Returns the first child of this sub-tree.
     *
     * @return A {@link com.dravomex.dynamicpdf.merger.Bookmark} representing the
     * first level of child bookmarks.
     */
    public Bookmark getChild() {
        return this.child;
    }

    /**
     * Returns the next {@link com.dravomex.dynamicpdf.merger.Bookmark} within the
     * current level.
     *
     * @return A {@link com.dravomex.dynamicpdf.merger.Bookmark} representing the
     * next {@link com.dravomex.dynamicpdf.merger.Bookmark} on the current level of
     * the {@link com.dravomex.dynamicpdf.merger.Bookmark} tree.
     */
    public Bookmark getNext() {
        return this.next;
    }

    /**
     * Gets the color of this {@link Bookmark}.
     *
     * @return An {@link com.dravomex.dynamicpdf.RgbColor} representing the text
     * color.
     */
    public RgbColor getColor() {
        if (this.colorArray == null) {
            return null;
        }
        return new RgbColor(((PdfNumber) this.colorArray.getItem(0))
                .getFloatValue(), ((PdfNumber) this.colorArray.getItem(1))
                .getFloatValue(), ((PdfNumber) this.colorArray.getItem(2))
                .getFloatValue());
    }

    /**
     * Gets the action of this {@link Bookmark}.
     *
     * @return An {@link com.dravomex.dynamicpdf.Action}.
     */
    public Action getAction() {
        if (this.action != null) {
            return new ImportedAction(this.action);
        }

        if (this.destination != null) {
            return new ImportedDestination(this.destination);
        }

        return null;
    }

    /**
     * Returns the destination object of this bookmark. If this bookmark has an
     * action, the destination is read from the action dictionary, and
     * {@code null} is returned if the action is not of the expected type.
     * Otherwise the bookmark's own destination is returned as is.
     *
     * @return Returns a PdfObject describing the destination, or {@code null}.
     */
    public PdfObject getDestination() {
        if (this.action != null) {
            return this.findDestination();
        }

        if (this.destination != null) {
            return this.destination;
        }

        return null;
    }
}
