/*
 * Lays out and writes one combo box form field in the PDF output, taking every visual and choice
 * property from a wrapped ComboBox page element. The constructor's geometry sets the appearance
 * size from width and height, the annotation rectangle from the four edge values, and the page
 * reference from the page index. createAppearance or drawAppearance must build the appearance
 * before drawDictionary writes it, because writeAppearanceStream references that object.
 * createParentField can split the field into a parent entry plus this child widget; a widget with
 * children then writes only field data, not annotation keys. The style getters return the
 * ComboBox's own settings.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ComboBoxFieldAppearance;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfDictMap;

/**
 * Represents a visual presentation of a combo box field.
 * 
 */
public class ComboBoxWidget extends ComboBoxField
{
    /**
     * Message of the GeneratorException raised by drawDictionary when more than one item is
     * selected.
     */
    private static String errorMessage = xorChars(toDecodableChars(""));

    /**
     * Parent created lazily by createParentField; it stays null until then and is reused
     * afterwards.
     */
    private FormField parentField = null;

    /**
     * Appearance box size passed to ComboBoxFieldAppearance; both width and height stay zero when
     * the two-argument constructor is used.
     */
    private float width = 0;

    private float height = 0;

    /**
     * The top, left, right and bottom fields are the Rect edges written in drawDictionary, in the
     * order left, bottom, right, top.
     */
    private float top;

    private float left;

    private float right;

    private float bottom;

    /**
     * Index of the page whose object is written under the P key.
     */
    private int pageIndex;

    /**
     * Last appearance built by createAppearance or drawAppearance, read by writeAppearanceStream.
     */
    private ComboBoxFieldAppearance appearance = null;

    private ComboBox comboBox;

    /**
     * Builds a widget with no geometry, used by createParentField for the parent entry; the
     * tooltip becomes the alternate name, and the tooltip and mapping name are copied only when
     * set.
     */
    ComboBoxWidget(String name, ComboBox comboBox)
    {
        super(name, comboBox.getFieldFlag());

        if (comboBox.getToolTip() != null)
        {
            super.setAlternateName(comboBox.getToolTip());
        }

        if (comboBox.getMappingName() != null)
        {
            super.setMappingName(comboBox.getMappingName());
        }

        this.comboBox = comboBox;
    }

    /**
     * Builds a placed widget; the arguments come in the order bottom, left, right, top, which
     * differs from the Rect write order.
     */
    ComboBoxWidget(String name, ComboBox comboBox, float width, float height,
            float bottom, float left, float right, float top, int pageIndex)
    {
        super(name, comboBox.getFieldFlag());

        if (comboBox.getToolTip() != null)
        {
            super.setAlternateName(comboBox.getToolTip());
        }

        if (comboBox.getMappingName() != null)
        {
            super.setMappingName(comboBox.getMappingName());
        }

        this.comboBox = comboBox;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }

    /**
     * Writes the MK dictionary with rotation, border color and background color, each only when
     * present.
     */
    private void writeMKDictionary(DocumentWriter writer)
    {
        writer.writeName(FormField.text_MK);
        writer.writeDictionaryOpen();

        // The remainder keeps 450 as 90 and turns 360 into 0, which is then omitted; a negative
        // rotation gives a negative remainder and is also left out.
        int rotation = this.comboBox.getRotate() % 360;
        if (rotation > 0)
        {
            writer.writeName((byte) 'R');
            writer.writeNumber(rotation);
        }

        if (this.comboBox.getBorderColor() != null)
        {
            writer.writeName(FormField.text_BC);
            this.comboBox.getBorderColor().drawArray(writer);
        }

        if (this.comboBox.getBackgroundColor() != null)
        {
            writer.writeName(FormField.text_BG);
            this.comboBox.getBackgroundColor().drawArray(writer);
        }

        writer.writeDictionaryClose();
    }

    /**
     * The default font is stored back on the ComboBox before it is registered, so later getFont
     * calls and the appearance see the same font; the form's resources and default appearance are
     * then written with that font, size and text color.
     */
    private void writeFontResources(DocumentWriter writer)
    {
        if (this.comboBox.getFont() == null)
        {
            this.comboBox.setFont(this.getForm().getDefaultFont());
        }

        this.getForm().getFontList().add(this.comboBox.getFont());
        this.getForm().writeDefaultResources(writer);
        this.getForm().writeDefaultAppearance(writer, this.comboBox.getFont(),
                this.comboBox.getFontSize(), this.comboBox.getTextColor());
    }

