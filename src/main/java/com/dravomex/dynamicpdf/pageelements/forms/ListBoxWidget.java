/*
 * Lays out and writes one list box form field, taking items, selection, style and visibility from
 * a wrapped ListBox page element. The constructor's geometry sets the appearance size and fills
 * the annotation rectangle and page reference. drawDictionary writes the selection as index list
 * I, value V and default DV, then the Opt list and, for a widget without children, the annotation
 * keys. Several selected items are allowed only when the field flag marks multi-select. Either
 * createAppearance or drawAppearance must run before drawDictionary so that writeAppearanceStream
 * has an appearance to reference; values are never set directly, and getValue and getDefault both
 * derive them from the ListBox's selected items.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ListBoxAppearance;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfDictMap;

/**
 * Represents a visual presentation of a list box field.
 * 
 */
public class ListBoxWidget extends ListBoxField
{
    /**
     * Message of the GeneratorException thrown when several items are selected without the
     * multi-select flag.
     */
    private static String errorMessage = xorChars(toDecodableChars(""));

    /**
     * Parent built on the first createParentField call and returned by later calls.
     */
    private FormField parentField = null;

    /**
     * Size of the appearance box; both values stay zero with the two-argument constructor.
     */
    private float width = 0;
    private float height = 0;

    /**
     * Rect edges, written in the order left, bottom, right, top.
     */
    private float top;
    private float left;
    private float right;
    private float bottom;

    /**
     * Page whose object is referenced under P.
     */
    private int pageIndex;

    /**
     * Appearance built most recently by createAppearance or drawAppearance.
     */
    private ListBoxAppearance appearance = null;

    private ListBox listBox;

    /**
     * Geometry-free widget used as the parent entry; the tooltip and mapping name are copied only
     * when set.
     */
    ListBoxWidget(String name, ListBox listBox)
    {
        super(name, listBox.getFieldFlag());

        if (listBox.getToolTip() != null)
        {
            super.setAlternateName(listBox.getToolTip());
        }

        if (listBox.getMappingName() != null)
        {
            super.setMappingName(listBox.getMappingName());
        }

        this.listBox = listBox;
    }

    /**
     * Placed widget; the edge arguments come in the order bottom, left, right, top.
     */
    ListBoxWidget(String name, ListBox listBox, float width, float height,
            float bottom, float left, float right, float top, int pageIndex)
    {
        super(name, listBox.getFieldFlag());

        if (listBox.getToolTip() != null)
        {
            super.setAlternateName(listBox.getToolTip());
        }

        if (listBox.getMappingName() != null)
        {
            super.setMappingName(listBox.getMappingName());
        }

        this.listBox = listBox;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }

    /**
     * Writes a V or DV value. Several items become an array of export values, with the item name
     * used where no export value is set; a single item is written as one string with the same
     * fallback. The array must not be empty, because element 0 is read.
     */
    private void writeChoiceItems(ChoiceItem[] choiceItems,
            DocumentWriter writer)
    {
        if (choiceItems.length > 1)
        {
            writer.writeArrayOpen();
            int i = 0;
            if (FormElement.controlFlag || i < choiceItems.length)
            {
                do
                {
                    if (choiceItems[i].getExportValue() == null)
                    {
                        writer.writeText(choiceItems[i].getItemName());

                        if (!FormElement.controlFlag)
                            continue;
                    }

                    writer.writeText(choiceItems[i].getExportValue());
                }
                while (++i < choiceItems.length);
            }

            writer.writeArrayClose();

            // For several items the array is the whole value, so the single-item write below is
            // skipped.
            if (!FormElement.controlFlag)
                return;
        }

        if (choiceItems[0].getExportValue() == null)
        {
            writer.writeText(choiceItems[0].getItemName());

            if (FormElement.controlFlag)
                writer.writeText(choiceItems[0].getExportValue());
        }
        else
            writer.writeText(choiceItems[0].getExportValue());
    }

