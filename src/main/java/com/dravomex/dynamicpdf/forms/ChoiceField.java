package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A field whose value is chosen among items (FT Ch): a combo box or a list box.
 */
public abstract class ChoiceField extends FormField {
    public static final byte[] text_Opt = "Opt".getBytes();

    protected ChoiceField(String name, FieldFlags flag) {
        super(name, flag);
    }

    /** Gets the name of the item shown as the field's value, or null. */
    public abstract String getDefault();

    /** Gets the names of the items. */
    public abstract String[] getItemNames();

    /** Gets the size of the text, 0 when it is fitted to the field. */
    public abstract float getFontSize();

    @Override
    protected void drawDictionary(DocumentWriter writer) {
        if (!this.inheritsName()) {
            writer.writeName("FT");
            writer.writeName("Ch");
        }
        super.drawDictionary(writer);
    }

    /** Draws the field's appearance onto the page instead of writing the field. */
    @Override
    public void flatten(PageWriter writer, int pageNumber) {
        this.drawAppearance(writer);
    }
}