    /**
     * Writes AP with a normal appearance N that references the appearance registered as a document
     * resource.
     */
    private void writeAppearanceStream(DocumentWriter writer)
    {
        writer.writeName(FormField.text_AP);
        writer.writeDictionaryOpen();
        writer.writeName((byte) 'N');
        writer.writeReference(writer.getResources().add(appearance));
        writer.writeDictionaryClose();
    }

    /**
     * Each char is XORed with one of five constants picked by its index modulo 5, so index 7 uses
     * the case 2 constant; the array is changed in place and the result is interned.
     */
    private static String xorChars(char[] chars)
    {
        int i = 0;
        int length = chars.length;

        while (i < length)
        {
            char character = chars[i];
            switch (i % 5)
            {
                case 0:
                    character ^= 67;
                    break;
                case 1:
                    character ^= 120;
                    break;
                case 2:
                    character ^= 51;
                    break;
                case 3:
                    character ^= 30;
                    break;
                default:
                    character ^= 0xf;
            }

            chars[i] = character;
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Copies the string's chars and XORs the char with 0xf first, but only when the string has
     * exactly one char.
     */
    private static char[] toDecodableChars(String value)
    {
        char[] chars = value.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0xf;

        return chars;
    }

    /**
     * Moves this widget under a new parent with the same name and ComboBox; the parent joins the
     * given list, and this widget is marked as a child and added to the parent's children. Later
     * calls return the same parent without touching the list again.
     */
    FormField createParentField(FormFieldList fields)
    {
        if (this.parentField == null)
        {
            this.parentField = new ComboBoxWidget(this.getName(), this.comboBox);
            fields.add(this.parentField);
            this.markAsChild();
            this.parentField.getChildFields().add(this);
        }
        return this.parentField;
    }

    /**
     * Draws the appearance into the writer's current content buffer and closes it, leaving it
     * ready for writeAppearanceStream.
     */
    @Override
    public void createAppearance(DocumentWriter writer)
    {
        this.appearance = new ComboBoxFieldAppearance(this, this.width,
                this.height, writer, writer.getContentBuffer());
        this.appearance.drawContents();
        this.appearance.close();
    }

    /**
     * Paints the field directly into the page content instead of as an annotation; a hidden
     * ComboBox draws nothing.
     */
    @Override
    public void drawAppearance(PageWriter pageWriter)
    {
        if (this.comboBox.isVisible())
        {
            // A fresh buffer keeps this appearance separate from the writer's shared buffer.
            ContentBuffer contentBuffer = pageWriter.getDocumentWriter().createContentBuffer();
            this.appearance = new ComboBoxFieldAppearance(this, this.width,
                    this.height, pageWriter.getDocumentWriter(), contentBuffer);
            this.appearance.drawContents();
            this.appearance.setDictionaryMap((PdfDictMap) null);
            this.appearance.close();

            // The graphics state saved here is restored by write_Q, so the translations below do
            // not affect later page content.
            pageWriter.write_q_();

            // Moves the origin to the box's left x and to the y of its lower edge (y plus height),
            // converted to PDF coordinates.
            pageWriter.write_cm(1, 0, 0, 1,
                    pageWriter.getDimensions().getPdfX(this.comboBox.getX()),
                    pageWriter.getDimensions().getPdfY(
                            this.comboBox.getY() + this.comboBox.getHeight()));

            // For a quarter turn the box's width and height swap, so the origin is shifted down by
            // width minus height; a 100 by 20 box moves by -80.
            int rotation = this.comboBox.getRotate() % 360;
            if (rotation > 0 && (rotation == 90 || rotation == 270))
            {
                pageWriter
                        .write_cm(1, 0, 0, 1, 0, -(this.comboBox.getWidth() - this.comboBox
                                .getHeight()));
            }

            pageWriter.write_Do(appearance);
            pageWriter.write_Q();
        }
    }

    /**
     * Rebinds to another ComboBox, refreshing the alternate name when a tooltip is set and
     * replacing the field flags; unlike the constructors, this does not copy the mapping name.
     */
    void setComboBox(ComboBox comboBox)
    {
        this.comboBox = comboBox;

        if (comboBox.getToolTip() != null)
        {
            super.setAlternateName(comboBox.getToolTip());
        }

        super.setFlag(comboBox.getFieldFlag());
    }

    public ComboBox getComboBox()
    {
        return this.comboBox;
    }

    /**
     * A widget that inherits its name from a ComboBoxWidget parent reads the parent's selected
     * items; with one or several selections the last one wins, so a selection of A and C yields C.
     * With no selection the last item of this widget's own list is used, and an empty list gives
     * null.
     */
    @Override
    public String getDefault()
    {
        ComboBox referenceComboBox = this.comboBox;

        if (this.getParent() instanceof ComboBoxWidget && this.inheritsName())
            referenceComboBox = ((ComboBoxWidget) this.getParent())
                    .getComboBox();

        ChoiceItem defaultValue = null;
        ChoiceItem[] multiValues = referenceComboBox.getItems().getSelectedItems();
        if (multiValues != null && multiValues.length > 0)
        {
            if (multiValues.length == 1)
            {
                defaultValue = multiValues[0];
            }
            else
            {
                defaultValue = multiValues[multiValues.length - 1];
            }
        }
        else if (this.comboBox.getItems().size() > 0)
            defaultValue = this.comboBox.getItems().getChoiceItem(
                    this.comboBox.getItems().size() - 1);

        return defaultValue != null ? defaultValue.getItemName() : null;
    }

    /**
     * Returns the item names of the parent's ComboBox when the name is inherited from a
     * ComboBoxWidget parent, otherwise those of this widget's own ComboBox; the array length
     * equals that list's size.
     */
    @Override
    public String[] getItemNames()
    {
        boolean isComboBoxWidget = this.getParent() instanceof ComboBoxWidget;
        String[] itemNames;

        if (isComboBoxWidget && super.inheritsName())
        {
            ComboBoxWidget comboBoxWidget = (ComboBoxWidget) this.getParent();
            itemNames = new String[comboBoxWidget.getComboBox().getItems()
                    .size()];
            int i = 0;
            if (FormElement.controlFlag
                    || i < comboBoxWidget.getComboBox().getItems().size())
            {
                do
                {
                    itemNames[i] = comboBoxWidget.getComboBox().getItems()
                            .getChoiceItem(i).getItemName();
                }
                while (++i < comboBoxWidget.getComboBox().getItems().size());
            }
        }
        else
        {
            itemNames = new String[this.comboBox.getItems().size()];
            int i = 0;
            if (FormElement.controlFlag || i < this.comboBox.getItems().size())
            {
                do
                {
                    itemNames[i] = this.comboBox.getItems().getChoiceItem(i)
                            .getItemName();
                }
                while (++i < this.comboBox.getItems().size());
            }
        }

        return itemNames;
    }

    /**
     * After the superclass entries, writes the choice data and, for a widget without children, the
     * annotation keys.
     */
    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        super.drawDictionary(writer);

        ChoiceItem selectedItem = null;
        ChoiceItem[] multiValues = this.comboBox.getItems().getSelectedItems();
        // A combo box holds one value, so two or more selected items stop generation.
        if (multiValues != null && multiValues.length > 1)
        {
            throw new GeneratorException(errorMessage);
        }
        else if (multiValues != null && multiValues.length > 0)
        {
            selectedItem = multiValues[multiValues.length - 1];
        }
        else if (this.comboBox.getItems().size() > 0)
        {
            // With nothing selected, the last item is treated as the value, as in getDefault.
            selectedItem = this.comboBox.getItems().getChoiceItem(
                    this.comboBox.getItems().size() - 1);
        }

        // The value, index and option entries are left out when the value is inherited from the
        // parent or there are no items.
        if (!this.inheritsValue() && this.comboBox.getItems().size() > 0)
        {
            if (selectedItem != null)
            {
                int index = this.comboBox.getItems().indexOf(selectedItem);
                if (index >= 0)
                {
                    writer.writeName((byte) 'I');
                    writer.writeArrayOpen();
                    writer.writeNumber(index);
                    writer.writeArrayClose();
                }

                writer.writeName(FormField.text_V);
                if (selectedItem.getExportValue() == null)
                {
                    writer.writeText(selectedItem.getItemName());

                    if (FormElement.controlFlag)
                        writer.writeText(selectedItem.getExportValue());
                }
                else
                    writer.writeText(selectedItem.getExportValue());

                writer.writeName(FormField.text_DV);
                if (selectedItem.getExportValue() == null)
                {
                    writer.writeText(selectedItem.getItemName());

                    if (FormElement.controlFlag)
                        writer.writeText(selectedItem.getExportValue());
                }
                else
                    writer.writeText(selectedItem.getExportValue());
            }

            // Opt lists every item in order; an item with an export value becomes a two-element
            // array of export value then name.
            writer.writeName(com.dravomex.dynamicpdf.forms.ChoiceField.text_Opt);
            writer.writeArrayOpen();
            int i = 0;
            if (FormElement.controlFlag || i < this.comboBox.getItems().size())
            {
                do
                {
                    // Items without an export value are written by name only
                    if (this.comboBox.getItems().getChoiceItem(i).getExportValue() == null)
                    {
                        writer.writeText(this.comboBox.getItems().getChoiceItem(i)
                                .getItemName());

                        if (!FormElement.controlFlag)
                            continue;
                    }

                    writer.writeArrayOpen();
                    writer.writeText(this.comboBox.getItems().getChoiceItem(i)
                            .getExportValue());
                    writer.writeText(this.comboBox.getItems().getChoiceItem(i)
                            .getItemName());
                    writer.writeArrayClose();
                }
                while (++i < this.comboBox.getItems().size());
            }
            writer.writeArrayClose();
        }

        // Only a widget without children is an annotation; a parent with children carries just the
        // field entries.
        if (!this.hasChildFields())
        {
            writer.writeName(Resource.text_Type);
            writer.writeName(FormField.text_Annot);
            writer.writeName(Resource.text_SubType);
            writer.writeName(FormField.text_Widget);

            if (this.comboBox.getAnnotationFlag() != AnnotationFlag.NONE)
            {
                writer.writeName(FormField.text_F);
                writer.writeNumber(this.comboBox.getAnnotationFlag().getValue());
            }

            writer.writeName(FormField.text_P);
            writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));

            writer.writeName(FormField.text_Rect);
            writer.writeArrayOpen();
            writer.writeNumber(this.left);
            writer.writeNumber(this.bottom);
            writer.writeNumber(this.right);
            writer.writeNumber(this.top);
            writer.writeArrayClose();

            if (this.comboBox.getBorderStyle() != null)
            {
                this.comboBox.getBorderStyle().draw(writer);
            }

            this.writeFontResources(writer);
            writeMKDictionary(writer);

            // When the form asks viewers to build appearances, no AP entry is written.
            if (!this.getForm().needsAppearances())
                this.writeAppearanceStream(writer);
        }

        // Structure data is written only for tagged documents and only for a widget whose
        // structure key is not -1.
        if (writer.getDocument().getTag() != null
                && this.getStructureKey() != -1)
        {
            this.getStructureElement().writeStructure(writer, this.getStructureKey());
        }
    }

    /**
     * The style getters return the wrapped ComboBox's values, so the appearance code reads the
     * page element's settings.
     */
    @Override
    public RgbColor getBackgroundColor()
    {
        return this.comboBox.getBackgroundColor();
    }

    @Override
    public DeviceColor getBorderColor()
    {
        return this.comboBox.getBorderColor();
    }

    @Override
    public BorderStyle getBorderStyle()
    {
        return this.comboBox.getBorderStyle();
    }

    @Override
    public Font getFont()
    {
        return this.comboBox.getFont();
    }

    @Override
    public float getFontSize()
    {
        return this.comboBox.getFontSize();
    }

    @Override
    public int getRotate()
    {
        return this.comboBox.getRotate();
    }

    @Override
    public DeviceColor getTextColor()
    {
        return this.comboBox.getTextColor();
    }
}
