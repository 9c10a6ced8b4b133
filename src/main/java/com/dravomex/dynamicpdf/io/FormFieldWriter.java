/*
 * Builds the appearance stream of a form field as a PDF Form XObject. The write_ operator methods
 * append content bytes to the content buffer, and draw later wraps that buffer in a dictionary
 * with a rotation matrix, resources, a bounding box of width by height, and a length. Fonts come
 * from a field read from another document through setDictionaryMap and loadFormFonts, or else from
 * the field's own font or the form's substitute font. loadAnnotations collects the source's
 * XObject entries, and write_Do records each XObject the stream uses so that draw can list it.
 * draw must be the last call, because it drops the content buffer.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;
import com.dravomex.dynamicpdf.merger.IndirectReference;
import com.dravomex.dynamicpdf.merger.PdfDictMap;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfDictionaryEntry;
import com.dravomex.dynamicpdf.merger.PdfIndirectObject;
import com.dravomex.dynamicpdf.merger.forms.MergedFormFont;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class  FormFieldWriter extends OperatorWriter {

    // Control-flow switch; when set, the alternate branches below are taken.
    public static boolean alternateFlow;

    /**
     * Index 1 is the charset used to turn names into bytes; indexes 0 and 2 begin the messages of
     * thrown GeneratorExceptions.
     */
    private static String[] encodingNames = {scrambleChars(unscrambleString("")),
            scrambleChars(unscrambleString("")), scrambleChars(unscrambleString(""))};

    /**
     * Set by setCurrentFont; draw writes it as the only font resource when hasFonts is set but
     * fontList is still null.
     */
    private Font currentFont;
    /**
     * Fonts listed in the Font resource dictionary; null slots are skipped when written.
     */
    private Font[] fontList;
    /**
     * Recorded by drawBorderStyle and returned by getBorderWidth2; drawBorder reads the width from
     * the field's style instead.
     */
    private int borderWidth;
    private FormField field;

    /**
     * Size of the appearance box, used for the BBox and as the translation in the rotation matrix.
     */
    protected float width;
    protected float height;


    /**
     * Decides whether draw adds the font name to the ProcSet array and writes a Font dictionary.
     */
    private boolean hasFonts;
    /**
     * Created on the first write_Do, so draw writes XObject resources only when the stream uses
     * one.
     */
    private PageXObjectList xObjects;
    /**
     * Set only when loadAnnotations resolves at least one entry, and written only when the
     * document has form flattening options.
     */
    private AnnotationList annotations;

    /**
     * currentFont starts null; fonts are chosen later by setDictionaryMap, setFonts or
     * setCurrentFont.
     */
    public FormFieldWriter(FormField field,
                           float width, float height,
                           DocumentWriter docWriter,
                           ContentBuffer chunkBuffer)
    {
        super(docWriter, chunkBuffer, new PageAreaDimensions(width, height));
        this.currentFont = null;
        this.field = field;
        this.width = width;
        this.height = height;
    }

    /**
     * Draws a bevel as two filled six-point polygons, each as thick as the border width: the left
     * and bottom bands in the current fill color, then the top and right bands in a darker shade.
     * For example, with width 100, height 20 and border 1, the first polygon runs (1,19), (1,1),
     * (99,1), (98,2), (2,2), (2,18).
     */
    private void drawBorder(float width, float height)
    {



        float widthLineWidth= this.getField().getBorderStyle().getBorderWidth();

        // Both polygons use offsets of one and two border widths, so each band lies just inside
        // the box edge.
        this.write_m_(widthLineWidth,height-widthLineWidth);

        this.write_l_(widthLineWidth, widthLineWidth);



        this.write_l_(width-widthLineWidth, widthLineWidth);



        this.write_l_(width-2*widthLineWidth,2*widthLineWidth);
        this.write_l_(2*widthLineWidth,2*widthLineWidth);

        this.write_l_(2*widthLineWidth,height-2*widthLineWidth);
        this.write_f();

        // The second band darkens each background component by 0.25, so a background of (1, 1, 1)
        // becomes (0.75, 0.75, 0.75); with no background color, a fixed gray is used.
        float d=0.25f;
        if (this.field.getBackgroundColor() !=null)
        {
            writeRgbFillColor(this.field.getBackgroundColor().getR()-d,this.field.getBackgroundColor().getG()-d,this.field.getBackgroundColor().getB()-d);
            // When alternateFlow is set, the fixed gray replaces the darkened color just written.
            if (alternateFlow)
            {
                this.write_g_(new Grayscale(0.75293f));
            }
        }
        else
        {
            this.write_g_(new Grayscale(0.75293f));
        }
        // The second polygon mirrors the first across the diagonal, covering the right and top
        // edges.
        this.write_m_(width-widthLineWidth,widthLineWidth);
        this.write_l_(width-widthLineWidth,height-widthLineWidth);
        this.write_l_(widthLineWidth,height-widthLineWidth);
        this.write_l_(2*widthLineWidth,height-2*widthLineWidth);
        this.write_l_(width-2*widthLineWidth,height-2*widthLineWidth);
        this.write_l_(width-2*widthLineWidth,2*widthLineWidth);
        this.write_f();
    }

    /**
     * Writes rotationName, then a six-number matrix [a b c d e f] chosen by the field's rotation
     * modulo 360. A value of 90 gives [0 1 -1 0 height 0], so the origin maps to (height, 0) and
     * the rotated box stays in positive space. A value of 180 gives [-1 0 0 -1 width height], and
     * 270 gives [0 -1 1 0 0 width]. Any other remainder, including negative ones such as -90, gets
     * the identity matrix. When alternateFlow is set, the cases fall through, and the matrices of
     * the following cases are written as well.
     */
    private void writeRotationMatrix(DocumentWriter docWriter)
    {
        boolean render = alternateFlow;
        docWriter.writeName(rotationName);
        docWriter.writeArrayOpen();
        switch(this.field.getRotate()%360)
        {
            case 90:
            {
                docWriter.writeNumber0();
                docWriter.writeNumber1();
                docWriter.writeNumberNeg1();
                docWriter.writeNumber0();

                docWriter.writeNumber(height);
                docWriter.writeNumber0();

                if (!render) break;
            }
            case 180:
            {
                docWriter.writeNumberNeg1();
                docWriter.writeNumber0();
                docWriter.writeNumber0();
                docWriter.writeNumberNeg1();
                docWriter.writeNumber(width);
                docWriter.writeNumber(height);
                if (!render) break;
            }
            case 270:
            {
                docWriter.writeNumber0();
                docWriter.writeNumberNeg1();
                docWriter.writeNumber1();
                docWriter.writeNumber0();
                docWriter.writeNumber0();
                docWriter.writeNumber(width);
                if (!render) break;
            }
            default:
            {
                docWriter.writeNumber1();
                docWriter.writeNumber0();
                docWriter.writeNumber0();
                docWriter.writeNumber1();
                docWriter.writeNumber0();
                docWriter.writeNumber0();
            }
        }

        docWriter.writeArrayClose();
    }

    /**
     * Decodes bytes with charset encodingNames[1] and reports whether the name followed by a space
     * occurs in them; the space keeps F1 from matching inside F10. A charset failure becomes a
     * GeneratorException.
     */
    private boolean containsToken(String s, byte[] bytes)
    {
        String ks = s + " ";
        String str;
        try {
            str = new String(bytes, encodingNames[1]);
            return str.indexOf(ks) != -1;
        } catch (UnsupportedEncodingException ex) {
            throw new GeneratorException(encodingNames[0]+ex);
        }
    }

    /**
     * Adds a path segment half a point below the top edge across the full width; no painting
     * operator is written here.
     */
    private void drawSeparator(float width, float height)
    {
        this.write_m_(0, height-(.5f));
        this.write_l_(width, height-(.5f));
    }

    FormField getField()
    {
        return this.field;
    }

    int getBorderWidth2() {
        return borderWidth;
    }

    Font[] getFonts() {
        return this.fontList;
    }


    /**
     * Used by draw only while fontList is null.
     */
    void setCurrentFont(Font font2) {
        currentFont = font2;
    }

    /**
     * With a map, finds its resources dictionary and then that dictionary's font dictionary, each
     * stored inline or behind an indirect reference loaded with the source document's parser. It
     * keeps every indirect font entry whose name, followed by a space, occurs in the default
     * appearance, wrapped in a MergedFormFont that carries that name. If any font matches, those
     * fonts become the list; otherwise the method returns without changing the list. With a null
     * map, or when alternateFlow is set, a single font is chosen instead.
     */
    public void loadFormFonts(PdfDictMap pdfDictMap) {
            if (pdfDictMap != null) {
                ArrayList<Object> arrayList = new ArrayList<>();
                // The inline dictionary is tried first; a reference is followed only when no
                // inline dictionary is stored under the key.
                PdfDictionary resources = pdfDictMap.getDictionary(308085382);
                if (resources == null) {
                    IndirectReference reference = pdfDictMap.getReference(308085382);
                    if (reference != null) {
                        resources = (PdfDictionary) reference.getDocument().getObjectTable()
                                .getIndirectObject(reference.getObjectNumber())
                                .loadPdfObject(reference.getDocument().getReader().getParser());
                    }
                }
                if (resources != null) {
                    PdfDictionary fonts = resources.getDictionary(1768372);
                    if (fonts == null) {
                        IndirectReference reference = resources.getReference(1768372);
                        if (reference != null) {
                            fonts = (PdfDictionary) reference.getDocument().getObjectTable()
                                    .getIndirectObject(reference.getObjectNumber())
                                    .loadPdfObject(reference.getDocument().getReader().getParser());
                        }
                    }
                    // entry is the head of a linked list walked through getNext.
                    PdfDictionaryEntry entry = fonts != null ? fonts.getEntries() : null;
                    if (entry != null || (fonts != null && alternateFlow)) {
                        do {
                            // Direct entries are skipped, and so are fonts the default appearance
                            // never names, so the resources list only the fonts the source stream
                            // uses.
                            if (entry.getValue() instanceof IndirectReference && containsToken(entry.getKey().getName(), pdfDictMap.getDefaultAppearance())) {
                                IndirectReference indirectReference = (IndirectReference) entry.getValue();
                                MergedFormFont mergedFormFont = new MergedFormFont(entry.getValue(), indirectReference.getDocument().getReader().getParser());
                                mergedFormFont.setFormFontName(entry.getKey().getName());
                                arrayList.add(mergedFormFont);
                            }
                            entry = entry.getNext();
                        } while (entry != null);
                    }
                }
                // With no match, fontList and hasFonts keep their previous values.
                if (arrayList.size() == 0) {
                    return;
                }
                Font[] fontList = new Font[arrayList.size()];
                for (int n = 0; n < arrayList.size(); n++) {
                    fontList[n] = (Font) arrayList.get(n);
                }
                this.hasFonts = true;
                this.setFonts(fontList);
                if (!alternateFlow) {
                    return;
                }
            }
            // Falls back to a single font.
            Font[] fontList = new Font[1];
            boolean fromExisting = this.getFonts() != null;
            if (fromExisting) {
                // Prefers the second existing font, then the first, then the field's font.
                fontList[0] = this.getFonts().length > 1 && this.getFonts()[1] != null ? this.getFonts()[1] : (this.getFonts()[0] != null ? this.getFonts()[0] : this.field.getFont());
            }
            // With no list yet, the field's font is used; without one, the form's substitute font
            // is used, and alternateFlow forces the substitute font in every case.
            if (!fromExisting || alternateFlow) {
                if (this.field.getFont() != null) {
                    fontList[0] = this.field.getFont();
                    if (alternateFlow) {
                        fontList[0] = this.getDocument().getForm().getSubstituteFont();
                    }
                } else {
                    fontList[0] = this.getDocument().getForm().getSubstituteFont();
                }
            }
            Font font = fontList[0];
            // Makes the form font name equal to the resource name, so both naming branches in draw
            // write the same key for this font.
            font.setFormFontName(font.getResourceName());
            this.hasFonts = true;
            this.setFonts(fontList);

    }

    /** Takes the fonts and forms of a field read from another document (none: the field's font). */
    public void setDictionaryMap(PdfDictMap pdfDictMap) {
        // The null map is passed on on purpose: loadFormFonts answers it with the field-font
        // fallback, while annotations need a map.
        this.loadFormFonts(pdfDictMap);
        if (pdfDictMap != null) {
            this.loadAnnotations(pdfDictMap);
        }
    }

    void setHasFonts(boolean bl) {
        this.hasFonts = bl;
    }

    void setFonts(Font[] fontList) {
        this.fontList = fontList;
    }

    /**
     * Walks the XObject dictionary of the map's resources, keeping each indirect entry that
     * resolves in the owner document's object table. Each object and its name go at the same index
     * of two parallel lists. The map must be non-null, because it is read at once; an empty result
     * leaves any earlier annotation list in place.
     */
    public void loadAnnotations(PdfDictMap pdfDictMap) {
        ArrayList<PdfIndirectObject> arrayList = new ArrayList<>();
        ArrayList<String> arrayList2 = new ArrayList<>();
        PdfDictionary resources = pdfDictMap.getDictionary(308085382);
        if (resources == null) {
            IndirectReference reference = pdfDictMap.getReference(308085382);
            if (reference != null) {
                resources = (PdfDictionary) reference.getDocument().getObjectTable()
                        .getIndirectObject(reference.getObjectNumber())
                        .loadPdfObject(reference.getDocument().getReader().getParser());
            }
        }
        if (resources != null) {
            PdfDictionary xObjectDictionary = resources.getDictionary(406725201);
            PdfDictionaryEntry entry = xObjectDictionary != null ? xObjectDictionary.getEntries() : null;
            if (entry != null || (xObjectDictionary != null && alternateFlow)) {
                do {
                    if (entry.getValue() instanceof IndirectReference) {
                        IndirectReference indirectReference = (IndirectReference) entry.getValue();
                        // References the owner's table does not hold come back null and are
                        // skipped.
                        PdfIndirectObject indirectObject = pdfDictMap.getOwner().getDocument().getObjectTable()
                                .getIndirectObject(indirectReference.getObjectNumber());
                        if (indirectObject != null) {
                            arrayList.add(indirectObject);
                            arrayList2.add(entry.getKey().getName());
                        }
                    }
                    entry = entry.getNext();
                } while (entry != null);
            }
        }
        if (arrayList.size() != 0) {
            this.annotations = new AnnotationList(arrayList, arrayList2);
        }
    }

    /**
     * Writes the complete XObject: Subtype Form, the rotation matrix, the Resources dictionary,
     * Type XObject, the BBox and matrixName. Then comes a FlateDecode filter for chunked buffers
     * and the Length, followed by the stream itself.
     */
    @Override
    public void draw(DocumentWriter docWriter)
    {
        // Captures the flag on entry, so the toggle at the end cannot change the branches taken in
        // this call.
        boolean render = alternateFlow;
        docWriter.writeBeginObject();
        docWriter.writeDictionaryOpen();
        docWriter.writeName(Resource.text_SubType);
        docWriter.writeName(Resource.text_Form);

        this.writeRotationMatrix(docWriter);
        
        docWriter.writeName(resourcesName);
        docWriter.writeDictionaryOpen();
        if (xObjects != null) {
            this.xObjects.draw(docWriter);
        }
        // Annotation forms go into the resources only when the document has form flattening
        // options.
        if (docWriter.getDocument().getFormFlattening() != null) {
            if (annotations != null) {
                annotations.writeAnnotations(docWriter);
            }
        }
        docWriter.writeName(procSetName);
        docWriter.writeArrayOpen();
        docWriter.writeName(procSetValue);
        // An extra ProcSet name is added when the stream draws XObjects or carries annotation
        // forms.
        if ((xObjects != null || annotations != null)) {
            docWriter.writeName(flatFontsName);
        }

        // The ProcSet array is closed on both paths; with fonts, fontName joins it first, and the
        // Font dictionary is then closed together with Resources.
        if (hasFonts)
        {
            docWriter.writeName(fontName);
            docWriter.writeArrayClose();
            docWriter.writeName(Resource.text_Font);
            docWriter.writeDictionaryOpen();
            // Requires setCurrentFont to have been called; otherwise currentFont is null here.
            if (fontList == null) {
                docWriter.writeName(currentFont.getResourceName());
                currentFont.writeReference(docWriter);
            }
            if (fontList != null || render) {
                FormFlatteningOptions formFlattening = docWriter.getDocument().getFormFlattening();
                int n = 0;
                // With flattening, fonts are keyed by their form font name, the name the source
                // default appearance uses; without it, they are keyed by their resource names.
                if (formFlattening != null) {
                    if (render || n < fontList.length) {
                        do {
                            Font font = fontList[n];
                            if (font != null) {
                                docWriter.writeName(font.getFormFontName());
                                fontList[n].writeReference(docWriter);
                            }
                        } while (++n < fontList.length);
                    }
                } else {
                    if (render || n < fontList.length) {
                        do {
                            Font font = fontList[n];
                            if (font != null) {
                                docWriter.writeName(font.getResourceName());
                                fontList[n].writeReference(docWriter);
                            }
                        } while (++n < fontList.length);
                    }
                }
            }
            docWriter.writeDictionaryClose();
            docWriter.writeDictionaryClose();
            if (render) {
                docWriter.writeArrayClose();
                docWriter.writeDictionaryClose();
            }
        } else {
            docWriter.writeArrayClose();
            docWriter.writeDictionaryClose();
        }
        docWriter.writeName(Resource.text_Type);
        docWriter.writeName(Resource.text_XObject);
        docWriter.writeName(bboxName);
        docWriter.writeArrayOpen();
        docWriter.writeNumber0();
        docWriter.writeNumber0();
        docWriter.writeNumber(this.width);
        docWriter.writeNumber(this.height);
        docWriter.writeArrayClose();
        docWriter.writeName(matrixName);
        docWriter.writeNumber1();

    
        // Only a ChunkedBuffer stream is marked with the FlateDecode filter.
        if(getStreamBuffer() instanceof ChunkedBuffer)
        {
            docWriter.writeName(Resource.text_Filter);
            docWriter.writeName(Resource.text_FlateDecode);
        }
        
        // The Length is taken from the stream before the dictionary closes, because PDF requires
        // it ahead of the stream data.
        docWriter.writeName(Resource.text_Length);
        docWriter.writeInteger(getStreamLength());
        docWriter.writeDictionaryClose();
        docWriter.writeStream(getStreamBuffer(), getStreamOffset(), getStreamChunkCount(), getStreamLastChunkLength(), getStreamEncryption(), getStreamLength());
        docWriter.writeEndObject();
        // Drops the content buffer after the stream is written, so later operator calls on this
        // writer have nowhere to write.
        this.setContentBuffer(null);
        // Sets the shared flag to the opposite of its value on entry, so it affects every later
        // writer.
        if (Resource.flowState != 0) {
            alternateFlow = !render;
        }
    }

    /**
     * Records the border width, then draws by type. Type 66 fills white before the bevel, type 73
     * fills mid gray before it, type 68 writes a dash setting, and type 85 adds the top separator.
     * Other types add nothing beyond the line width. With alternateFlow set, each case falls
     * through into the cases after it.
     */
    protected void drawBorderStyle(BorderStyle style)
    {
        boolean render = alternateFlow;
        this.borderWidth = style.getBorderWidth();
        // Widths of 1 or less leave the line width at the PDF default of 1.
        if (style.getBorderWidth() > 1)
        {
            this.write_w_(style.getBorderWidth());
        }

        float width = this.width-( 0);
        float height = this.height-(0);

        switch (style.getType()) {
            case 66: {
                this.write_g_(new Grayscale(1f));
                drawBorder(width,height);
                if (!render) break;
            }
            case 68: {
                this.write_d(3, 0);
                if (!render) break;
            }
            case 73: {
                this.write_g_(new Grayscale(0.501953f));
                drawBorder(width,height);
                if (!render) break;
            }
            case 85: {
                drawSeparator(width,height);
                break;
            }
        }
    }

    /**
     * Only a one-character array is XORed before it is returned; longer ones pass through
     * unchanged.
     */
    private static char[] unscrambleString(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length==1)
    		chars[0] ^= 'Z';
    	return chars;
    }

    // Decodes an obfuscated string constant.
    private static String scrambleChars(char[] chars)
    {
        // The XOR key cycles every five positions through 123, 77, 113, 124 and 90, and the result
        // is interned.
        int d,len = chars.length;
        for(int i = 0;i<len;i++)
        {
            char c = chars[i];
            switch(i%5){case 0:d=123;break;case 1:d=77;break;case 2:d=113;break;case 3:d=124;break;default:d=90;}
            c ^= d;
            chars[i] = c;
        }
    	return new String(chars).intern();
    }

    /**
     * Writes the marked-content operator "/Tx BMC"; the 8 reserved bytes match the bytes written
     * exactly, and write_EMC closes the section.
     */
    public void write_BMC()
    {        
        this.getContentBuffer().allocateChunk(8);
        this.getContentBuffer().writeByte((byte)'/');
        this.getContentBuffer().writeByte((byte)'T');
        this.getContentBuffer().writeByte((byte)'x');
        this.getContentBuffer().writeByte((byte)' ');
        this.getContentBuffer().writeByte((byte)'B');
        this.getContentBuffer().writeByte((byte)'M');
        this.getContentBuffer().writeByte((byte)'C');
        this.getContentBuffer().writeByte((byte)'\n');
    }

    /**
     * Registers the XObject, then ends the operator with " Do".
     */
    @Override
    public void write_Do(Resource xObject)
    {
        if (this.xObjects == null) 
        {
            this.xObjects = new PageXObjectList();
        }
        
        // Room is reserved before the XObject is added to the list.
        this.getContentBuffer().allocateChunk(20);
        this.xObjects.add(xObject, this);
        
        this.getContentBuffer().writeByte((byte)' ');
        this.getContentBuffer().writeByte((byte)'D');
        this.getContentBuffer().writeByte((byte)'o');
        this.getContentBuffer().writeByte((byte)'\n');
    }

    /**
     * Reserves exactly the 4 bytes of "EMC" and a newline.
     */
    public void write_EMC()
    {        
        this.getContentBuffer().allocateChunk(4);
        this.getContentBuffer().writeByte((byte)'E');
        this.getContentBuffer().writeByte((byte)'M');
        this.getContentBuffer().writeByte((byte)'C');
        this.getContentBuffer().writeByte((byte)'\n');
    }

    /**
     * Subsettable fonts are handed to the document writer's font subsetter before the Tf operator
     * is written.
     */
    @Override
    public void write_Tf(Font font, float fontSize)
    {
        if (font instanceof IFontSubsettable) 
        {
            getDocumentWriter().setFontSubsetter((IFontSubsettable) font);
        }
        
        // String concatenation turns a null resource name into the text "null" instead of failing
        // here.
        String fontRef = "" + font.getResourceName();
        
        int len = fontRef.length();        
        byte[] data = new byte[len];
        // Reserves room for the name, two spaces, "Tf", a newline and the digits of the size.
        this.getContentBuffer().allocateChunk(10 + len);

        try 
        {
            data = fontRef.getBytes(encodingNames[1]);            
        } 
        catch (UnsupportedEncodingException e) 
        {
            throw new GeneratorException(encodingNames[2] + e);
        }
        
        this.getContentBuffer().writeBytes(data);
        this.getContentBuffer().writeByte((byte)' ');
        this.getContentBuffer().writeFloat2(fontSize);
        this.getContentBuffer().writeByte((byte)' ');
        this.getContentBuffer().writeByte((byte)'T');
        this.getContentBuffer().writeByte((byte)'f');
        this.getContentBuffer().writeByte((byte)'\n');
        
        // Updates the text state, so later text operators see the chosen font and size.
        this.getTextState().font = font;
        this.getTextState().fontSize = fontSize;
    }

    /**
     * Name tokens written by draw and writeRotationMatrix; each is passed to writeName as it
     * stands.
     */
    private static byte[] resourcesName = new byte[0];

    private static byte[] procSetName = new byte[0];

    private static byte[] procSetValue = new byte[0];

    private static byte[] fontName = new byte[0];

    private static byte[] bboxName = new byte[0];

    private static byte[] matrixName = new byte[0];

    private static byte[] rotationName = new byte[0];

    private static byte[] flatFontsName = new byte[0];
}
