package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * A form field placed on a page: its name, box, colours, border and font. Drawing it adds a
 * widget to the page's annotations and the field to the document's form; fields placed under
 * one name become the kids of one field of that name.
 */
public abstract class FormElement extends TaggablePageElement {
    private final String name;
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private RgbColor backgroundColor;
    private DeviceColor borderColor;
    private BorderStyle borderStyle;
    private Font font;
    private float fontSize;

    protected FormElement(String name, float x, float y, float width, float height) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return this.name;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public RgbColor getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(RgbColor color) {
        this.backgroundColor = color;
    }

    public DeviceColor getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(DeviceColor color) {
        this.borderColor = color;
    }

    /** Gets the colour of the text: black. */
    public DeviceColor getTextColor() {
        return Grayscale.getBlack();
    }

    public BorderStyle getBorderStyle() {
        return this.borderStyle;
    }

    public void setBorderStyle(BorderStyle style) {
        this.borderStyle = style;
    }

    /** Gets the font, null until the widget takes the form's default font. */
    public Font getFont() {
        return this.font;
    }

    void setFont(Font font) {
        this.font = font;
    }

    /** Gets the text size, 0 when the text is fitted to the field. */
    public float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(float size) {
        this.fontSize = size;
    }

    /** Gets the rotation: form elements are not rotated. */
    public int getRotate() {
        return 0;
    }

    /** Gets the tool tip (TU): none. */
    public String getToolTip() {
        return null;
    }

    /** Gets the name the field's data is exported under (TM): none. */
    public String getMappingName() {
        return null;
    }

    /** Tells whether the element is drawn when flattened: it is. */
    public boolean isVisible() {
        return true;
    }

    /** Gets the flags of the widget: printed. */
    public AnnotationFlag getAnnotationFlag() {
        return AnnotationFlag.PRINT;
    }

    /** Makes the widget of the field for a page at the box's place (PDF coordinates). */
    abstract FormField createWidget(float bottom, float left, float right, float top, int pageIndex);

    /** Adds the widget to the page and its field to the form (or to the field of its name). */
    @Override
    public void draw(PageWriter writer) {
        AreaDimensions area = writer.getDimensions();
        FormField widget = this.createWidget(area.pdfY(this.y + this.height), area.pdfX(this.x),
                area.pdfX(this.x + this.width), area.pdfY(this.y), writer.getPageIndex());
        FormFieldList form = writer.getDocument().getForm();
        FormField existing = form.getField(this.name);
        if (existing == null) {
            form.add(widget);
        } else {
            if (existing.getClass() != widget.getClass()) {
                throw new GeneratorException("The form has a field of another kind named " + this.name + ".");
            }
            FormField parent = existing;
            if (!existing.hasChildFields()) {
                form.remove(existing);
                parent = existing instanceof ComboBoxWidget ? ((ComboBoxWidget) existing).createParentField(form)
                        : ((ListBoxWidget) existing).createParentField(form);
            }
            widget.markAsChild();
            parent.getChildFields().add(widget);
        }
        writer.getAnnotations().add(widget);
    }
}