    /**
     * Writes MK with rotation, border color and background color, each only when present.
     */
    private void writeMKDictionary(DocumentWriter writer)
    {
        writer.writeName(FormField.text_MK);
        writer.writeDictionaryOpen();
        // 450 becomes 90 and 360 becomes 0; zero and negative remainders are left out.
        int rotation = this.listBox.getRotate() % 360;
        if (rotation > 0)
        {
            writer.writeName((byte) 'R');
            writer.writeNumber(rotation);
        }

        if (this.listBox.getBorderColor() != null)
        {
            writer.writeName(FormField.text_BC);
            this.listBox.getBorderColor().drawArray(writer);
        }

        if (this.listBox.getBackgroundColor() != null)
        {
            writer.writeName(FormField.text_BG);
            this.listBox.getBackgroundColor().drawArray(writer);
        }

        writer.writeDictionaryClose();
    }

    /**
     * Stores the form's default font on the ListBox when none is set, registers the font and
     * writes the form's resources and default appearance with the font, size and text color.
     */
    private void writeFontResources(DocumentWriter writer)
    {
        if (this.listBox.getFont() == null)
        {
            this.listBox.setFont(this.getForm().getDefaultFont());
        }

        this.getForm().getFontList().add(this.listBox.getFont());
        this.getForm().writeDefaultResources(writer);

        this.getForm().writeDefaultAppearance(writer, this.listBox.getFont(),
                this.listBox.getFontSize(), this.listBox.getTextColor());
    }

    /**
     * AP holds a normal appearance N referencing the appearance added as a document resource.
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
     * Each char is XORed in place with one of five constants picked by its index modulo 5, and the
     * resulting string is interned.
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
                    character ^= 68;
                    break;
                case 1:
                    character ^= 53;
                    break;
                case 2:
                    character ^= 32;
                    break;
                case 3:
                    character ^= 115;
                    break;
                default:
                    character ^= 112;
                    break;
            }

            chars[i] = character;
            i++;
        }

        return new String(chars).intern();
    }

    /**
     * Copies the chars and XORs the char with 0x70 first, but only for a single-char string.
     */
    private static char[] toDecodableChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x70;

