/*
 * Defines the fixed set of structure attribute keys as shared constants, each pairing a numeric
 * code with the name written into the PDF. Because the constructor is private, no other instances
 * can be made, so callers can compare keys by reference or by getValue. Codes run from 101 to 127
 * in one group and from 201 to 215 in the other.
 */
package com.dravomex.dynamicpdf;

/**
 * A key of a structure attribute object, with its code (codes above 200 are the attributes a
 * copy for another element keeps) and the name it is written under.
 */
public class Attribute {
    /**
     * The first group runs in steps of one from 101 to 127; names are written exactly as given, so
     * CHECKED stays lower-case as "checked".
     */
    public static final Attribute WRITINGMODE = new Attribute(101, "WritingMode");
    public static final Attribute BORDERCOLOR = new Attribute(102, "BorderColor");
    public static final Attribute BORDERTHICKNESS = new Attribute(103, "BorderThickness");
    public static final Attribute COLOR = new Attribute(104, "Color");
    public static final Attribute STARTINDENT = new Attribute(105, "StartIndent");
    public static final Attribute ENDINDENT = new Attribute(106, "EndIndent");
    public static final Attribute TEXTINDENT = new Attribute(107, "TextIndent");
    public static final Attribute TEXTALIGN = new Attribute(108, "TextAlign");
    public static final Attribute BLOCKALIGN = new Attribute(109, "BlockAlign");
    public static final Attribute INLINEALIGN = new Attribute(110, "InlineAlign");
    public static final Attribute TBORDERSTYLE = new Attribute(111, "TBorderStyle");
    public static final Attribute TPADDING = new Attribute(112, "TPadding");
    public static final Attribute LINEHEIGHT = new Attribute(113, "LineHeight");
    public static final Attribute TEXTDECORATIONCOLOR = new Attribute(114, "TextDecorationColor");
    public static final Attribute TEXTDECORATIONTHICKNESS = new Attribute(115, "TextDecorationThickness");
    public static final Attribute GLYPHORIENTATIONVERTICAL = new Attribute(116, "GlyphOrientationVertical");
    public static final Attribute RUBYALIGN = new Attribute(117, "RubyAlign");
    public static final Attribute RUBYPOSITION = new Attribute(118, "RubyPosition");
    public static final Attribute ROLE = new Attribute(119, "Role");
    public static final Attribute CHECKED = new Attribute(120, "checked");
    public static final Attribute DESC = new Attribute(121, "Desc");
    public static final Attribute LISTNUMBERING = new Attribute(122, "ListNumbering");
    public static final Attribute ROWSPAN = new Attribute(123, "RowSpan");
    public static final Attribute COLSPAN = new Attribute(124, "ColSpan");
    public static final Attribute SUMMARY = new Attribute(125, "Summary");
    public static final Attribute SCOPE = new Attribute(126, "Scope");
    public static final Attribute HEADERS = new Attribute(127, "Headers");
    /**
     * The second group starts at 201 and runs to 214 here, with VARIABLE_BBOX taking 215 below.
     */
    public static final Attribute PLACEMENT = new Attribute(201, "Placement");
    public static final Attribute BACKGROUNDCOLOR = new Attribute(202, "BackgroundColor");
    public static final Attribute BORDERSTYLE = new Attribute(203, "BorderStyle");
    public static final Attribute PADDING = new Attribute(204, "Padding");
    public static final Attribute SPACEBEFORE = new Attribute(205, "SpaceBefore");
    public static final Attribute SPACEAFTER = new Attribute(206, "SpaceAfter");
    public static final Attribute BBOX = new Attribute(207, "BBox");
    public static final Attribute WIDTH = new Attribute(208, "Width");
    public static final Attribute HEIGHT = new Attribute(209, "Height");
    public static final Attribute BASELINESHIFT = new Attribute(210, "BaselineShift");
    public static final Attribute TEXTDECORATIONTYPE = new Attribute(211, "TextDecorationType");
    public static final Attribute COLUMNCOUNT = new Attribute(212, "ColumnCount");
    public static final Attribute COLUMNWIDTHS = new Attribute(213, "ColumnWidths");
    public static final Attribute COLUMNGAP = new Attribute(214, "ColumnGap");
    /** The box of all the content of a structure element, gathered while its pieces are drawn. */
    public static final Attribute VARIABLE_BBOX = new Attribute(215, "BBox");

    /**
     * Only the code tells keys apart: BBOX and VARIABLE_BBOX share the name "BBox" but carry 207
     * and 215.
     */
    private final int value;
    private final String name;

    /**
     * Private, so the constants above are the only attributes; a new one needs its own constant
     * and a code no other uses, or getValue could not tell them apart.
     */
    private Attribute(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Gives the numeric code, for example 113 for LINEHEIGHT or 215 for VARIABLE_BBOX.
     */
    public int getValue() {
        return this.value;
    }

    /** Gets the name the attribute is written under. */
    @Override
    public String toString() {
        // Gives only the name, so two keys with the same name, such as BBOX and VARIABLE_BBOX,
        // print alike.
        return this.name;
    }
}