        return chars;
    }

    /**
     * Finds the item for the value; when the name is inherited from a ListBoxWidget parent, the
     * item is looked up in the parent's list, and its position in this widget's own list is
     * returned.
     */
    @Override
    public int getItemIndex(String value)
    {
        int index;
        if (this.getParent() instanceof ListBoxWidget && this.inheritsName())
            index = this.listBox.getItems().indexOf(
                    ((ListBoxWidget) this.getParent()).getListBox().getItems()
                            .getChoiceItem(value));
        else
            index = this.listBox.getItems().indexOf(
                    this.listBox.getItems().getChoiceItem(value));

        return index;
    }

    /**
     * Creates a parent with the same name and ListBox, adds it to the list and makes this widget
     * its child; only the first call changes anything.
     */
    FormField createParentField(FormFieldList fields)
    {
        if (this.parentField == null)
        {
            this.parentField = new ListBoxWidget(this.getName(), this.listBox);
            fields.add(this.parentField);
            this.markAsChild();
            this.parentField.getChildFields().add(this);
        }

        return this.parentField;
    }

    /**
     * Draws into the writer's content buffer and closes the appearance for writeAppearanceStream.
     */
    @Override
    public void createAppearance(DocumentWriter writer)
    {
        this.appearance = new ListBoxAppearance(this, this.width, this.height,
                writer, writer.getContentBuffer());
        this.appearance.drawContents();
        this.appearance.close();
    }

    /**
     * Paints the appearance as page content at the box position; an invisible ListBox draws
     * nothing.
     */
    @Override
    public void drawAppearance(PageWriter pageWriter)
    {
        if (this.listBox.isVisible())
        {
            ContentBuffer contentBuffer = pageWriter.getDocumentWriter().createContentBuffer();
            this.appearance = new ListBoxAppearance(this, this.width,
                    this.height, pageWriter.getDocumentWriter(), contentBuffer);
            this.appearance.drawContents();
            this.appearance.setDictionaryMap((PdfDictMap) null);
            this.appearance.close();

            // write_q_ and write_Q bracket the translations so they affect only this drawing.
            pageWriter.write_q_();

            // The origin goes to the left x and the lower edge (y plus height), in PDF
            // coordinates.
            pageWriter.write_cm(1, 0, 0, 1,
                    pageWriter.getDimensions().getPdfX(this.listBox.getX()),
                    pageWriter.getDimensions().getPdfY(
                            this.listBox.getY() + this.listBox.getHeight()));

            // At 90 or 270 degrees width and height swap, so the origin moves down by width minus
            // height; a box 120 wide and 40 high moves by -80.
            int rotation = this.listBox.getRotate() % 360;
            if (rotation > 0 && (rotation == 90 || rotation == 270))
            {
                pageWriter.write_cm(1, 0, 0, 1, 0, -(this.listBox.getWidth()
                        - this.listBox.getHeight()));
            }
            
            pageWriter.write_Do(appearance);
            pageWriter.write_Q();

        }
    }

    /**
     * Replaces the ListBox, updates the alternate name when a tooltip exists and resets the field
     * flags; unlike the constructors, this does not copy the mapping name.
     */
    void setListBox(ListBox listBox)
    {
        this.listBox = listBox;
        if (listBox.getToolTip() != null)
        {
            super.setAlternateName(listBox.getToolTip());
        }
        super.setFlag(listBox.getFieldFlag());
    }

    public ListBox getListBox()
    {
        return this.listBox;
    }

    /**
     * Uses the parent's items when the name is inherited from a ListBoxWidget parent, otherwise
     * this widget's own; the array has one entry per item.
     */
    @Override
    public String[] getItemNames()
    {
        boolean isListBoxWidget = this.getParent() instanceof ListBoxWidget;
        String[] itemNames;

        if (isListBoxWidget && inheritsName())
        {
            ListBoxWidget listBoxWidget = (ListBoxWidget) this.getParent();
            itemNames = new String[listBoxWidget.getListBox().getItems().size()];
            int i = 0;
            if (FormElement.controlFlag
                    || i < listBoxWidget.getListBox().getItems().size())
            {
                do
                {
                    itemNames[i] = listBoxWidget.getListBox().getItems()
                            .getChoiceItem(i).getItemName();
                }
                while (++i < listBoxWidget.getListBox().getItems().size());
            }
        }
        else
        {
            itemNames = new String[this.listBox.getItems().size()];
            int i = 0;
            if (FormElement.controlFlag || i < this.listBox.getItems().size())
            {
                do
                {
                    itemNames[i] = this.listBox.getItems().getChoiceItem(i)
                            .getItemName();
                }
                while (++i < this.listBox.getItems().size());
            }
        }

        return itemNames;
    }

    @Override
    public void setValues(String[] values)
    {
        // Ignored: the values come from the list box's selected items.
    }

    /**
     * Writes the superclass entries, then the selection and options unless the value is inherited
     * or the list is empty, then the annotation keys for a widget without children.
     */
    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        super.drawDictionary(writer);

        if (!this.inheritsValue() && this.listBox.getItems().size() > 0)
        {
            ChoiceItem[] multiValues = this.listBox.getItems().getSelectedItems();
            values:
            {
                // Two or more selections take this branch and need a field flag exactly equal to
                // 0x200000, the multi-select bit of choice fields; one selection or none falls
                // through to the single-value block.
                if (multiValues != null && multiValues.length > 1)
                {
                    // Several selected items require the multi-select flag
                    if (this.listBox.getFieldFlag().getValue() == 0x200000)
                    {
                        writer.writeName((byte) 'I');
                        writer.writeArrayOpen();
                        int i = 0;

                        if (FormElement.controlFlag || i < multiValues.length)
                        {
                            do
                            {
                                int index = this.listBox.getItems().indexOf(multiValues[i]);
                                if (index >= 0)
                                    writer.writeNumber(index);
                            }
                            while (++i < multiValues.length);
                        }

                        writer.writeArrayClose();

                        // V and DV both receive the same array of selected values.
                        writer.writeName(FormField.text_V);
                        writeChoiceItems(multiValues, writer);

                        writer.writeName(FormField.text_DV);
                        writeChoiceItems(multiValues, writer);

                        // Breaking out of the block skips the single-value entries and continues
                        // with Opt.
                        if (!FormElement.controlFlag)
                            break values;
                    }
                    else
                    {
                        throw new GeneratorException(errorMessage);
                    }
                }

                writer.writeName((byte) 'I');
                writer.writeArrayOpen();

                // The single value is the first selected item, or the last item in the list when
                // nothing is selected.
                ChoiceItem selectedItem = null;
                if (multiValues != null && multiValues.length != 0)
                    selectedItem = multiValues[0];
                else
                {
                    selectedItem = this.listBox.getItems().getChoiceItem(
                            this.listBox.getItems().size() - 1);
                }

                writer.writeNumber(this.listBox.getItems().indexOf(selectedItem));
                writer.writeArrayClose();

                // V and DV use the export value when it is set and the item name otherwise.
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

            // Opt lists all items in order: the plain name when there is no export value,
            // otherwise a pair of export value then name.
            writer.writeName(com.dravomex.dynamicpdf.forms.ChoiceField.text_Opt);
            writer.writeArrayOpen();
            int i = 0;
            if (FormElement.controlFlag || i < this.listBox.getItems().size())
            {
                do
                {
                    // Items without an export value are written by name only
                    if (this.listBox.getItems().getChoiceItem(i).getExportValue() == null)
                    {
                        writer.writeText(this.listBox.getItems().getChoiceItem(i)
                                .getItemName());
                        if (!FormElement.controlFlag)
                            continue;
                    }

                    writer.writeArrayOpen();
                    writer.writeText(this.listBox.getItems().getChoiceItem(i)
                            .getExportValue());
                    writer.writeText(this.listBox.getItems().getChoiceItem(i)
                            .getItemName());
                    writer.writeArrayClose();
                }
                while (++i < this.listBox.getItems().size());
            }

            writer.writeArrayClose();
        }

        // Only a widget without children is written as an annotation with type, subtype, flags,
        // page, Rect, border, font and MK entries.
        if (!this.hasChildFields())
        {
            writer.writeName(Resource.text_Type);
            writer.writeName(FormField.text_Annot);
            writer.writeName(Resource.text_SubType);
            writer.writeName(FormField.text_Widget);

            if (this.listBox.getAnnotationFlag() != AnnotationFlag.NONE)
            {
                writer.writeName(FormField.text_F);
                writer.writeNumber(this.listBox.getAnnotationFlag().getValue());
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

            if (this.listBox.getBorderStyle() != null)
            {
                this.listBox.getBorderStyle().draw(writer);
            }

            this.writeFontResources(writer);
            writeMKDictionary(writer);

            // AP is omitted when the form asks viewers to regenerate appearances.
            if (!this.getForm().needsAppearances())
                this.writeAppearanceStream(writer);
        }

        // Structure data is written only for tagged documents and only for a structure key other
        // than -1.
        if (writer.getDocument().getTag() != null
                && this.getStructureKey() != -1)
        {
            this.getStructureElement().writeStructure(writer, this.getStructureKey());
        }
    }

    /**
     * The style getters pass through the wrapped ListBox's settings.
     */
    @Override
    public RgbColor getBackgroundColor()
    {
        return this.listBox.getBackgroundColor();
    }

    @Override
    public DeviceColor getBorderColor()
    {
        return this.listBox.getBorderColor();
    }

    @Override
    public BorderStyle getBorderStyle()
    {
        return this.listBox.getBorderStyle();
    }

    /**
     * The default is the current value, derived from the selection.
     */
    @Override
    public String getDefault()
    {
        return this.getValue();
    }

    @Override
    public Font getFont()
    {
        return this.listBox.getFont();
    }

    @Override
    public float getFontSize()
    {
        return this.listBox.getFontSize();
    }

    @Override
    public int getRotate()
    {
        return this.listBox.getRotate();
    }

    /**
     * Appends the names of the selected items in selection order; with no selection, the last
     * item's name is returned.
     */
    @Override
    public String getValue()
    {
        String returnValue = "";
        ChoiceItem[] itemValues = this.listBox.getItems().getSelectedItems();
        if (itemValues != null && itemValues.length > 0)
        {
            int i = 0;
            if (FormElement.controlFlag || i < itemValues.length)
            {
                do
                {
                    if (!returnValue.equals(""))
                        returnValue += "";
                    returnValue += itemValues[i].getItemName();
                }
                while (++i < itemValues.length);
            }
        }
        else
            returnValue = this.listBox.getItems().getChoiceItem(
                    this.listBox.getItems().size() - 1).getItemName();

        return returnValue;
    }

    @Override
    public DeviceColor getTextColor()
    {
        return this.listBox.getTextColor();
    }

    /**
     * Counts the wrapped ListBox's own items, not a parent's.
     */
    @Override
    public int getItemCount()
    {
        return this.listBox.getItems().size();
    }
}
