/*
 * Pulls page attributes and text out of one page dictionary of a parsed PDF. load reads the
 * dictionary once, starting from values inherited through the PageNode and letting the page's own
 * entries override them; getters that need resources, boxes, rotation, contents or annotations
 * call it first. collectText parses font resource entries into segment arrays, then cuts the
 * decoded content stream's BT/ET text objects into operator tokens and appends PdfStringValue runs
 * to a TextRunList, following XObjects invoked with Do. Helpers return state through mutable
 * holders, Float.MIN_VALUE marks unset values, and early exits fire when PdfDocument.controlFlag
 * is zero, the path described here.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.CharStringCursor;
import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.InheritableBooleanHolder;
import com.dravomex.dynamicpdf.LicenseChecker;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class PdfPage
{
	/**
	 * Every entry is built once at class initialisation by running a literal through prepareKey
	 * and then decodeString. The rest of the class refers to entries only by index: as the charset
	 * name for new String, as two-character operator suffixes compared with the end of a token,
	 * and as regular expressions for matches, replaceAll and indexOf. Changing the order of the
	 * entries changes which operator or pattern each index selects.
	 */
	private static String[] STRINGS = new String[] 
	{
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey("")),
		decodeString(prepareKey(""))
	};

	/**
	 * The page dictionary; load and getDictionaryValue walk its entries, and its owner chain leads
	 * to the document root, its context holder and its resource map.
	 */
	private PdfDictionary pdfObject;
	/**
	 * Starts from the boxes inherited through the PageNode, is replaced by an empty builder when
	 * none are inherited, and then receives the page's own box arrays, so it is never null once
	 * load has run.
	 */
	private PageDimensionsBuilder pageBoxes;
	private int objectNumber;
	/**
	 * Supplies inherited resources, rotation and boxes to load and is returned unchanged by
	 * getTextSize.
	 */
	private PageNode textSize;
	/**
	 * Value of the page's contents entry, kept unresolved unless it resolves to a PdfArray, in
	 * which case the resolved array is stored; getContentCache wraps it.
	 */
	private PdfObject contentData;
	/**
	 * Inherited resources, replaced when the page dictionary has its own entry with key hash
	 * 308085382.
	 */
	private PageResourceWriter resources;
	/**
	 * Stays -1 until setIndex or setPageIndex is called; both write this same field.
	 */
	private int pageIndex = -1;
	private int rotate = 0;
	/**
	 * Guards load so the dictionary is scanned at most once per instance once a load has finished.
	 */
	private boolean loaded = false;
    private ContentCache contentCache = null;
    private int pageNumber = -1;
    private boolean hasAnnotations = false;
    private PageAnnotationSet annotations = null;
    /**
     * Set only when the matching entry resolves to a PdfArray, so it can stay null after load.
     */
    private ResourceArray pageFonts;

    /**
     * Filled by the first parseSegments call, which collectText makes for the page's own font
     * entries; later calls, made for XObject resources, fill rawSegments instead.
     */
    private String[] textSegments = null;
    private String[] rawSegments = null;
    /**
     * Resource writer returned by processResourceKeys in collectText and read by getText through
     * getShiftedState.
     */
    private PageResourceWriter shiftedState = null;


	/**
	 * Only stores its arguments; no dictionary entry is read until a getter triggers load.
	 */
	public PdfPage(PdfDictionary dictionary, int number, PageNode node)
	{
		pdfObject = dictionary;
		objectNumber = number;
		textSize = node;
	}

    /**
     * Returns 0 and leaves name untouched unless the whole trimmed line matches the pattern in
     * STRINGS[7]. On a match it cuts the line just after that operator, advances to its last '/',
     * so the line starts with the final name operand, replaces matches of STRINGS[20] with single
     * spaces, copies the name without its slash into name and parses the next space-delimited word
     * as the size. A space must follow the size for the second indexOf to find an end.
     */
    private float readFontSize(String line, StringBuffer name)
    {
        float fontSize = 0;
        line = line.trim();

        if (line.matches(STRINGS[7]))
        {
            int nameIndex = line.indexOf(STRINGS[7]);
            line = line.substring(0, nameIndex + 2).trim();
            int idx = line.indexOf('/');

            if(PdfDocument.controlFlag != 0 || idx > -1)
            {
                // Each pass drops everything before the current slash and looks for another slash
                // after position 1, so the loop leaves the line starting at the last slash it
                // contains.
                do
                {
                    line = line.substring(idx);
                    idx = line.indexOf('/', 1);
                } while (idx > -1);
            }

            line = line.trim();
            line = line.replaceAll(STRINGS[20], " ");

            idx = line.indexOf(' ');
            // The buffer is cleared first so the caller ends up with only this name, not one
            // appended to an earlier value.
            if(name.length() > 0) { name.delete(0,name.length());}
            name.append(line.substring(1, idx));
            int tmpIdx = idx + 1;
            idx = line.indexOf(' ', tmpIdx);
            fontSize = Float.parseFloat(line.substring(tmpIdx, idx));
        }

        return fontSize;
    }

    // Counts the text operators that occur up to the given index.
    private int countTextOperators(String segment, int startIndex)
    {
        // Only the prefix through startIndex is examined, with a three-character window moving
        // left to right. A position counts when its second character is 'T' followed by one of d,
        // f, j, c, w, m, J or D, or when the window reads space, quote, space; after a hit the
        // window jumps three places, so one operator is not counted twice. Prefixes shorter than
        // three characters give 0.
        int flag = PdfDocument.controlFlag;
        String sampleString = segment.substring(0, startIndex + 1);
        int index = 0;
        int count = 0;
        if(flag != 0 || index + 2 < sampleString.length())
        {
            do
            {
                if (sampleString.charAt(index) == ' ' && ((sampleString.charAt(index + 1) == 'T' && (sampleString.charAt(index + 2) == 'd' ||
                        sampleString.charAt(index + 2) == 'f' ||
                        sampleString.charAt(index + 2) == 'j' ||
                        sampleString.charAt(index + 2) == 'c' ||
                        sampleString.charAt(index + 2) == 'w' ||
                        sampleString.charAt(index + 2) == 'm' ||
                        sampleString.charAt(index + 2) == 'J' ||
                        sampleString.charAt(index + 2) == 'D')) ||
                        (sampleString.charAt(index + 1) == '\'' && sampleString.charAt(index + 2) == ' ')))
                {
                    count++;
                    index += 3;
                    if (flag == 0) { continue; }
                }
                if(sampleString.charAt(index + 1) == 'T' && (sampleString.charAt(index + 2) == 'd' || sampleString.charAt(index + 2) == 'f' || sampleString.charAt(index + 2) == 'j' ||
                            sampleString.charAt(index + 2) == 'm' || sampleString.charAt(index + 2) == 'J' ||
                            sampleString.charAt(index + 2) == 'D' || sampleString.charAt(index + 2) == 'c'||
                            sampleString.charAt(index + 2) == 'w'))
                {
                    count++;
                    index += 3;
                    if (flag == 0) { continue; }
                }
                index++;
            } while (index + 2 < sampleString.length());
        }

        return count;
    }

    private int collectOperator(String line, CharStringCursor cursor, ArrayList ops, BooleanHolder endOperator, byte[] sources)
    {
        // Examines the three characters at cursor.value in line, whose indices map one-to-one onto
        // sources, and moves the cursor forward by three on an operator match or by one otherwise,
        // copying the same number of source bytes into ops. endOperator is set for text-showing
        // forms, for quote and T* forms, and for state or positioning operators only when a digit
        // sits just before them, directly or across one space or newline. The checks read up to
        // two characters before and two after the cursor.
        int flag = PdfDocument.controlFlag;
        if(line.charAt(cursor.value) == ' ' && line.charAt(cursor.value + 1) == 'T' && (line.charAt(cursor.value + 2) == 'j' || 
                line.charAt(cursor.value + 2) == 'J'))
        {
            // Bytes are boxed as Integer because collectTextRuns unboxes this list as Integer; the
            // other collectors box as Byte.
            ops.add(new Integer(sources[cursor.value]));
            ops.add(new Integer(sources[cursor.value + 1]));
            ops.add(new Integer(sources[cursor.value + 2]));
            endOperator.value = true;
            cursor.value += 3;
            if (flag == 0) { return cursor.value; }
        }

        if(line.charAt(cursor.value) == ' ' && line.charAt(cursor.value + 1) == 'T' && (line.charAt(cursor.value + 2) == 'd' || 
                line.charAt(cursor.value + 2) == 'f' || line.charAt(cursor.value + 2) == 'w' ||
                line.charAt(cursor.value + 2) == 'm' || line.charAt(cursor.value + 2) == 'D' || 
                line.charAt(cursor.value + 2) == 'c' || line.charAt(cursor.value + 2) == '*' ||
                line.charAt(cursor.value + 2) == 's' || line.charAt(cursor.value + 2) == 'L'))
        {
            ops.add(new Integer(sources[cursor.value]));
            ops.add(new Integer(sources[cursor.value + 1]));
            ops.add(new Integer(sources[cursor.value + 2]));

            // A digit before the operator means it carries numeric operands: in '0 -14 Td' the
            // character before ' Td' is '4', so the unit ends here, while an operator with no
            // number before it does not end the unit.
            if( (line.charAt(cursor.value - 1) > '/' && line.charAt(cursor.value - 1) < ':') ||
                    ((line.charAt(cursor.value - 1) == ' ' || line.charAt(cursor.value - 1) == '\n') && (line.charAt(cursor.value - 2) > '/' &&
                            line.charAt(cursor.value - 2) < ':')) )
            {
                endOperator.value = true;
            }

            cursor.value += 3;
            if (flag == 0) { return cursor.value; }
        }

        if((line.charAt(cursor.value) == ']' && line.charAt(cursor.value + 1) == 'T' && line.charAt(cursor.value + 2) == 'J') ||
            (line.charAt(cursor.value) == ')' && line.charAt(cursor.value + 1) == 'T' && line.charAt(cursor.value + 2) == 'j'))
        {
            ops.add(new Integer(sources[cursor.value]));
            ops.add(new Integer(sources[cursor.value + 1]));
            ops.add(new Integer(sources[cursor.value + 2]));
            endOperator.value = true;
            cursor.value += 3;
            if (flag == 0) { return cursor.value; }
        }

        // consume ' and T* operators explicitly
        if ( (line.charAt(cursor.value) == ' ' && line.charAt(cursor.value + 1) == '\'' && line.charAt(cursor.value + 2) == ' ')
                 || (line.charAt(cursor.value) == ')' && line.charAt(cursor.value + 1) == '\'')
                 || (line.charAt(cursor.value) == 'T' && line.charAt(cursor.value + 1) == '*') )
        {
        	ops.add(new Integer(sources[cursor.value]));
            ops.add(new Integer(sources[cursor.value + 1]));
            ops.add(new Integer(sources[cursor.value + 2]));
            endOperator.value = true;
            cursor.value += 3;
            if (flag == 0) { return cursor.value; }
        }

        // Any other character is copied alone, so the caller keeps calling until endOperator turns
        // true.
        ops.add(new Integer(sources[cursor.value]));
        cursor.value += 1;
        return cursor.value;
    }

    // Collects the bytes of one token up to the next text operator or line end.
    private int collectStringToken(byte[] sources, int cursor, ArrayList ops)
    {
        int flag = PdfDocument.controlFlag;
        boolean tokenDetected = true;
        // Stops at a newline, at the end of the array, or when tokenDetected turns false at an
        // operator that closes the token; the loop leaves the cursor on that operator's first byte
        // and the tail below consumes it. In '(Hi) Tj\n' the loop copies '(Hi) ', stops at 'T'
        // because the byte before is a space preceded by ')' and the byte two ahead is not ')',
        // and the tail appends 'T' and 'j' and returns the index of the newline, leaving it for
        // the next call.
        if (flag != 0 || cursor < sources.length && sources[cursor] != '\n' && tokenDetected)
        {
            do
            {
                byte current = sources[cursor];
                plainByte:
                {
                    if (current != '\'')
                    {
                        if (current != 'T')
                        {
                            break plainByte;
                        }

                        int nextIndex = cursor + 1;
                        byte next = sources[nextIndex];
                        // A 'T' not followed by one of these operator letters is ordinary content
                        // and is copied alone.
                        if (next != 'f' && next != 'm' && next != 'L' && next != 'd' && next != '*'
                                && next != 'D' && next != 'J' && next != 'j')
                        {
                            ops.add(new Byte(sources[cursor]));
                            cursor = nextIndex;
                            if (flag == 0) { continue; }
                        }

                        int operatorIndex = cursor + 1;
                        byte operator = sources[operatorIndex];
                        operatorDone:
                        {
                            // T* ends the token in every case.
                            if (operator == '*')
                            {
                                tokenDetected = false;
                                break operatorDone;
                            }

                            numericOperand:
                            {
                                if (operator != 'D')
                                {
                                    if (operator == 'L' || operator == 'd' || operator == 'f' || operator == 'm')
                                    {
                                        break numericOperand;
                                    }
                                    if (operator != 'J' && operator != 'j')
                                    {
                                        break operatorDone;
                                    }

                                    // Tj or TJ ends the token only when it follows a closing ')',
                                    // ']' or '>', directly or across one space or newline, and the
                                    // byte after the operator letter is not ')'; otherwise the 'T'
                                    // is copied as content, as in '(a Tj)'.
                                    byte beforeShow = sources[cursor - 1];
                                    stopAtOperator:
                                    {
                                        keepOperator:
                                        {
                                            if (beforeShow != ')' && beforeShow != ']' && beforeShow != '>')
                                            {
                                                if (beforeShow != ' ' && beforeShow != '\n')
                                                {
                                                    break keepOperator;
                                                }
                                                byte beforePrevious = sources[cursor - 2];
                                                if (beforePrevious != ')' && beforePrevious != ']' && beforePrevious != '>')
                                                {
                                                    break keepOperator;
                                                }
                                            }
                                            if (sources[cursor + 2] != ')')
                                            {
                                                break stopAtOperator;
                                            }
                                        }
                                        ops.add(new Byte(sources[cursor]));
                                        cursor = operatorIndex;
                                        if (flag == 0) { break operatorDone; }
                                    }
                                    tokenDetected = false;
                                    if (flag == 0) { break operatorDone; }
                                }
                            }

                            // Td, TD, TL, Tf and Tm end the token only when a space or newline
                            // precedes them with a digit before that, and the byte after the
                            // letter is not ')'; otherwise the 'T' is copied and the letter
                            // follows as a plain byte.
                            byte beforeOperator = sources[cursor - 1];
                            if (beforeOperator == ' ' || beforeOperator == '\n')
                            {
                                byte digit = sources[cursor - 2];
                                if (digit > '/' && digit < ':' && sources[cursor + 2] != ')')
                                {
                                    tokenDetected = false;
                                    if (flag == 0) { break operatorDone; }
                                }
                            }
                            ops.add(new Byte(sources[cursor]));
                            cursor++;
                            if (flag != 0) { tokenDetected = false; }
                        }
                        if (flag == 0) { continue; }
                    }

                    // A quote closes the token when it follows an unescaped ')', directly or
                    // across one space or newline; any other quote is string content.
                    byte beforeQuote = sources[cursor - 1];
                    if ((beforeQuote != ')' || sources[cursor - 2] == '\\')
                            && (beforeQuote != ' ' && beforeQuote != '\n' || sources[cursor - 2] != ')'))
                    {
                        ops.add(new Byte(sources[cursor]));
                        cursor++;
                        if (flag == 0) { continue; }
                    }
                    tokenDetected = false;
                    if (flag == 0) { continue; }
                }
                ops.add(new Byte(sources[cursor]));
                cursor++;
            }
            while( cursor < sources.length && sources[cursor] != '\n' && tokenDetected);
        }

        // The operator that stopped the loop, or a lone quote, is appended and the index after it
        // returned; a newline is consumed but only added to ops when something was already
        // collected.
        if(cursor < sources.length)
        {
            if (sources[cursor] == 'T')
            {
                int nextIndex = cursor + 1;
                byte next = sources[nextIndex];
                if (next == 'f' ||
                        next == 'm' ||
                        next == 'L' ||
                        next == 'd' ||
                        next == '*' ||
                        next == 'D' ||
                        next == 'J' ||
                        next == 'j'
                        )
                {
                    ops.add(new Byte(sources[cursor]));
                    ops.add(new Byte(sources[nextIndex]));
                    cursor += 2;
                    if (flag == 0) { return cursor; }
                }
            }

            if(sources[cursor] == '\'')
            {
                ops.add(new Byte(sources[cursor]));
                cursor += 1;
                if (flag == 0) { return cursor; }
            }

            if(sources[cursor] == '\n')
            {
                if(ops.size() > 0) { ops.add(new Byte(sources[cursor])); }
                cursor += 1;
            }
        }
        return cursor;
    }

    private PdfStringValue buildSegment(float retark, Counters fontSize, StringBuffer runBuffer, float[] offset, 
            InheritableBooleanHolder lineBreak, BooleanHolder lineFound, BooleanHolder lineComplete)
    {
        PdfStringValue pdfValue = null;
        
        // A null result needs all four inputs unset at once. extractText passes a font-name buffer
        // that is never null, so there it receives a new object each time. Coordinates copy over
        // only when they are not Float.MIN_VALUE.
        if(!(runBuffer == null && fontSize.value == 0.0f && offset[0] == Float.MIN_VALUE && retark == Float.MIN_VALUE))
        {
            pdfValue = new PdfStringValue();
            if(offset[0] != Float.MIN_VALUE) { pdfValue.setX(offset[0]); }
            if(offset[1] != Float.MIN_VALUE) { pdfValue.setY(offset[1]); }
            pdfValue.setAdjustment(retark);
            pdfValue.setFontName(runBuffer.toString());
            pdfValue.setFontSize(fontSize.value);
            pdfValue.setLineBreak(lineBreak.value);
            pdfValue.setLineFound(lineFound.value);
            pdfValue.setLineComplete(lineComplete.value);
        }

        return pdfValue;
    }

    private TextRunList appendSegments(PdfStringValue pstate, String line, TextRunList segmentList, byte[] includeSegment, boolean hexString, 
            String lineRange, Counters fontSize, float[] offset, StringBuffer runBuffer, StringBuffer inputBuffer, float retark, 
            BooleanHolder lineFound, BooleanHolder lineComplete, InheritableBooleanHolder lineBreak)
	{
        int flag = PdfDocument.controlFlag;
        // extractStrings may clear this holder when it finds a hex string, so encode is read back
        // after the call and every run produced here shares that value.
        BooleanHolder binText = new BooleanHolder(hexString);
        String segmentText = lineRange;
        // The map is keyed 0..n-1 and always holds at least key 0, so the loop body runs at least
        // once; null entries, where no string was found, are skipped.
        HashMap text = extractStrings(line, includeSegment, binText, lineRange);
        boolean encode = binText.value;
        int index = 0;

        if (flag == 0 && index >= text.size())
        {
            return segmentList;
        }

        do
        {
            if (text.get(new Integer(index)) != null)
            {
                // Only the first run can reuse the caller's pstate, since it is set to null after
                // each append. A fresh object takes every value from the current state; a reused
                // one keeps its prepared font name, size, adjustment and line break unless the
                // current values are set, and a prepared name or size flows back when the current
                // one is empty.
                boolean created = pstate == null;
                if(created)
                {
                    pstate = new PdfStringValue();
                    pstate.setBytes((byte[]) text.get(new Integer(index)));
                    boolean positioned = offset[0] != Float.MIN_VALUE;
                    if(positioned)
                    {
                        pstate.setX(offset[0]);
                        pstate.setY(offset[1]);
                    }
                    if(!positioned || flag != 0)
                    {
                        if(lineBreak.value == InheritableBoolean.INHERIT)
                        {
                            lineBreak.value = InheritableBoolean.INHERIT;
                        }
                    }

                    pstate.setFontName(runBuffer.toString());
                    pstate.setFontSize(fontSize.value);
                    pstate.setAdjustment(retark);
                    pstate.setLineBreak(lineBreak.value);
                    pstate.setEncoded(encode);

                    // When encode is false the run's text is the bytes decoded with charset
                    // STRINGS[0]; otherwise it is lineRange as passed in, which collectTextRuns
                    // passes as null.
                    if(!encode)
                    {
                        try
                        {
                            segmentText = new String(((byte[]) text.get(new Integer(index))), STRINGS[0]);
                        }
                        catch (Exception e)
                        {
                            throw new MergerException(STRINGS[1]);
                        }
                    }
                    pstate.setText(segmentText);

                    pstate.setLineFound(lineFound.value);
                    pstate.setLineComplete(lineComplete.value);
                    // inputBuffer ends up holding the run's font name, which the caller keeps as
                    // the last known font.
                    if(inputBuffer.length() > 0) { inputBuffer.delete(0, inputBuffer.length()); }
                    inputBuffer.append(pstate.getFontName());
                }
                if(!created || flag != 0)
                {
                    pstate.setBytes((byte[]) text.get(new Integer(index)));
                    boolean positioned = offset[0] != Float.MIN_VALUE;
                    if(positioned)
                    {
                        pstate.setX(offset[0]);
                        pstate.setY(offset[1]);
                    }
                    if(!positioned || flag != 0)
                    {
                        // A reused state with no adjustment of its own turns an inherited line
                        // break into FALSE before the break is applied.
                        if(pstate.getAdjustment() == Float.MIN_VALUE && lineBreak.value == InheritableBoolean.INHERIT)
                        {
                            lineBreak.value = InheritableBoolean.FALSE;
                        }
                    }

                    boolean hasFontName = runBuffer.length() > 0;
                    if(hasFontName)
                    {
                        pstate.setFontName(runBuffer.toString());
                    }
                    if(!hasFontName || flag != 0)
                    {
                        if(runBuffer.length() > 0) { runBuffer.delete(0, runBuffer.length()); }
                        runBuffer.append(pstate.getFontName());
                    }

                    boolean hasFontSize = fontSize.value != 0;
                    if(hasFontSize)
                    {
                        pstate.setFontSize(fontSize.value);
                    }
                    if(!hasFontSize || flag != 0)
                    {
                        fontSize = new Counters( pstate.getFontSize() );
                    }

                    if(retark != Float.MIN_VALUE) { pstate.setAdjustment(retark); }
                    if(lineBreak.value != InheritableBoolean.INHERIT) { pstate.setLineBreak(lineBreak.value); }

                    pstate.setEncoded(encode);

                    if(!encode)
                    {
                        try
                        {
                            segmentText = new String( ((byte[]) text.get(new Integer(index))), STRINGS[0]);
                        }
                        catch (Exception e)
                        {
                            throw new MergerException(STRINGS[1]);
                        }
                    }
                    pstate.setText(segmentText);

                    // Flags prepared earlier by buildSegment are kept only when they are already
                    // true; otherwise the current flags are applied.
                    if(!pstate.isLineFound())
                    {
                        pstate.setLineFound(lineFound.value);
                    }
                    if(!pstate.isLineComplete())
                    {
                        pstate.setLineComplete(lineComplete.value);
                    }
                    if(inputBuffer.length() > 0) { inputBuffer.delete(0, inputBuffer.length()); }
                    inputBuffer.append(pstate.getFontName());
                }

                // After every appended run the position, adjustment, line break and line-complete
                // state return to unset and lineFound turns true, so only the first string of a
                // group carries the positioning and later strings are flagged as found on the
                // line.
                segmentList.getRuns().add(pstate);
                lineFound.value = true;
                offset[0] = Float.MIN_VALUE;
                offset[1] = Float.MIN_VALUE;
                lineBreak.value = InheritableBoolean.INHERIT;
                lineComplete.value = false;
                pstate = null;
                retark = Float.MIN_VALUE;
            }
        }
        while(++index < text.size());

		return segmentList;
	}

    private TextRunList appendSimpleSegments(String line, TextRunList segmentList, byte[] includeSegment, BooleanHolder lineFound, 
                String lineRange, Counters fontSize, float[] offset, StringBuffer runBuffer, float retark, 
                BooleanHolder lineComplete, BooleanHolder lineIncomplete, InheritableBooleanHolder line2)
    {
        // Same loop as appendSegments, but each extracted string gets a new PdfStringValue.
        // Parameters play other roles than their names: lineFound carries the encode flag
        // (extractText passes a holder set to true, which extractStrings may clear), lineComplete
        // carries the line-found flag, lineIncomplete the line-complete flag and line2 the line
        // break.
        String hexRange = lineRange;
        HashMap text = extractStrings(line, includeSegment, lineFound, lineRange);
        int index = 0;

        if(PdfDocument.controlFlag != 0 || index < text.size())
        {
            do
            {
                if (text.get(new Integer(index)) != null)
                {
                    PdfStringValue pstate = new PdfStringValue();
                    pstate.setBytes((byte[]) text.get(new Integer(index)));

                    boolean positioned = offset[0] != Float.MIN_VALUE;
                    if(positioned)
                    {
                        pstate.setX(offset[0]);
                        pstate.setY(offset[1]);
                    }
                    // Strings after the first whose line break is still INHERIT are marked FALSE,
                    // so only the first string extracted from an array can start a new line.
                    if(!positioned || PdfDocument.controlFlag != 0)
                    {
                        if(index > 0 && line2.value == InheritableBoolean.INHERIT)
                        {
                            line2.value = InheritableBoolean.FALSE;
                        }
                    }

                    pstate.setFontName(runBuffer.toString());
                    pstate.setFontSize(fontSize.value);
                    pstate.setAdjustment(retark);
                    pstate.setLineBreak(line2.value);
                    pstate.setEncoded(lineFound.value);

                    if(!lineFound.value)
                    {
                        try
                        {
                        	hexRange = new String(((byte[]) text.get(new Integer(index))), STRINGS[0]);
                        }
                        catch (Exception e)
                        {
                            throw new MergerException(STRINGS[1]);
                        }
                    }
                    pstate.setText(hexRange);

                    pstate.setLineFound(lineComplete.value);
                    pstate.setLineComplete(lineIncomplete.value);
                    segmentList.getRuns().add(pstate);
                    offset[0] = Float.MIN_VALUE;
                    offset[1] = Float.MIN_VALUE;
                    // Setting this holder true is visible to the caller, whose line-found flag is
                    // therefore true after any run is added.
                    lineComplete.value = true;
                    line2.value = InheritableBoolean.INHERIT;
                    lineIncomplete.value = false;
                    retark = Float.MIN_VALUE;
                }
            }
            while (++index < text.size());
        }
        return segmentList;
    }

    // Collects the names of invoked XObjects and extracts text from their content streams.
    private PageResourceWriter processResourceKeys(byte[] data, PdfDictionary content, TextRunList list)
    {
        // First pass: bytes of data are buffered until a 'D' followed by 'o'; the buffer is then
        // decoded with STRINGS[0], trimmed, and its last word after the last space and last
        // newline is recorded. For 'q /Im1 Do' the buffer trims to 'q /Im1' and '/Im1' is
        // recorded. The 'D' is not buffered and the buffer restarts, so the following 'o' begins
        // the next buffer.
        int flag = PdfDocument.controlFlag;
        ArrayList keymarks = new ArrayList();
        ArrayList keys = new ArrayList();
        int entry = 0;
        int oSize = 0;

        if(flag != 0 || oSize < data.length)
        {
            do
            {
                collectKey:
                {
                    if(data[oSize] == 'D' && data[oSize + 1] == 'o')
                    {
                        Object[] keysToPdf = keys.toArray();
                        byte[] mkv = new byte[keysToPdf.length];
                        int outSize = 0;

                        if(flag != 0 || outSize < keysToPdf.length)
                        {
                            do
                            {
                                mkv[outSize] = ((Byte) keysToPdf[outSize]).byteValue();
                            } 
                            while (++outSize < keysToPdf.length);
                        }

                        String page;
                        try
                        {
                            page = new String(mkv,STRINGS[0]);
                        }
                        catch ( Exception e )
                        {
                            throw new MergerException(STRINGS[1]);
                        }

                        page = page.trim();
                        // The end index works out to page.length(), so this is the text after the
                        // last space.
                        String value = page.substring(page.lastIndexOf(' ') + 1, page.lastIndexOf(' ') + 1 + page.length()-(page.lastIndexOf(' ') + 1));
                        String[] valueList = value.split("\n");
                        keymarks.add(valueList[valueList.length - 1]);
                        keys = new ArrayList();

                        if(flag == 0)
                        {
                            break collectKey;
                        }
                    }
                    keys.add(new Byte(data[oSize]));
                }
                oSize++;
            }
            while (oSize < data.length);
        }

        PageResourceWriter fontItem = null;
        PdfDictionary contentStream = null;

        for (; entry < keymarks.size(); entry++)
        {
            if(((String) keymarks.get(entry)).startsWith(""))
            {
                // The slash becomes a space and is trimmed away, so '/Im1' is matched against
                // entry names as 'Im1'.
                keymarks.set(entry, ((String) keymarks.get(entry)).replace('/', ' ').trim());
            }

            PdfEntry contextKey = content.getEntries();
            boolean nextStep = flag != 0;
            PdfDictionary keyDictionary;

            // Walks the XObject entries until one has the wanted name and an indirect-reference
            // value, which is resolved against the document context; running off the end leaves
            // keyDictionary null and the name is skipped. Entries with the right name but a direct
            // value are passed over.
            while(true)
            {
                if(nextStep)
                {
                    if(!contextKey.getKey().getName().equals(keymarks.get(entry)))
                    {
                        contextKey = contextKey.getNext();
                        nextStep = false;
                        continue;
                    }
                    if(!(contextKey.getValue() instanceof IndirectReference))
                    {
                        contextKey = contextKey.getNext();
                        nextStep = false;
                        continue;
                    }
                    keyDictionary = (PdfDictionary) contextKey.getValue().resolveValue(getContext());
                }
                else
                {
                    if(contextKey != null)
                    {
                        nextStep = true;
                        continue;
                    }
                    keyDictionary = null;
                }
                break;
            }

            if(keyDictionary != null)
            {
                byte[] streamData;
                if (keyDictionary instanceof ContentStream && !((ContentStream) keyDictionary).isImage())
                {
                    streamData = ((ContentStream) keyDictionary).getDecodedBytes();
                }
                else
                {
                    streamData = null;
                }

                PdfEntry resourceEntry = keyDictionary.getEntries();

                if(flag != 0 || resourceEntry != null)
                {
                    do
                    { 
                        // Same key hash load treats as the page's resources. The XObject's
                        // resources become a PageResourceWriter, and its font entries are parsed,
                        // landing in rawSegments when textSegments is already set. fontItem and
                        // contentStream are not reset between names, so the last match is the one
                        // returned.
                        if (resourceEntry.getKey().getHash() == 308085382)
                        {
                            fontItem = new PageResourceWriter((PdfDictionary) resourceEntry.getValue().resolveValue(getContext()), getContext());
                            contentStream = fontItem.getFontEntries();
                            if(flag == 0)
                            {
                                break;
                            }
                        }
                        resourceEntry = resourceEntry.getNext();
                    }
                    while (resourceEntry != null);
                }

                if(contentStream != null)
                {
                    parseSegments(contentStream);
                }

                // Text is extracted only from non-image streams flagged as ASCII85, run-length or
                // Flate encoded, using the bytes decoded above; runs go to the same list as the
                // page's own text.
                ContentStream cs = (ContentStream) keyDictionary;
                if(!cs.isImage() && (cs.isAscii85Encoded() || cs.isRunLengthEncoded()
                        || cs.isFlateCompressed()))
                {
                    extractText(streamData, list);
                }
            }
        }

        return fontItem;
    }

    private String trailingOperator(String op)
    {
        // Returns the last two characters, or an empty string when the input is shorter than two
        // characters or ends with a quote.
        String operand = "";
        if (op.length() > 1)
        {
            operand = op.substring(op.length() - 2);
            if (op.charAt(op.length() - 1) == '\'')
            {
                operand = "";
            }
        }

        return operand;
    }

    private String joinOperands(String left, String line)
    {
        // The operator is taken from the last two characters of the trimmed line, with a trailing
        // quote standing for no operator. For STRINGS[6], [3], [2], [11] and [7] the pending
        // operands in left go in front of line, with a space added only when neither side has one
        // at the join; for STRINGS[4] left is joined unless line opens a '<' or '(' string, and
        // for STRINGS[5] unless it opens a '['. Other lines come back trimmed.
        int flag = PdfDocument.controlFlag;
        line = line.trim();
        String operand = line.substring(line.length() - 2);
        if (line.charAt(line.length() - 1) == '\'')
        {
            operand = "";
        }

        if (operand.equals(STRINGS[6]) || 
            operand.equals(STRINGS[3]) || 
            operand.equals(STRINGS[2]) || 
            operand.equals(STRINGS[11]) ||
            operand.equals(STRINGS[7])
           )
        {
            if (left.charAt(left.length() - 1) != ' ' && line.charAt(0) != ' ')
            {
                line = left + " " + line;
                if (flag == 0) { return line; }
            }
            line = left + line;
            if (flag == 0) { return line; }
        }

        if (operand.equals(STRINGS[4]) || 
                operand.equals("") || 
                operand.equals("")
           )
        {
            if (line.charAt(0) == '<' || 
                line.charAt(0) == '(')
                return line;
            left = left + line;
            line = left;
            if (flag == 0) { return line; }
        }

        if (operand.equals(STRINGS[5]) && line.charAt(0) != '[')
        {
            line = left + line;
        }

        return line;
    }

    private String applyTextState(String commandHex, float[] lee, BooleanHolder lineFound,
        BooleanHolder lineComplete, InheritableBooleanHolder lineBreak, String leg, ArrayList seq, float[] seq2, BooleanHolder newLineIndicator)
    {
        // Returns null for every command except Tm, where it returns the four leading operands
        // rearranged by applyTextOffset; callers keep that string as their current matrix, so it
        // is non-null only after a Tm.
        int flag = PdfDocument.controlFlag;
        float[] sampleB = lee;
        float[] sampleA = new float[] { Float.MIN_VALUE, Float.MIN_VALUE  };

        if(lee[0] == Float.MIN_VALUE)
        {
            sampleB = null;
        }

        if (commandHex.length() > 2)
        {
            // parseTextMatrix supplies the command's last two numbers as the new position in lee;
            // when it gives back the unset pair the method stops here.
            float[] offset = parseTextMatrix(commandHex);

            float b = lee[0] = offset[0];
            lee[1] = offset[1]; 

            if (b == Float.MIN_VALUE) { return null; }

            // Bytes collected before the text object give, through parseMatrix, the translation
            // set by earlier matrix commands; a found translation is stored in seq2 and noted in
            // hasMatrix.
            if(seq != null)
                sampleA = parseMatrix(seq);

            boolean hasMatrix;
            if (sampleA[0] != Float.MIN_VALUE)
            {
                seq2[0] = sampleA[0];
                seq2[1] = sampleA[1];
                hasMatrix = true;
            }
            else
            {
                hasMatrix = false;
            }

            int length = commandHex.length();
            if(commandHex.charAt(length - 2) == 'T' && commandHex.charAt(length - 1) == 'm')
            {
                return applyTextOffset(commandHex, seq2, lee);
            }

            String[] leonList = null;

            if(leg != null)
            {
                leonList = leg.split(" ");
            }

            textState:
            {
                if(commandHex.charAt(length - 2) == 'T' && commandHex.charAt(length - 1) == 'd')
                {
                    if(sampleB != null)
                    {
                        if (lee[0] == Float.MIN_VALUE) { lee[0] = 0; }
                        lee[0] += sampleB[0];
                        if (lee[1] == Float.MIN_VALUE) { lee[1] = 0; }
                        lee[1] += sampleB[1];
                    }

                    // In the Td case a non-zero vertical move is scaled by the fourth number of
                    // the previous matrix when that number exceeds 1, and sets lineFound unless
                    // newLineIndicator is set.
                    if(lee[1] != 0)
                    {
                        if(leg != null && Float.parseFloat(leonList[3]) > 1.0f)
                        {
                            if (lee[1] == Float.MIN_VALUE) { lee[1] = 0; }
                            lee[1] *= Float.parseFloat(leonList[3]);
                        }

                        if(!newLineIndicator.value)
                        {
                            lineFound.value = true;
                        }
                    }

                    // Only a positioning flagged by newLineIndicator, the first in its text
                    // object, adds the matrix translation: the one parsed now if any, otherwise
                    // the one kept in seq2.
                    if(!newLineIndicator.value)
                    {
                        break textState;
                    }

                    if( sampleA[0] == Float.MIN_VALUE && seq2[0] != Float.MIN_VALUE)
                    {
                        if (lee[0] == Float.MIN_VALUE) { lee[0] = 0; }
                        if (lee[1] == Float.MIN_VALUE) { lee[1] = 0; }
                        lee[0] += seq2[0];
                        lee[1] += seq2[1];
                        if (flag == 0) { break textState; }
                    }
                    if(sampleA[0] != Float.MIN_VALUE )
                    {
                        if (lee[0] == Float.MIN_VALUE) { lee[0] = 0; }
                        if (lee[1] == Float.MIN_VALUE) { lee[1] = 0; }
                        lee[0] += sampleA[0];
                        lee[1] += sampleA[1];
                        if (flag == 0) { break textState; }
                    }
                    // lineComplete is set when y lies strictly between -1.9 and -1.5, or when x
                    // and y are both negative; y = -1.7 with x = 3 sets it, y = -1 with x = 5 does
                    // not.
                    float y = lee[1];
                    if((!(y < -1.5f) || !(y > -1.9f)) && (!(lee[0] < 0f) || !(y < 0f)))
                    {
                        break textState;
                    }
                    lineComplete.value = true;
                    if (flag == 0) { break textState; }
                }

                // For other positioning operators with a previous matrix, a scale above 1
                // multiplies the vertical move and sets lineFound; otherwise any non-zero vertical
                // move sets a TRUE line break and lineComplete.
                if (leg != null)
                {
                    if( Float.parseFloat(leonList[3]) > 1.0f )
                    {
                        if (lee[1] == Float.MIN_VALUE) { lee[1] = 0; }
                        lee[1] *= Float.parseFloat(leonList[3]);
                        lineFound.value = true;
                        if (flag == 0) { break textState; }
                    }
                    if(lee[1] == 0)
                    {
                        break textState;
                    }
                    lineBreak.value = InheritableBoolean.TRUE;
                    lineComplete.value = true;
                    if (flag == 0) { break textState; }
                }

                // Without a previous matrix the move only sets lineFound, and only outside the
                // first positioning of a text object.
                if(!newLineIndicator.value)
                {
                    lineFound.value = true;
                }
            }

            // A matrix translation of exactly 0,0 goes back to unset so later additions do not
            // treat it as a real position.
            if( hasMatrix && seq2[0] == 0 && seq2[1] == 0)
            {
                seq2[0] = Float.MIN_VALUE;
                seq2[1] = Float.MIN_VALUE;
            }
        }

        return null;
    }

    private String applyTextOffset(String commandHex2, float[] seq, float[] seq2)
    {
        // reverseTail reduces the command to its first four operands. When they begin and end with
        // '0', as in '0 1 -1 0', the third argument's coordinates swap and the operand pairs swap,
        // giving '1 0 0 -1'. Then the second argument, when present, is added into the third,
        // unset entries counting as 0. applyTextState passes its seq2 as the second argument and
        // its position array as the third.
        commandHex2 = reverseTail(commandHex2);

        if (commandHex2.charAt(0) == '0' && commandHex2.charAt(commandHex2.length() - 1) == '0')
        {
            float ret = seq2[0];
            seq2[0] = seq2[1];
            seq2[1] = ret;

            String[] u = commandHex2.split(" ");
            String s = u[0];
            u[0] = u[1];
            u[1] = s;
            s = u[2];
            u[2] = u[3];
            u[3] = s;

            StringBuffer mmm = new StringBuffer();
            mmm.append(u[0]);

            for (int length = 1; length < 4; length++ )
            {
                mmm.append(" ");
                mmm.append(u[length]);
            }
            commandHex2 = mmm.toString();
        }

        if (seq != null)
        {
            if (seq2[0] == Float.MIN_VALUE) { seq2[0] = 0; }
            seq2[0] += seq[0];

            if (seq2[1] == Float.MIN_VALUE) { seq2[1] = 0; }
            seq2[1] += seq[1];
        }

        return commandHex2;
    }

    private StringBuffer updateBuffer(Counters fontSize, StringBuffer runBuffer, StringBuffer inputBuffer, float retark, String leg)
    {
        // When runBuffer is empty it takes the name in inputBuffer and the size is derived: with a
        // matrix string leg, a zero size becomes leg's fourth number, a fourth number above 1
        // replaces the size, and otherwise the size is multiplied by it; without leg the size
        // becomes retark. With a name already present, only a zero size falls back to retark. Size
        // 10 with leg '1 0 0 0.5' gives 5; size 0 with '12 0 0 12' gives 12. runBuffer itself is
        // returned.
        int flag = PdfDocument.controlFlag;
        if (runBuffer.length() == 0)
        {
            runBuffer.append(inputBuffer.toString());

            if (leg != null)
            {
                String[] line = leg.split(" ");

                if (fontSize.value == 0.0f)
                {
                    fontSize.value = Float.parseFloat(line[3]);
                    if (flag == 0) { return runBuffer; }
                }
                if (Float.parseFloat(line[3]) > 1.0f)
                {
                    fontSize.value = Float.parseFloat(line[3]);
                    if (flag == 0) { return runBuffer; }
                }
                fontSize.value = fontSize.value * Float.parseFloat(line[3]);
                if (flag == 0) { return runBuffer; }
            }

            fontSize.value = retark;
            if (flag == 0) { return runBuffer; }
        }

        if (fontSize.value == 0.0f)
        {
            fontSize.value = retark;
        }

        return runBuffer;
    }

    private StringBuffer collectTextRuns(String commandHex, TextRunList segmentList, byte[] rawTextBlock,
            PdfStringValue pstate, ArrayList ml, String leg, float[] seq2, BooleanHolder line)
    {
        // Re-reads a text-showing token unit by unit: collectOperator copies characters of
        // commandHex, mapped onto rawTextBlock bytes, until an operator closes a unit. Each unit
        // is decoded, trimmed and classified by its last two characters: STRINGS[7] updates the
        // font name, STRINGS[11] sets the adjustment, positioning operators go through
        // applyTextState and may derive a size from the matrix, and string-showing units go to
        // appendSegments. Only the first run may use the caller's pstate and matrix bytes ml. The
        // final font-name buffer is returned for the caller's last font.
        int flag = PdfDocument.controlFlag;
        ArrayList before = new ArrayList();
        InheritableBooleanHolder line2 = new InheritableBooleanHolder();
        StringBuffer fullLine = new StringBuffer();
        StringBuffer incompleteFullLine = new StringBuffer();
        float[] invalidPos = new float[] { Float.MIN_VALUE, Float.MIN_VALUE  };
        String lastMatrix = leg;
        boolean newLine = false;
        int length = 0;
        boolean sampleC = false;
        float ytotal = 0.0f;
        float baseline = 0.0f;
        boolean lineRegress = false;
        boolean adjustOffsetDelta = false;
        float retark = Float.MIN_VALUE;
        String currentMatrix = null;
        TextRunList runs = segmentList;
        PdfStringValue state = pstate;
        ArrayList matrixBytes = ml;

        while (length < commandHex.length())
        {
            CharStringCursor cursor2 = new CharStringCursor(length);
            BooleanHolder line4 = new BooleanHolder(newLine);
            collectOperator(commandHex, cursor2, before, line4, rawTextBlock);
            newLine = line4.value;
            length = cursor2.value;

            // A unit keeps growing until collectOperator reports an operator that ends it.
            if (!newLine)
            {
                continue;
            }

            Object[] bytes = before.toArray();
            byte[] committedBytes = new byte[bytes.length];
            int counter = 0;

            if (flag != 0 || counter < bytes.length)
            {
                do
                {
                    committedBytes[counter] = ((Integer)bytes[counter]).byteValue();
                }
                while (++counter < bytes.length);
            }

            String currentLine;
            try
            {
                currentLine = new String(committedBytes, STRINGS[0]);
            }
            catch ( Exception e2 )
            {
                throw new MergerException(STRINGS[1]);
            }

            currentLine = currentLine.trim();
            before = new ArrayList();

            // Needs a unit of at least two characters; a trailing quote is treated as an empty
            // operator.
            String v = currentLine.substring(currentLine.length()-2);
            if( currentLine.charAt(currentLine.length() - 1) == '\'' )
            {
                v = "";
            }

            // The line break is set TRUE for STRINGS[17] unless STRINGS[18] was seen earlier in
            // this group or the unit matches that pattern; STRINGS[19] sets it FALSE.
            if( v.equals(STRINGS[17]) && !sampleC && !currentLine.matches(STRINGS[18]))
            {
                line2.value = InheritableBoolean.TRUE;
            }

            if( v.equals(STRINGS[19]) )
            {
                line2.value = InheritableBoolean.FALSE;
            }
            if( v.equals(STRINGS[18]) )
            {
                sampleC = true;
            }

            if( v.equals(STRINGS[7]) && currentLine.length() > 2 )
            {
                String fontLine = currentLine.trim();
                // parseTextRun gets local holders seeded with the last run's size and the current
                // baseline, so only the returned name and its update to incompleteFullLine carry
                // forward.
                Counters fontRight = new Counters(ytotal);
                fullLine = parseTextRun(fontLine, incompleteFullLine, fontRight, new Counters(baseline));
            }

            if( v.equals(STRINGS[11]))
            {
                // The adjustment is the number before the operator; adjustOffsetDelta is passed on
                // as the line-complete holder, so setting it marks the line complete.
                retark = Float.parseFloat(currentLine.substring(0, currentLine.trim().indexOf(STRINGS[11]) - 1).trim());
                adjustOffsetDelta = true;
            }

            if( v.equals(STRINGS[6]) ||
                v.equals(STRINGS[3]) ||
                v.equals(STRINGS[2])
                )
            {
                if (currentLine.length() > 2)
                {
                    BooleanHolder newLineIndicator = new BooleanHolder(lineRegress);
                    BooleanHolder newLineIndicator2 = new BooleanHolder(adjustOffsetDelta);

                    // lineRegress and adjustOffsetDelta serve as the line-found and line-complete
                    // holders; the position accumulates in invalidPos until the next string is
                    // appended.
                    currentMatrix = applyTextState(currentLine, invalidPos, newLineIndicator, newLineIndicator2, line2, lastMatrix, matrixBytes, 
                            seq2, line);
                    lineRegress = newLineIndicator.value;
                    adjustOffsetDelta = newLineIndicator2.value;
                }
                else
                {
                    currentMatrix = null;
                }

                // While baseline is 1 or less it is derived from the fourth number of the current
                // matrix, or of the previous one when there is no current one: STRINGS[6] takes
                // that number, other positioning operators multiply it in, so a baseline of 0
                // stays 0.
                if(baseline <= 1.0f && (currentMatrix != null || lastMatrix != null))
                {
                    String[] line5;
                    if(currentMatrix != null)
                    {
                        line5 = currentMatrix.split(" ");
                    }
                    else
                    {
                        line5 = lastMatrix.split(" ");
                    } 
                    if( v.equals(STRINGS[6]))
                    {
                        baseline = Float.valueOf(line5[3]);
                        if(flag != 0) { baseline *= Float.valueOf(line5[3]); }
                    }
                    else
                    {
                        baseline *= Float.valueOf(line5[3]);
                    }
                }

                // line is the caller's new-text-object flag; clearing it stops later positioning
                // in the same text object from adding the matrix translation.
                line.value = false;
            }

            // Units whose operator is none of the string-showing forms checked here only update
            // state, and the next unit starts.
            if( !v.equals("") && !v.equals(STRINGS[4]) && !v.equals(STRINGS[5]) && !v.equals("") )
            {
                newLine = false;
                continue;
            }

            if( v.equals("") || v.equals("") )
            {
                if(currentMatrix == null)
                {
                    line2.value = InheritableBoolean.TRUE;
                    if (flag != 0)
                    {
                        retark = -1;
                        adjustOffsetDelta = true;
                    }
                }
                else
                {
                    retark = -1;
                    adjustOffsetDelta = true;
                }
            }

            // Size and state go through fresh holders; afterwards a non-zero size becomes ytotal,
            // which seeds the next parseTextRun.
            Counters nid = new Counters(baseline);
            BooleanHolder stamp = new BooleanHolder(lineRegress);
            BooleanHolder stamp2 = new BooleanHolder(adjustOffsetDelta);
            runs = appendSegments(state, currentLine, runs, committedBytes, true, null, nid, 
                    invalidPos, fullLine, incompleteFullLine, retark, stamp, stamp2, line2);

            float size = nid.value;
            // Everything belonging to one run resets, and the current matrix becomes the previous
            // one for the next unit.
            line2.value = InheritableBoolean.INHERIT;
            invalidPos[0] = Float.MIN_VALUE;
            invalidPos[1] = Float.MIN_VALUE;
            // fullLine is never null here; incompleteFullLine now refers to the same buffer
            // object.
            if(fullLine != null) {incompleteFullLine = fullLine;}
            if(size != 0) {ytotal = size;}
            retark = Float.MIN_VALUE;
            newLine = false;
            sampleC = false;
            lineRegress = false;
            adjustOffsetDelta = false;
            baseline = 0.0f;
            lastMatrix = currentMatrix;
            state = null;
            matrixBytes = null;
            currentMatrix = null;
        }

        return incompleteFullLine;
    }

    private StringBuffer parseTextRun(String textLine, StringBuffer incompleteTextRun, Counters fontSize, Counters retark)
    {
        // Reads a command of the form name, size, operator STRINGS[7]. The name is found as the
        // last '/' before the operator; the text from it through the operator, with STRINGS[20]
        // matches replaced by spaces, must split into exactly three words with a two-character
        // last word. Then the name without its slash goes into both the result and
        // incompleteTextRun, and the size into retark and fontSize. Otherwise the result copies
        // the name in incompleteTextRun and retark takes fontSize, so the previous font stays in
        // effect.
        StringBuffer partialRun = new StringBuffer();
        int length = textLine.indexOf(STRINGS[7]);
        int num = textLine.indexOf('/');

        // finds the name operand that precedes the font operator
        if( PdfDocument.controlFlag != 0 || (num < length && num > -1) )
        {
            // Steps through slashes while another exists, ending on the last one before the
            // operator; when a step passes the operator it falls back to the previous slash.
            int previous = num;
            while (true)
            {
                if(num < length - 1)
                {
                    int next = textLine.indexOf('/', num + 1);
                    if(num < length && next > -1)
                    {
                        previous = num;
                        num = next;
                        continue;
                    }
                    break;
                }
                num = previous;
                break;
            }
        }

        // The end index reduces to length + 2, just past the two operator characters.
        textLine = textLine.substring(num, length + num + 2 - num).trim();
        textLine = textLine.replaceAll(STRINGS[20], " ");
        String[] textParts = textLine.split(" ");

        if (textParts.length == 3 && textParts[2].trim().length() == 2)
        {
            int index1 = textLine.indexOf(" ");
            if (partialRun.length() > 0) partialRun.delete(0, partialRun.length());
            partialRun.append(textLine.substring(1, index1));

            int nextIndex = index1 + 1;
            int indexEnd = textLine.indexOf(" ", nextIndex);
            retark.value = Float.valueOf(textLine.substring(nextIndex, indexEnd));

            if (incompleteTextRun.length() > 0) {incompleteTextRun.delete(0, incompleteTextRun.length()); }
            incompleteTextRun.append(partialRun);
            fontSize.value = retark.value;
        }

        if (partialRun.length() == 0)
        {
            partialRun.append(incompleteTextRun.toString());
            retark.value = fontSize.value;
        }

        return partialRun;
    }

    private HashMap extractStrings(String line, byte[] txd, BooleanHolder encode, String pstr)
    {
        // Returns a map with the single key 0, except for STRINGS[5], which is delegated to
        // parseArrayStrings and returns one entry per group. The operator is the line's last two
        // characters, a trailing quote standing for none, and unrecognised operators map 0 to
        // null. For STRINGS[4] the bytes between the opening delimiter at p and the end are kept:
        // for the bytes '(Hi)XY' with XY as the operator, p is 0 and indices 1 and 2 are copied; a
        // space before the operator drops one more byte.
        int flag = PdfDocument.controlFlag;
        HashMap descriptor = new HashMap();
        byte[] kvp;
        String operand = line.substring(line.length() - 2);
        if( line.charAt(line.length() - 1) == '\'' )
        {
            operand = "";
        }

        if(operand.equals("") ||
           operand.equals(STRINGS[4]) ||
           operand.equals(STRINGS[5]) ||
           operand.equals("") 
           )
        {
            int p;
            if(operand.equals("") ||
               operand.equals(STRINGS[4]) ||
               operand.equals("")
               )
            {
                findOpen:
                while (true)
                {
                    // The opening delimiter is the first '('; when none exists the search restarts
                    // at 0 looking for '<', and finding one clears encode to mark a hex string. p
                    // ends on that delimiter, or 0 when neither exists.
                    p = 0;
                    while (true)
                    {
                        if(txd[p] != '(')
                        {
                            p++;
                            if(p != txd.length)
                            {
                                continue;
                            }
                            if(flag != 0)
                            {
                                break;
                            }
                            p = 0;
                        }

                        if(p == 0 && txd[p] != '(')
                        {
                            while(txd[p] != '<')
                            {
                                p++;
                                if(p != txd.length)
                                {
                                    continue;
                                }
                                p = 0;
                                if(flag == 0)
                                {
                                    break;
                                }
                            }

                            if(txd[p] == '<')
                            {
                                encode.value = false;
                            }
                        }
                        break findOpen;
                    }
                }
            }
            else
                p = 0;

            if(operand.equals(STRINGS[4]))
            {
                if(line.charAt(line.length() - 3) == ' ')
                {
                    kvp = new byte[(txd.length - 5) - p ];
                    System.arraycopy(txd, p + 1, kvp, 0, (txd.length - 5) - p );
                }
                else
                {
                    kvp = new byte[(txd.length - 4) - p ];
                    System.arraycopy(txd, p + 1, kvp, 0, (txd.length - 4) - p );
                }

                if(!encode.value)
                {
                    int sample = line.indexOf('>');
                    p++;
                    line.substring(p, sample - p + p);
                }
            }
            else
            {
                if(operand.equals(STRINGS[5]))
                {
                    return parseArrayStrings(txd, encode);
                }

                // With no operator the string must open at byte 0 and close with ')' as the
                // second-to-last byte, or third-to-last with a space after it; any other shape
                // maps 0 to null.
                int txl = txd.length ;

                if (txd[txl - 2] == ')' && txd[0] == '(')
                {
                    kvp = new byte[(txd.length - 3) - p ];
                    System.arraycopy(txd, p + 1, kvp, 0, (txd.length - 3) - p );
                }
                else if(txd[txl - 2] == ' ' && txd[txl - 3] == ')' && txd[0] == '(')
                {
                    kvp = new byte[(txd.length - 4) - p];
                    System.arraycopy(txd, p + 1, kvp, 0, (txd.length - 4) - p);
                }
                else
                {
                    kvp = null;
                }
            }
        }
        else
        {
            kvp = null;
        }

        descriptor.put(new Integer(0), kvp);

        return descriptor; 
    }

    // Splits the operand of a TJ array into the string groups separated by wide gaps.
    private HashMap parseArrayStrings(byte[] txd, BooleanHolder encode)
    {
        // Copies the contents of each string in the array after the first '[' into fullChain
        // without delimiters: literal strings up to the matching unescaped ')', with nesting
        // counted in save, and hex strings up to '>'. encode ends true after a literal and false
        // after a hex string, reflecting the last one read. A minus sign followed by a number of
        // at least three characters that parses above 205 can close the current group, so a wide
        // gap splits the array into separate runs; -120 never splits. The final group is always
        // added, even empty, with keys 0..n-1.
        int flag = PdfDocument.controlFlag;
        HashMap groups = new HashMap();
        int position = 0;
        boolean advance = flag != 0;

        while (true)
        {
            if(advance)
            {
                position++;
                if (position != txd.length)
                {
                    advance = false;
                    continue;
                }
                position = 0;
                if(flag != 0)
                {
                    advance = false;
                    continue;
                }
            }
            else if(txd[position] != '[')
            {
                advance = true;
                continue;
            }
            break;
        }

        // Both buffers are sized to the span after '[' minus two trailing bytes, which bounds what
        // the loops can copy.
        byte[] chain = new byte[txd.length - 2 - position];
        byte[] fullChain = new byte[txd.length - 2 - position];
        int sourceIndex = position + 1;
        int fullChainIndex = 0;
        int chainIndex = 0;

        if(flag != 0 || sourceIndex < txd.length - 2 - position)
        {
            do
            {
                byte current = txd[sourceIndex];
                if( current == '(' && txd[sourceIndex - 1] != '\\' )
                {
                    sourceIndex++;
                    encode.value = true;
                    int save = 1;

                    // Copying stops at an unescaped ')' once nesting is back to one level, or at
                    // the array end; a ')' preceded by an escaped backslash also ends it.
                    if(flag != 0 || !(sourceIndex >= txd.length
                            || txd[sourceIndex] == ')' && txd[sourceIndex - 1] != '\\' && save <= 1))
                    {
                        do
                        {
                            int escapeIndex = sourceIndex - 3;
                            if (escapeIndex > 0 && txd[sourceIndex] == ')' && txd[sourceIndex - 1] == '\\'
                                    && txd[sourceIndex - 2] == '\\' && txd[escapeIndex] != '\\')
                            {
                                break;
                            }

                            byte value = txd[sourceIndex];
                            // An escaped ')' at the outer level is kept as content unless it is
                            // the last byte or the one before ']'.
                            if(value == ')' && save == 1)
                            {
                                int nextIndex = sourceIndex + 1;
                                if (nextIndex >= txd.length || txd[nextIndex] == ']')
                                {
                                    break;
                                }
                                chain[chainIndex] = value;
                                fullChain[fullChainIndex] = txd[sourceIndex];
                                fullChainIndex++;
                                chainIndex++;
                                sourceIndex = nextIndex;
                                if(flag == 0)
                                {
                                    continue;
                                }
                            }

                            byte nextValue = txd[sourceIndex];
                            if(nextValue == '(' && txd[sourceIndex - 1] != '\\')
                            {
                                save++;
                            }
                            if(nextValue == ')')
                            {
                                save--;
                            }
                            chain[chainIndex] = nextValue;
                            fullChain[fullChainIndex] = txd[sourceIndex];
                            fullChainIndex++;
                            chainIndex++;
                            sourceIndex++;
                        }
                        while(!(sourceIndex >= txd.length
                                || txd[sourceIndex] == ')' && txd[sourceIndex - 1] != '\\' && save <= 1));
                    }
                }
                else
                {
                    if( current == '<' && txd[sourceIndex - 1] != '\\' )
                    {
                        sourceIndex++;
                        encode.value = false;

                        if(flag != 0 || !(txd[sourceIndex] == '>' && txd[sourceIndex - 1] != '\\'))
                        {
                            do
                            {
                                chain[chainIndex] = txd[sourceIndex];
                                fullChain[fullChainIndex] = txd[sourceIndex];
                                fullChainIndex++;
                                chainIndex++;
                                sourceIndex++;
                            }
                            while (!(txd[sourceIndex] == '>' && txd[sourceIndex - 1] != '\\'));
                        }
                    }

                    // The gap number is read up to the next string, ']' or the copy limit, then
                    // decoded with STRINGS[0] before the size test.
                    if(current == '-')
                    {
                        int nextIndex = sourceIndex + 1;
                        ArrayList values = new ArrayList();

                        if(flag != 0 || !(nextIndex >= txd.length - 2 - position || txd[nextIndex] == '('
                                || txd[nextIndex] == '<' || txd[nextIndex] == ']'))
                        {
                            do
                            {
                                values.add(new Integer(txd[nextIndex]));
                                nextIndex++;
                            }
                            while(!(nextIndex >= txd.length - 2 - position || txd[nextIndex] == '('
                                    || txd[nextIndex] == '<' || txd[nextIndex] == ']'));
                        }

                        Object[] objects = values.toArray();
                        byte[] kvp1 = new byte[objects.length];
                        int objectCount = 0;

                        if(flag != 0 || objectCount < objects.length)
                        {
                            do
                            {
                                kvp1[objectCount] = ((Integer) objects[objectCount]).byteValue();
                            }
                            while (++objectCount < objects.length);
                        }

                        String otp;
                        try
                        {
                            otp = new String(kvp1, STRINGS[0]);
                        }
                        catch ( Exception e )
                        {
                            throw new MergerException(STRINGS[1]);
                        }

                        if (otp.length() > 2 && (!otp.matches("") || otp.indexOf('.') > 2) && otp.length() >= 3
                                && Float.parseFloat(otp) > 205f)
                        {
                            byte[] rddata = copyBytes(fullChain, fullChainIndex);
                            groups.put(new Integer(groups.size()), rddata);
                            fullChain = new byte[chain.length];
                            fullChainIndex = 0;
                        }
                    }
                }
                sourceIndex++;
            }
            while (sourceIndex < txd.length - 2 - position);
        }

        // copyBytes trims the buffer to the bytes actually written.
        byte[] arrayBuffer = copyBytes(fullChain, fullChainIndex );
        groups.put(new Integer(groups.size()), arrayBuffer);

        return groups;
    }

    private void parseSegments(PdfDictionary state)
    {
        // Decodes the dictionary's source bytes between start + 2 and end - 2 with charset
        // STRINGS[8], trimmed; a leading '/' is dropped, STRINGS[9] matches are removed and
        // newlines turned into spaces. The text is split into pieces, each keeping what follows
        // its first space, trimmed. The first call on a page fills textSegments and returns; once
        // textSegments is set, calls fill rawSegments, which is why collectText parses the page's
        // own font entries before any XObject's.
        int flag = PdfDocument.controlFlag;
        String content;
        try
        {
            content = new String(state.getBytes(), state.getStart() + 2,
                (state.getEnd() - 2) - state.getStart() - 2, STRINGS[8] );
            content = content.trim();
        } 
        catch ( Exception e )
        {
            System.out.print(STRINGS[10] + e);
            content = null;
        }

        int rawIndex = 0;
        if(content.charAt(0) == '/')
        {
            content = content.substring(1);
            content = content.replaceAll(STRINGS[9], "");
            content = content.replace('\n', ' ');
        }

        if(textSegments == null)
        {
            textSegments = content.split("");
            int segment = 0;

            if(flag != 0 || segment < textSegments.length)
            {
                do
                {
                    // Text up to the first space is dropped; a piece without a space keeps its
                    // whole text, since indexOf returns -1 and the substring starts at 0.
                    textSegments[segment] = textSegments[segment].substring(textSegments[segment].indexOf(' ') + 1);
                    textSegments[segment] = textSegments[segment].trim();
                }
                while(++segment < textSegments.length);
            }

            if(!textSegments[textSegments.length - 1].equals(""))
            {
                return;
            }

            copyStrings(textSegments, textSegments.length - 1);

            if(flag == 0)
            {
                return;
            }
        }

        rawSegments = content.split("");
        if( flag != 0 || rawIndex < rawSegments.length )
        {
            do
            {
                rawSegments[rawIndex] = rawSegments[rawIndex].substring( rawSegments[rawIndex].indexOf(' ') + 1);
                rawSegments[rawIndex] = rawSegments[rawIndex].trim();
            }
            while (++rawIndex < rawSegments.length);
        }

        if(rawSegments[rawSegments.length - 1].equals(""))
        {
            copyStrings(rawSegments, rawSegments.length - 1);
        }
    }

    private void extractTextBetween( ArrayList includeSegment, String startTdIndex, String endTdIndex)
    {
        // Decodes the Integer-boxed bytes in includeSegment with STRINGS[0], trimmed, and when
        // startTdIndex occurs gathers in bmnc the text lying outside each start and end marker
        // pair, plus what follows the last end marker; the search resumes two characters past each
        // end marker. The gathered text is then turned back into a list of bytes.
        int flag = PdfDocument.controlFlag;
        StringBuffer bmnc = new StringBuffer();
        Object[] objects = includeSegment.toArray();
        byte[] etd = new byte[objects.length];
        int ctd = 0;
        int o = 0;

        if(flag != 0 || o < objects.length)
        {
            do
            {
                etd[o] = ((Integer) objects[o]).byteValue();
            }
            while (++o < objects.length);
        }

        String includeSegment2;
        try { includeSegment2 = new String(etd,STRINGS[0]); }
        catch ( Exception e )
        {
            throw new MergerException(STRINGS[1]);
        }
        includeSegment2 = includeSegment2.trim();

        if( includeSegment2.indexOf(startTdIndex) > -1 )
        {
            int tx = includeSegment2.indexOf(startTdIndex);
            int oTx = 0;
            int btx = -1;

            if( flag != 0 || tx > -1 )
            {
                do
                {
                    int etx = includeSegment2.indexOf(endTdIndex, tx);
                    // Text from the end of the previous pair up to this start marker is kept.
                    if(tx > -1 && (etx > tx))
                    {
                        bmnc.append(includeSegment2.substring(oTx, tx-oTx+oTx));
                        etx += 2;
                    }

                    boolean endFound = etx > -1;
                    if(endFound)
                    {
                        if(etx == includeSegment2.length() + 1)
                        {
                            etx--;
                        }
                        tx = includeSegment2.indexOf(startTdIndex, etx );
                    }
                    if((!endFound || flag != 0) && tx > etx)
                    {
                        bmnc.append(includeSegment2.substring(oTx, includeSegment2.length()+oTx-oTx));
                        tx = -1;
                    }
                    oTx = etx;
                    btx = oTx;
                }
                while (tx > -1);
            }

            if( btx > -1 && btx < includeSegment2.length())
            {
                btx += 2;
                if(btx < includeSegment2.length() )
                {
                    bmnc.append(includeSegment2.substring(btx, includeSegment2.length()+btx-btx));
                }
            }

            String txField = bmnc.toString();

            byte[] bytes;
            try { bytes = (new String(txField.getBytes(), STRINGS[0] )).getBytes(); }
            catch ( Exception e2 )
            {
                throw new MergerException(STRINGS[1]);
            }

            ArrayList newList = new ArrayList(bytes.length);

            if( flag != 0 || ctd < bytes.length)
            {
                do
                {
                    newList.add(new Byte(bytes[ctd]));
                }
                while (++ctd < bytes.length);
            }
        }
    }

    // Walks the BT/ET text objects of a content stream and collects their text runs.
    private void extractText(byte[] docBytes, TextRunList segmentList)
    {
        // Bytes outside text objects accumulate as Integer values in operandBytes; they go to
        // flushOperands at each BT and, at the next string-showing operator, supply the font and
        // adjustment in force and the matrix history before the list is dropped. Inside a text
        // object readToken cuts tokens at the delimiter chosen at the first BT, and a token's last
        // two bytes name its operator. Positioning and font operators update offset, matrixOffset,
        // name and size for the next run, and lastFontName and lastFontSize carry the font between
        // runs.
        int flag = PdfDocument.controlFlag;
        float[] offset = new float[] { Float.MIN_VALUE, Float.MIN_VALUE  };
        InheritableBooleanHolder lineBreak = new InheritableBooleanHolder();
        lineBreak.value = InheritableBoolean.INHERIT;
        BooleanHolder lineFound = new BooleanHolder(false);
        BooleanHolder lineComplete = new BooleanHolder(false);
        StringBuffer fontName = new StringBuffer();
        StringBuffer lastFontName = new StringBuffer();
        BooleanHolder newBlock = new BooleanHolder(true);
        float[] matrixOffset = new float[] { Float.MIN_VALUE, Float.MIN_VALUE }; 
        byte delimiter = 0;
        boolean renderModeSet = false;
        ArrayList operandBytes = null;
        String pendingOperands = null;
        float fontSize = 0.0f;
        float lastFontSize = 0.0f;
        String lastMatrix = null;
        String currentMatrix = null;
        float adjustment = Float.MIN_VALUE;
        TextRunList runs = segmentList;

        for(int index = 0; index < docBytes.length; index++)
        {
            if(docBytes[index] == 'B')
            {
                int nextIndex = index + 1;
                if(nextIndex < docBytes.length && docBytes[nextIndex] == 'T')
                {
                    if(operandBytes != null)
                    {
                        flushOperands(operandBytes); 
                    }

                    byte tokenDelimiter = 0;
                    boolean readNext;
                    blockStart:
                    {
                        // The delimiter is chosen once, at the first BT: a space, CR or LF right
                        // after BT is skipped and becomes the token delimiter for every later text
                        // object, while any other byte leaves a space delimiter, which makes
                        // readToken cut tokens at operators through collectStringToken. For later
                        // BTs the index is not moved past 'BT' here.
                        if( delimiter <= 0 )
                        {
                            byte startByte = docBytes[index + 2];
                            if(startByte == ' ' || startByte == '\r' || startByte == '\n')
                            {
                                index += 3;
                                if (flag == 0)
                                {
                                    delimiter = startByte;
                                    readNext = false;
                                    break blockStart;
                                }
                            }
                            index += 2;
                            if (flag != 0)
                            {
                                tokenDelimiter = ' ';
                                readNext = true;
                            }
                            else
                            {
                                delimiter = ' ';
                                readNext = false;
                            }
                        }
                        else
                        {
                            readNext = false;
                        }
                    }

                    while (true)
                    {
                        if(!readNext)
                        {
                            // The text object ends at ET or at the end of the data.
                            if(index >= docBytes.length || docBytes[index] == 'E' && docBytes[index + 1] == 'T')
                            {
                                break;
                            }
                            tokenDelimiter = delimiter;
                        }
                        readNext = false;

                        CharStringCursor cursor = new CharStringCursor(index);
                        byte[] tokenBytes = readToken(cursor, docBytes, tokenDelimiter);
                        index = cursor.value;
                        // Always two bytes: the token's last two, or zeros when the token is
                        // shorter than two bytes.
                        byte[] operatorBytes = new byte[tokenBytes.length - (tokenBytes.length - 2)];
                        String operandText = "";

                        if(tokenBytes.length > 1)
                        {
                            int source = tokenBytes.length - 2;
                            int target = 0;

                            if(flag != 0 || source < tokenBytes.length)
                            {
                                do
                                {
                                    operatorBytes[target] = tokenBytes[source];
                                    target++;
                                    source++;
                                }
                                while (source < tokenBytes.length);
                            }

                            // A token ending in a quote gets the operator 0 and quote, so a 'T'
                            // before the quote is not read as a T operator.
                            if(operatorBytes[1] == '\'')
                            {
                                operatorBytes[0] = 0;
                                operatorBytes[1] = '\'';
                            }
                        }

                        delimiter = tokenDelimiter;
                        byte operatorByte = operatorBytes[0];

                        // T* marks a line break unless a Tr has been seen since the last string
                        // was shown.
                        if (operatorByte == 'T' && operatorBytes[1] == '*')
                        {
                            int position = 0;
                            if(flag != 0 || position != tokenBytes.length)
                            {
                                do
                                {
                                    if((tokenBytes[position] != 'T' || tokenBytes[position + 1] != 'r') && !renderModeSet)
                                    {
                                        lineBreak.value = InheritableBoolean.TRUE;
                                    }
                                    position++;
                                }
                                while (position != tokenBytes.length);
                            }
                            continue;
                        }

                        // Ts sets the line break to FALSE and Tr records a render mode; both
                        // tokens need no further handling.
                        if (operatorByte == 'T' && operatorBytes[1] == 's')
                        {
                            lineBreak.value = InheritableBoolean.FALSE;
                            if(flag == 0) { continue; }
                        }

                        if (operatorBytes[0] == 'T' && operatorBytes[1] == 'r')
                        {
                            renderModeSet = true;
                            if(flag == 0) { continue; }
                        }

                        String operands;
                        boolean positioning = operatorByte == 'T' && (operatorBytes[1] == 'm' || operatorBytes[1] == 'd'
                                || operatorBytes[1] == 'D' || operatorBytes[1] == 'f' || operatorBytes[1] == 'L');

                        if(!positioning)
                        {
                            operands = pendingOperands;
                            byte second = operatorBytes[1];
                            // String-showing tokens: those ending in a quote or backslash, Tj and
                            // TJ.
                            if(second == '\'' || second == '\\' || operatorByte == 'T' && second == 'j'
                                    || operatorByte == 'T' && second == 'J')
                            {
                                if(operands != null)
                                {
                                    joinOperands(operands, "");
                                }

                                if(operandBytes != null)
                                {
                                    Object[] objects = operandBytes.toArray();
                                    byte[] collected = new byte[objects.length];
                                    int counter = 0;

                                    if(flag != 0 || counter < objects.length)
                                    {
                                        do
                                        {
                                            collected[counter] = ((Integer) objects[counter]).byteValue();
                                        }
                                        while (++counter < objects.length);
                                    }

                                    String previousText;
                                    try
                                    {
                                        previousText = new String(collected, STRINGS[0]);
                                    }
                                    catch ( Exception e )
                                    {
                                        throw new MergerException(STRINGS[1]);
                                    }

                                    // Font and size come from the bytes before the text object
                                    // only when no font name is known yet; a found name also
                                    // becomes lastFontName, a missing one is replaced by
                                    // lastFontName, and the size is taken only when none is set.
                                    if(fontName.length() == 0)
                                    {
                                        float size = readFontSize(previousText, fontName);
                                        boolean nameFound = fontName.length() > 0;
                                        if(nameFound)
                                        {
                                            if(lastFontName.length() > 0) { lastFontName.delete(0, lastFontName.length()); }
                                            lastFontName.append(fontName);
                                        }
                                        if(!nameFound || flag != 0)
                                        {
                                            if(fontName.length() > 0) { fontName.delete(0, fontName.length()); }
                                            fontName.append(lastFontName);
                                        }
                                        if(fontSize == 0.0f)
                                        {
                                            fontSize = size;
                                            lastFontSize = fontSize;
                                        }
                                    }

                                    // The adjustment is read from the same bytes only while no
                                    // adjustment is set.
                                    if(adjustment == Float.MIN_VALUE)
                                    {
                                        adjustment = parseTextPosition(previousText);
                                    }
                                }

                                String tokenText;
                                try
                                {
                                    tokenText = new String(tokenBytes, STRINGS[0]);
                                }
                                catch ( Exception e )
                                {
                                    throw new MergerException(STRINGS[1]);
                                }

                                textRun:
                                {
                                    // A token with other text operators before its final string is
                                    // re-read unit by unit by collectTextRuns, starting from the
                                    // state built by buildSegment; the buffer it returns becomes
                                    // lastFontName.
                                    if(isTextShowing(tokenText))
                                    {
                                        if(fontName.length() > 0) { fontName.delete(0, fontName.length()); }
                                        fontName.append(lastFontName);
                                        Counters segmentSize = new Counters(fontSize);
                                        PdfStringValue state = buildSegment(adjustment, segmentSize, fontName, offset, lineBreak, lineFound, lineComplete);
                                        fontSize = segmentSize.value;
                                        lastFontName = collectTextRuns(tokenText, runs, tokenBytes, state, operandBytes, lastMatrix, matrixOffset, newBlock);
                                        lineBreak.value = InheritableBoolean.INHERIT;
                                        lineFound.value = false;
                                        lineComplete.value = false;
                                        if(flag == 0)
                                        {
                                            lastFontSize = fontSize;
                                            break textRun;
                                        }
                                    }

                                    // Tokens ending in a quote or double quote move to a new line:
                                    // without a current matrix the break is TRUE, with one the
                                    // line is complete and the adjustment -1.
                                    if(tokenText.charAt(tokenText.length() - 1) == '\''
                                            || tokenText.charAt(tokenText.length() - 1) == '"')
                                    {
                                        if(currentMatrix == null)
                                        {
                                            lineBreak.value = InheritableBoolean.TRUE;
                                            if(flag != 0)
                                            {
                                                lineComplete.value = true;
                                                adjustment = -1.0f;
                                            }
                                        }
                                        else
                                        {
                                            lineComplete.value = true;
                                            adjustment = -1.0f;
                                        }
                                    }

                                    // A token of two bytes or fewer, an operator alone, gets the
                                    // pending operands put before it.
                                    if(tokenText.length() <= 2 && operands != null)
                                    {
                                        tokenText = operands + tokenText;
                                    }

                                    if(tokenText.charAt(0) == 'T' && tokenText.charAt(1) == '*')
                                    {
                                        lineBreak.value = InheritableBoolean.TRUE;
                                    }

                                    // A zero size falls back to the last run's size; updateBuffer
                                    // then settles name and size from the current matrix before
                                    // appendSimpleSegments adds one run per string.
                                    if(fontSize == 0.0f)
                                    {
                                        fontSize = lastFontSize;
                                    }

                                    Counters sizeHolder = new Counters(fontSize);
                                    fontName = updateBuffer(sizeHolder, fontName, lastFontName, lastFontSize, currentMatrix);
                                    float size = sizeHolder.value;
                                    BooleanHolder literal = new BooleanHolder(true);
                                    Counters runSize = new Counters(size);
                                    runs = appendSimpleSegments(tokenText, runs, tokenBytes, literal, null, runSize, offset, fontName,
                                            adjustment, lineFound, lineComplete, lineBreak);
                                    // The size used for this run and its font name become the last
                                    // size and font for the next token.
                                    lastFontSize = runSize.value;

                                    if(currentMatrix != null)
                                    {
                                        lastMatrix = currentMatrix;
                                    }

                                    lineBreak.value = InheritableBoolean.INHERIT;
                                    lineFound.value = false;
                                    lineComplete.value = false;
                                    if(lastFontName.length() > 0) { lastFontName.delete(0, lastFontName.length()); }
                                    lastFontName.append(fontName.toString());
                                    currentMatrix = null;
                                }

                                // After any string-showing token the name buffer, position, size,
                                // operand bytes, render mode and pending operands are cleared, so
                                // each run starts fresh apart from lastFontName, lastFontSize and
                                // the matrix strings.
                                if(fontName.length() > 0) { fontName.delete(0, fontName.length()); }
                                offset[0] = Float.MIN_VALUE;
                                offset[1] = Float.MIN_VALUE;
                                lineComplete.value = false;
                                fontSize = 0.0f;
                                operandBytes = null;
                                renderModeSet = false;
                                pendingOperands = null;
                                continue;
                            }

                            if("".equals(STRINGS[16]))
                            {
                                newBlock.value = true;
                            }

                            if(!"".endsWith(STRINGS[12]) && !"".endsWith(STRINGS[15]) && !"".endsWith("")
                                    && !"".endsWith(STRINGS[14]) && !"".equals(STRINGS[13]) && !"".equals(""))
                            {
                                if(operands != null)
                                {
                                    operandText = operands;
                                }
                                pendingOperands = operandText + "";
                                if(pendingOperands.charAt(0) == '/')
                                {
                                    pendingOperands = pendingOperands + " ";
                                }
                            }
                            else
                            {
                                pendingOperands = operands;
                            }
                        }
                        else
                        {
                            // Positioning tokens: pending operands are joined with the token only
                            // when it ends in Tf and does not start with '/'.
                            byte firstTokenByte = tokenBytes[0];
                            operands = pendingOperands;
                            if(firstTokenByte != '(')
                            {
                                if(operands != null)
                                {
                                    int previousState = 0;
                                    int plainToken = 0;
                                    boolean inspect;
                                    if(flag != 0)
                                    {
                                        previousState = 1;
                                        inspect = true;
                                    }
                                    else
                                    {
                                        plainToken = 1;
                                        inspect = false;
                                    }

                                    while (true)
                                    {
                                        if(inspect)
                                        {
                                            if(tokenBytes[0] == '/')
                                            {
                                                plainToken = 0;
                                            }
                                            else
                                            {
                                                plainToken = previousState;
                                            }
                                            inspect = false;
                                            continue;
                                        }

                                        if(tokenBytes.length > 1)
                                        {
                                            byte beforeLast = tokenBytes[tokenBytes.length - 2];
                                            joinBlock:
                                            {
                                                String joinedText;
                                                if(beforeLast == 'T' && tokenBytes[tokenBytes.length - 1] == 'f' && tokenBytes[0] != '/'
                                                        || plainToken == 0)
                                                {
                                                    String tokenText;
                                                    try
                                                    {
                                                        tokenText = new String(tokenBytes, STRINGS[0]);
                                                    }
                                                    catch ( Exception e )
                                                    {
                                                        throw new MergerException(STRINGS[1]);
                                                    }
                                                    joinedText = joinOperands(operands, tokenText);
                                                    if(flag == 0)
                                                    {
                                                        break joinBlock;
                                                    }
                                                }
                                                else
                                                {
                                                    joinedText = "";
                                                }

                                                if(joinedText.length() == 2
                                                        && joinedText.charAt(joinedText.length() - 2) == 'T'
                                                        && joinedText.charAt(joinedText.length() - 1) == 'L')
                                                {
                                                    adjustment = parseTextPosition(operands);
                                                    if(flag == 0)
                                                    {
                                                        break joinBlock;
                                                    }
                                                }

                                                if(operands.matches(STRINGS[7]) && fontName == null)
                                                {
                                                    Counters lastSizeHolder = new Counters(lastFontSize);
                                                    Counters sizeHolder = new Counters(fontSize);
                                                    fontName = parseTextRun(operands, lastFontName, lastSizeHolder, sizeHolder);
                                                    lastFontSize = lastSizeHolder.value;
                                                    fontSize = sizeHolder.value;
                                                }

                                                normalizeTextOperator(operands, joinedText);
                                            }
                                            operands = null;
                                            break;
                                        }

                                        previousState = plainToken;
                                        inspect = true;
                                    }
                                }

                                // The token is split into its positioning and font commands, each
                                // handled in turn with the operands it carries.
                                String[] operators = splitTextOperators(tokenBytes);
                                int operatorIndex = 0;

                                if(flag == 0)
                                {
                                    pendingOperands = operands;
                                }

                                if(flag != 0 || operatorIndex < operators.length)
                                {
                                    do
                                    {
                                        String decoded = operators[operatorIndex].trim();
                                        String operator = decoded.substring(decoded.length() - 2);

                                        operatorCheck:
                                        {
                                            // A font command longer than the operator alone
                                            // updates the font name and both sizes through
                                            // parseTextRun.
                                            if(operator.equals(STRINGS[7]))
                                            {
                                                if(decoded.length() <= 2)
                                                {
                                                    break operatorCheck;
                                                }
                                                Counters lastSizeHolder = new Counters(lastFontSize);
                                                Counters sizeHolder = new Counters(fontSize);
                                                fontName = parseTextRun(decoded, lastFontName, lastSizeHolder, sizeHolder);
                                                lastFontSize = lastSizeHolder.value;
                                                fontSize = sizeHolder.value;
                                                if(flag == 0)
                                                {
                                                    break operatorCheck;
                                                }
                                            }

                                            // STRINGS[11] marks the line complete and takes the
                                            // adjustment from the number before the operator.
                                            if(operator.equals(STRINGS[11]))
                                            {
                                                lineComplete.value = true;
                                                adjustment = parseLastNumber(decoded);
                                                if(flag == 0)
                                                {
                                                    break operatorCheck;
                                                }
                                            }

                                            if(operator.equals(STRINGS[6]) ||
                                                operator.equals(STRINGS[3] ) || 
                                                operator.equals(STRINGS[2])
                                                )
                                            {
                                                // applyTextState runs only when operands precede the
                                                // operator across a space or newline; it moves
                                                // offset and may set the current matrix.
                                                if (decoded.length() > 2 && (decoded.charAt(decoded.length() - 3) == ' '
                                                        || decoded.charAt(decoded.length() - 3) == '\n'))
                                                {
                                                    currentMatrix = applyTextState(decoded, offset, lineFound, lineComplete, lineBreak,
                                                            lastMatrix, operandBytes, matrixOffset, newBlock);
                                                }
                                                // A font size of 1 or less is rescaled by the
                                                // absolute fourth number of the current or previous
                                                // matrix: STRINGS[6] replaces the size with it and
                                                // other positioning operators multiply, so size 1
                                                // with matrix '12 0 0 12' gives 12 either way.
                                                if (fontSize <= 1.0f && (currentMatrix != null || lastMatrix != null))
                                                {
                                                    String[] mial;
                                                    if (currentMatrix != null)
                                                    {
                                                        mial = currentMatrix.split(" ");
                                                    }
                                                    else
                                                        mial = lastMatrix.split(" ");

                                                    if (operator.equals(STRINGS[6]))
                                                    {
                                                        fontSize = Math.abs(Float.parseFloat(mial[3]));
                                                        if (flag != 0) { fontSize *= Math.abs(Float.parseFloat(mial[3])); }
                                                    }
                                                    else
                                                    {
                                                        fontSize *= Math.abs(Float.parseFloat(mial[3]));
                                                    }
                                                }
                                                // After the first positioning command the text
                                                // object is no longer new, so later ones do not add
                                                // the matrix translation again.
                                                newBlock.value = false;
                                            }
                                        }

                                        pendingOperands = operands;
                                    }
                                    while(++operatorIndex < operators.length);
                                }
                            }
                            pendingOperands = operands;
                        }
                        continue;
                    }

                    // ET marks the next text object as new; index skips 'ET' and the loop
                    // increment skips the byte after it.
                    if(index < docBytes.length && docBytes[index] == 'E' && docBytes[index + 1] == 'T')
                    {
                        newBlock.value = true;
                    }

                    index += 2;
                    lineComplete.value = false;
                    if(flag == 0)
                    {
                        continue;
                    }
                }
            }
            
            // Bytes outside text objects are kept as Integer values for the next flush, font
            // lookup and matrix parsing.
            if(operandBytes == null)
            {
                operandBytes = new ArrayList();
            }

            operandBytes.add(new Integer(docBytes[index]));
        }
    }

    private byte[] readToken(CharStringCursor summoner, byte[] docBytes, byte summoner2)
    {
        // With a delimiter other than a space, copies bytes up to that delimiter or the end; with
        // a space it lets collectStringToken cut the token at text operators. A token ending in
        // ')' or ']' whose operator follows past the delimiter and any spaces gets the two
        // operator bytes appended and the cursor moved over them. A delimiter at the cursor is
        // then consumed, and the Byte-boxed list is unboxed into the returned array.
        ArrayList newList = new ArrayList();

        if(summoner2 != ' ')
        {
            while (summoner.value < docBytes.length && docBytes[summoner.value] != summoner2)
            {
                newList.add(new Byte(docBytes[summoner.value]));
                summoner.value++;
            }
        }
        else
        {
            summoner.value = collectStringToken(docBytes, summoner.value, newList);
        }

        // Reads the byte before the cursor, so at least one byte must have been consumed.
        byte previous = docBytes[summoner.value - 1];
        int counter = 0;

        if (previous == ')' || docBytes[summoner.value - 1] == ']')
        {
            while (docBytes[summoner.value + 1] == ' ')
            {
                summoner.value++;
            }

            String line;
            try
            {
                line = new String(docBytes, summoner.value + 1, 2, STRINGS[0] );
            }
            catch ( Exception e )
            {
                throw new MergerException(STRINGS[1]);
            }
            // The two bytes are compared with the operator entries the class uses for string
            // showing, fonts and positioning.
            if(line.equals(STRINGS[4]) || 
                line.equals(STRINGS[5]) || 
                line.equals("") || 
                line.equals("") ||
                line.equals(STRINGS[7]) ||
                line.equals(STRINGS[6]) ||
                line.equals(STRINGS[3]) || 
                line.equals(STRINGS[2])
               )
            {
                newList.add(new Byte(docBytes[summoner.value + 1]));
                newList.add(new Byte(docBytes[summoner.value + 2]));
                summoner.value += 2;
            }
        }

        if(summoner.value < docBytes.length && docBytes[summoner.value] == summoner2)
        {
            summoner.value += 1; 
        }

        Object[] bytes = newList.toArray();
        byte[] bufferContent = new byte[bytes.length];

        if(PdfDocument.controlFlag != 0 || counter  < bytes.length)
        {
            do
            {
                bufferContent[counter] = ((Byte) bytes[counter]).byteValue();
            }
            while (++counter < bytes.length);
        }

        return bufferContent;
    }

    private byte[] copyBytes(byte[] data, int currentMCID)
    {
        // Returns the first currentMCID bytes in a new array; a count above the array length makes
        // System.arraycopy throw.
        byte[] arrayBuffer = new byte[currentMCID];
        System.arraycopy(data, 0, arrayBuffer, 0, currentMCID);
        return arrayBuffer;
    }

    private float[] parseMatrix(ArrayList preMatrix)
    {
        // Decodes the Integer-boxed bytes with STRINGS[0], trimmed; when the operator in
        // STRINGS[29] occurs, reads the last two numbers of its final command, taken from the end
        // of the previous occurrence through this one. While both coordinates are still 0 or
        // below, earlier commands are added one by one walking backwards, unset entries counting
        // as 0: a last command giving 0,0 preceded by one giving 72,700 returns 72,700. With no
        // such operator the unset pair stays.
        int flag = PdfDocument.controlFlag;
        float[] offset = new float[] { Float.MIN_VALUE, Float.MIN_VALUE  };
        Object[] seq3 = preMatrix.toArray();
        byte[] cmatrix = new byte[seq3.length];
        int preMatrixIndex = 0;
        if(flag != 0 || preMatrixIndex < seq3.length)
        {
            do
            {
                cmatrix[preMatrixIndex] = ((Integer) seq3[preMatrixIndex]).byteValue();
            }
            while (++preMatrixIndex < seq3.length);
        }

        String cmatrixString;
        try { cmatrixString = new String( cmatrix, STRINGS[0] ); }
        catch ( Exception e )
        {
            throw new MergerException(STRINGS[1]);
        }
        cmatrixString = cmatrixString.trim();
        int position;
        String datap;

        if (cmatrixString.indexOf(STRINGS[29]) != -1)
        {
            position = cmatrixString.lastIndexOf(STRINGS[29]);
            String b = cmatrixString.substring(0, position);
            int offset2 = b.lastIndexOf(STRINGS[29]);

            if(offset2 != -1)
            {
                int p = offset2 + 2;
                // The end index reduces to position + 2, just after the operator.
                datap = cmatrixString.substring(p, position + 2 + p - p);
            }
            else
                datap = cmatrixString.substring(0, position + 2);

            datap = datap.trim();
            datap = datap.replace('\n', ' ');
            offset = parseTextMatrix(datap);

            if(flag != 0 || offset[0] <= 0 && offset[1] <= 0)
            {
                while (offset2 != -1)
                {
                    datap = b.substring(0, offset2 + 2);
                    datap = datap.trim();
                    datap = datap.replace('\n', ' ');

                    float[] enemyOffset = parseTextMatrix(datap); 

                    if (offset[0] == Float.MIN_VALUE) { offset[0] = 0; }
                    if (offset[1] == Float.MIN_VALUE) { offset[1] = 0; }
                    offset[0] += enemyOffset[0];
                    offset[1] += enemyOffset[1];
                    b = b.substring(0, offset2);
                    offset2 = b.lastIndexOf(STRINGS[29]);

                    if(!(offset[0] <= 0) || !(offset[1] <= 0))
                    {
                        break;
                    }
                }
            }
        }
        else
        {
            position = 0;
        }

        //Need to detect a Do operator in CM history
        int currentMCID = cmatrixString.lastIndexOf(STRINGS[30]);
        // Only when STRINGS[30] lies after the last matrix command is the text from its next space
        // checked; if that text starts with 'Do' the translation is discarded and the unset pair
        // returned.
        if (currentMCID != -1 && currentMCID > position) 
        {
            datap = cmatrixString.substring( cmatrixString.indexOf(' ', currentMCID));
            datap = datap.trim();
            if(datap.charAt(0) == 'D' && datap.charAt(1) == 'o')
            {
                offset[0] = Float.MIN_VALUE;
                offset[1] = Float.MIN_VALUE;
            }
        }
        return offset;
    }

    private int[] copyInts(int[] data, int currentMCID)
    {
        // Integer counterpart of copyBytes: the first currentMCID values in a new array.
        int[] arrayBuffer = new int[currentMCID];
        System.arraycopy(data, 0, arrayBuffer, 0, currentMCID);
        return arrayBuffer;
    }

    private String[] splitTextOperators(byte[] docBytes)
    {
        // Cuts the token bytes into commands ending at each Tf, Tm, Td, TL or TD, each with its
        // operands, trimmed: '/F1 9 Tf 0 -12 Td' gives '/F1 9 Tf' and '0 -12 Td'. Bytes after the
        // last such operator are dropped, and the ten-slot working array is trimmed to the number
        // of commands found.
        int flag = PdfDocument.controlFlag;
        String[] textOperatorList = new String[10];
        ArrayList multipleBuffer = new ArrayList();
        int newIndex = 0;
        int operatorToFind = 0;

        if(flag != 0 || newIndex < docBytes.length)
        {
            do
            {
                if(docBytes[newIndex] == 'T')
                {
                    int operatorIndex = newIndex + 1;
                    byte mail = docBytes[operatorIndex];
                    if (mail == 'f' || mail == 'm' || mail == 'd' || mail == 'L' || mail == 'D')
                    {
                        multipleBuffer.add(new Byte(docBytes[newIndex]));
                        multipleBuffer.add(new Byte(docBytes[operatorIndex]));
                        newIndex += 2;
                        Object[] qtyPdf = multipleBuffer.toArray();
                        byte[] qtyset = new byte[qtyPdf.length];
                        int copied = 0;

                        if(flag != 0 || copied < qtyPdf.length)
                        {
                            do
                            {
                                qtyset[copied] = ((Byte) qtyPdf[copied]).byteValue();
                            }
                            while (++copied < qtyPdf.length);
                        }

                        String operatorText;
                        try
                        {
                            operatorText = textOperatorList[operatorToFind] = new String(qtyset, STRINGS[0] );
                        }
                        catch ( Exception e )
                        {
                            throw new MergerException(STRINGS[1]);
                        }
                        textOperatorList[operatorToFind] = operatorText.trim();
                        operatorToFind++;
                        multipleBuffer = new ArrayList();
                        if(flag == 0)
                        {
                            continue;
                        }
                    }
                    multipleBuffer.add(new Byte(docBytes[newIndex]));
                    newIndex++;
                    if(flag == 0)
                    {
                        continue;
                    }
                }
                multipleBuffer.add(new Byte(docBytes[newIndex]));
                newIndex++;
            }
            while(newIndex < docBytes.length);
        }

        return copyStrings(textOperatorList, operatorToFind );
    }

    private String[] copyStrings(String[] data, int currentMCID)
    {
        // Returns the first currentMCID entries in a new array.
        String[] arrayBuffer = new String[currentMCID];
        System.arraycopy(data, 0, arrayBuffer, 0, currentMCID);
        return arrayBuffer;
    }

    private float parseLastNumber(String textLine)
    {
        // Reads the operand just before the STRINGS[11] operator: end is the character before the
        // operator, and the loop walks the spaces to the last one before end. Taking XX as the
        // operator, '5 XX' has its first space at end itself, so the number starts at 0 and gives
        // 5; '1 2 XX' gives the 2 between the spaces. When the character before the operator is
        // not a space the result is Float.MIN_VALUE.
        int tj = textLine.trim().indexOf(STRINGS[11]);
        int elementStart = textLine.indexOf(" ");
        int end = tj - 1;

        if(elementStart != end)
        {
            int nextStart = elementStart;
            int following;
            for (; elementStart != -1 && nextStart < end; elementStart = nextStart, nextStart = following)
            {
                following = textLine.indexOf(" ", nextStart + 1);
            }
        }
        else
        {
            elementStart = 0;
        }

        return textLine.charAt(end) == ' '
                ? Float.parseFloat(textLine.substring(elementStart, end).trim())
                : Float.MIN_VALUE;
    }

    private String normalizeTextOperator(String r, String textLine)
    {
        // Puts the operands r in front of a Td or TD command made of the operator alone, and in
        // front of a Tm command with fewer than six words, with a space added when neither side
        // has one at the join: r '0 -12' and 'Td' give '0 -12 Td'. Anything else comes back
        // trimmed.
        int flag = PdfDocument.controlFlag;
        textLine = textLine.trim();
        int elements = textLine.split(" ").length;
        if(textLine.charAt(textLine.length() - 2) == 'T')
        {
            if(textLine.charAt(textLine.length() - 1) == 'd' || 
               textLine.charAt(textLine.length() - 1) == 'D' )
            {
                if(elements >= 2)
                {
                    return textLine;
                }
                if ( ( r.charAt( r.length() - 1 ) != ' ' ) && ( textLine.charAt( 0 ) != ' ' ) )
                {
                    textLine = r + " " + textLine;
                    if (flag == 0) { return textLine; }
                }
                textLine = r + textLine;
                if (flag == 0) { return textLine; }
            }

            if (textLine.charAt( textLine.length() - 1) == 'm' && elements < 6)
            {
                if ( (r.charAt( r.length() - 1) != ' ' ) && ( textLine.charAt(0) != ' ') )
                {
                    textLine = r + " " + textLine;
                    if (flag == 0) { return textLine; }
                }
                textLine = r + textLine;
            }
        }

        return textLine;
    }

    private void flushOperands(ArrayList elements)
    {
        // Passes the collected bytes to extractTextBetween with the marker pair in STRINGS[21] and
        // STRINGS[22].
        extractTextBetween(elements, STRINGS[21], STRINGS[22]);
    }

    // Reads the last two numeric operands of a positioning operator.
    private float[] parseTextMatrix(String preMatrix2)
    {
        // Drops the last three characters, the operator and the separator before it, and returns
        // null when fewer than two words remain. Walking back from the end it keeps digits,
        // spaces, dots and minus signs until any other character, so only the trailing numeric
        // operands survive. When at most six words remain the last two become the result: '1 0 0 1
        // 72 700 Tm' gives 72 and 700, '0 -14 Td' gives 0 and -14; more words, or a single one,
        // leave the unset pair.
        int flag = PdfDocument.controlFlag;
        float[] offset = new float[] {Float.MIN_VALUE, Float.MIN_VALUE};
        preMatrix2 = preMatrix2.substring(0, preMatrix2.length() -3);
        preMatrix2 = preMatrix2.trim();
        if(preMatrix2.split(" ").length < 2 ) 
        {
            return null;
        }

        StringBuffer qtySet = new StringBuffer();
        int offset2 = preMatrix2.length() - 1;

        if(flag != 0 || offset2 >= 0)
        {
            do
            {
                char current = preMatrix2.charAt(offset2);
                if ((current <= '/' || current >= ':') && current != ' ' && current != '.' && current != '-')
                {
                    break;
                }
                qtySet.append(current);
            }
            while(--offset2 >= 0);
        }

        StringBuffer tempBuffer = qtySet.reverse();
        char[] preMatrix3 = new char[qtySet.length()];
        int charIndex = 0;

        if(flag != 0 || charIndex < qtySet.length())
        {
            do
            {
                preMatrix3[charIndex] = tempBuffer.charAt(charIndex);
            }
            while (++charIndex < qtySet.length());
        }

        preMatrix2 = new String(preMatrix3);
        preMatrix2 = preMatrix2.trim();
        preMatrix2 = preMatrix2.replaceAll(STRINGS[20], " ");
        String[] seq4 = preMatrix2.split(" ");

        if( seq4.length > 1)
        {
            int partIndex = 0;
            int start = 0;

            if(flag != 0 || partIndex < seq4.length)
            {
                do
                {
                    // A word equal to one of these entries moves the start past it, so only words
                    // after the first such match are counted.
                    if (seq4[partIndex].equals(STRINGS[12]) || seq4[partIndex].equals(STRINGS[15])
                        || seq4[partIndex].equals(STRINGS[19]) 
                        || seq4[partIndex].equals(STRINGS[28])
                        || seq4[partIndex].equals(STRINGS[18]))
                    {
                        start = partIndex + 1;
                        if (flag == 0) { break; }
                    }
                }
                while (++partIndex < seq4.length);
            }

            int count = seq4.length - start;
            String[] seq5 = new String[count];
            System.arraycopy(seq4, start, seq5, 0, seq4.length - start);
            
            if ( count < 7)
            {
                offset = new float[] { Float.parseFloat(seq5[count - 2]), 
                   Float.parseFloat(seq5[count - 1]) };
            }
        }
        
        return offset;
    }

    private String reverseTail(String source)
    {
        // Walks back from the end counting spaces, copying characters once three spaces are behind
        // it and stopping at the seventh; reversing the copy restores the order. With single
        // spaces '1 0 0 1 72 700 Tm' becomes '1 0 0 1': the operator and the last two numbers are
        // dropped and at most four operands kept.
        int flag = PdfDocument.controlFlag;
        source = source.replaceAll(STRINGS[20], " ");
        int currentPosition = source.length() - 1;
        StringBuffer dest = new StringBuffer();
        int j = 0;
        int currentStep = 0;
        
        if( flag != 0 || currentPosition > -1 && currentStep < 7 )
        {
            do
            {
                if (currentStep >= 3)
                {
                    dest.append(source.charAt(currentPosition));
                }
                if (source.charAt(currentPosition) == ' ')
                {
                    currentStep += 1;
                }
                currentPosition -= 1;
            }
            while( (currentPosition > -1) && currentStep < 7 );
        }

        //reverse
        char[] materialData = dest.toString().toCharArray();
        // Swaps from both ends toward the middle; arrays of length 0 or 1 are left as they are.
        int i = materialData.length -1;
        
        if(flag != 0 || i > j)
        {
            do
            {
                char temp = materialData[i];
                materialData[i] = materialData[j];
                materialData[j] = temp;
                i -= 1;
            }
            while (i > ++j);
        }

        return new String(materialData).trim();
    }

    private float parseTextPosition(String content)
    {
        // When the trimmed content matches STRINGS[23], takes the word just before that operator.
        // A word longer than one character keeps only its trailing digits, spaces and dots, read
        // backwards and then reversed, so '-12.5' yields 12.5. The word is then parsed; without a
        // match the result is Float.MIN_VALUE.
        content = content.trim();
        float useIndex;
        if (content.matches(STRINGS[23]))
        {
            int index = content.indexOf(STRINGS[23]) + 3;
            int j = 0;
            String[] textListA = content.substring(0, index).trim().split(" ");
            String numberToCopy = textListA[textListA.length - 2];
            if(numberToCopy.length() > 1)
            {
                boolean matches = numberToCopy.matches(STRINGS[11]);
                String reversed = "";
                if(!matches)
                {
                    for (int index2 = numberToCopy.length() - 1; index2 >= 0 && ((numberToCopy.charAt(index2) > '/' && numberToCopy.charAt(index2) < ':') || (numberToCopy.charAt(index2) == ' ') || (numberToCopy.charAt(index2) == '.')); index2--)
                    {
                        reversed = reversed + numberToCopy.charAt(index2);
                    }
                }
                else
                {
                    for (int index2 = numberToCopy.length() - 1; index2 >= 0 && ((numberToCopy.charAt(index2) > '/' && numberToCopy.charAt(index2) < ':') || (numberToCopy.charAt(index2) == ' ') || (numberToCopy.charAt(index2) == '.')); index2--)
                    {
                        reversed = reversed + numberToCopy.charAt(index2);
                    }
                }

                //reverse
                char[] materialData = reversed.toCharArray();
                int i = materialData.length -1;

                if(PdfDocument.controlFlag != 0 || i > j)
                {
                    do
                    {
                        char temp = materialData[i];
                        materialData[i] = materialData[j];
                        materialData[j] = temp;
                        i -= 1;
                    }
                    while (i > ++j);
                }

                numberToCopy = new String(materialData);
                numberToCopy = numberToCopy.trim();
            }
            useIndex = Float.parseFloat(numberToCopy);
        }
        else
        {
            useIndex = Float.MIN_VALUE;
        }

        return useIndex;
    }

    // Decides whether the token shows text that follows earlier text operators.
    private boolean isTextShowing(String data)
    {
        // Finds where the token's final string opens and returns true only when that point lies
        // beyond index 2 and the text up to it holds a text operator by countTextOperators. For
        // tokens ending in a quote, double quote or Tj, the closing character picks what to look
        // for, '<' for '>', '(' for ')' and a space otherwise, and the scan stops one before its
        // last unescaped occurrence; other tokens scan back to an unescaped '[' not preceded by
        // '('. '0 -14 Td (Hi) Tj' gives true; '(Hi) Tj' gives false.
        int flag = PdfDocument.controlFlag;
        int dataIndex = data.length() - 1;
        char nextTextSymbol = data.charAt(data.length() - 1);
        int currentABEndSymbol = 40;

        search:
        {
            if(nextTextSymbol != '\'' && data.charAt(data.length() - 1) != '"' 
                    && (data.charAt(data.length() - 2) != 'T' || data.charAt(data.length() - 1) != 'j'))
            {
                if(flag != 0 || dataIndex > 0)
                {
                    int previous;
                    do
                    {
                        previous = dataIndex - 1;
                    }
                    while((previous <= 0 || data.charAt(dataIndex) != '[' || data.charAt(previous) == '\\'
                            || data.charAt(previous) == '(') && --dataIndex > 0);
                }
            }
            else
            {
                char beforeLast = data.charAt(data.length() - 2);
                int otherSymbol = 32;
                char currentABLineChar;

                closing:
                {
                    if(beforeLast == 'T' && data.charAt(data.length() - 1) == 'j')
                    {
                        // Tj's closing character sits right before it or one further back across a
                        // space, CR or LF.
                        if(data.charAt(data.length() - 3) != '\n' && 
                            data.charAt(data.length() - 3) != '\r' && 
                            data.charAt(data.length() - 3) != ' ' )
                        {
                            currentABLineChar = data.charAt(data.length() - 3);
                            if(flag == 0) { break closing; }
                        }
                        currentABLineChar = data.charAt(data.length() - 4);
                        if(flag == 0) { break closing; }
                    }

                    if(data.charAt(data.length() - 2) != '\n' && 
                        data.charAt(data.length() - 2) != '\r' && 
                        data.charAt(data.length() - 2) != ' ' )
                    {
                        currentABLineChar = data.charAt(data.length() - 2);
                        if( flag != 0 )
                        {
                            currentABLineChar = data.charAt(data.length() - 3);
                        }
                    }
                    else
                    {
                        currentABLineChar = data.charAt(data.length() - 3);
                    }
                }

                scan:
                {
                    endSymbol:
                    {
                        if(currentABLineChar == '>')
                        {
                            otherSymbol = 60;
                            if( flag == 0 )
                            {
                                currentABEndSymbol = otherSymbol;
                                break endSymbol;
                            }
                        }

                        if(currentABLineChar == ')' )
                        {
                            if( flag != 0 )
                            {
                                break scan;
                            }
                        }
                        else
                        {
                            currentABEndSymbol = otherSymbol;
                        }
                    }

                    if (dataIndex <= 0)
                    {
                        break search;
                    }
                }

                do
                {
                    int previous = dataIndex - 1;
                    if(previous > 0 && data.charAt(dataIndex) == currentABEndSymbol && data.charAt(previous) != '\\')
                    {
                        dataIndex--;
                        if(flag == 0) { break; }
                    }
                }
                while (--dataIndex > 0);
            }
        }

        return dataIndex > 2 && countTextOperators(data, dataIndex) > 0;
    }

    private void load()
    {
        // Runs once per instance: starts from the resources, rotation and boxes inherited through
        // the PageNode, then walks the page dictionary, where an entry whose key hash matches a
        // case replaces the matching value and is marked unprocessed. With controlFlag zero each
        // case handles only its own entry. loaded is set last, after the boxes get their defaults
        // and the context is released, so a failure part-way leaves the page to be loaded again on
        // the next call.
        int flag = PdfDocument.controlFlag;
        if (loaded) { return; }

        DocumentContext context = pdfObject.getOwner().getRootNode().getContextHolder().getDocumentContext();

        resources = textSize.getResources(context);
        rotate = textSize.getRotation(context);
        pageBoxes = textSize.getAnnotations(context);
        // Without inherited boxes an empty builder is used, so the page entries and applyDefaults
        // always have a builder to fill.
        if (pageBoxes == null) { pageBoxes = new PageDimensionsBuilder(); }

        PdfEntry commonEntry = pdfObject.getEntries();
        if(flag != 0 || commonEntry != null)
        {
            do
            {
                switch (commonEntry.getKey().getHash())
                {
                    // These two keys are only marked unprocessed.
                    case 5479461:
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 277293402:
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 308085382:
                        resources = new PageResourceWriter((PdfDictionary) commonEntry.getValue().resolveValue(context), context);
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 314525777:
                        rotate = ((PdfNumber) commonEntry.getValue().resolveValue(context)).getIntValue();
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 227959193:
                        pageBoxes.setFirstBox(new AnnotationWrapper((PdfArray) commonEntry.getValue().resolveValue(context)));
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 63633402:
                        pageBoxes.setSecondBox(new AnnotationWrapper((PdfArray) commonEntry.getValue().resolveValue(context)));
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 45249180:
                        pageBoxes.setThirdBox(new AnnotationWrapper((PdfArray) commonEntry.getValue().resolveValue(context)));
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 348819642:
                        pageBoxes.setFourthBox(new AnnotationWrapper((PdfArray) commonEntry.getValue().resolveValue(context)));
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 30097559:
                        pageBoxes.setFifthBox(new AnnotationWrapper((PdfArray) commonEntry.getValue().resolveValue(context)));
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 735301909:
                        pageBoxes.setSixthBox(new AnnotationWrapper((PdfArray) commonEntry.getValue().resolveValue(context)));
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 29027271:
                        // pageFonts is created only when the value resolves to an array; the entry
                        // is marked unprocessed either way.
                        if(commonEntry.getValue().resolveValue(context) instanceof PdfArray)
                        {
                            pageFonts = new ResourceArray( pdfObject.getOwner().getRootNode().getResourceMap(),  
                                    (PdfArray) commonEntry.getValue().resolveValue(context), context, this );
                        }                        
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    // The unresolved value is kept, so a reference stays a reference, unless it
                    // resolves to an array, which is then stored resolved.
                    case 62652438:
                        contentData = commonEntry.getValue();
                        if ( contentData.resolveValue(context) instanceof PdfArray)
                        {
                            contentData = contentData.resolveValue(context);
                        }
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    // Only records that the key is present; the annotation set itself is built
                    // from the entry with hash 2.
                    case 664001781:
                        hasAnnotations = true;
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 5380275:
                        // Tabs: a tagged page writes its own.
                        commonEntry.setProcessed(false);
                        if(flag == 0){ break; }

                    case 2:
                        annotations = new PageAnnotationSet((PdfArray) commonEntry.getValue().resolveValue(context), context, this);
                        commonEntry.setProcessed(false);
                        break;

                    default:
                        break;
                }
                commonEntry = commonEntry.getNext();
            } while (commonEntry != null);
        }

        // Fills in boxes the page did not supply, before the context fetched above is released.
        pageBoxes.applyDefaults();
        context.release();
        loaded = true;
    }

    int resolveFlags()
	{
        // Returns 4 when the root document has no info object, 31 otherwise.
        int output = 0;
        if(pdfObject.getOwner().getRootNode().getDocumentInfo() == null)
        {
            output = 4;
            return output;
        }

        return 31;
    }

    public void setPageNumber(int value ) { pageNumber = value;}

    public void collectText(TextRunList list)
    {
        // Order matters: the page's own font entries are parsed first so they fill textSegments,
        // then the page content is scanned into list, then XObjects named in the resources are
        // followed, their fonts going to rawSegments and their text joining the same list. The
        // resource writer from the last XObject with resources is kept for getText.
        if(getResources().getFontEntries() != null)
        {
            parseSegments(getResources().getFontEntries());
        }

        // getContents loads the page and reads its content through the content cache.
        byte[] manualContent = getContents();

        if( manualContent != null )
        {
            extractText( manualContent, list );
        }

        PdfDictionary itemList = getResources().getXObjectEntries();

        if(itemList != null )
        {
            shiftedState = processResourceKeys(getContents(), itemList, list );
        }
    }

    private static String decodeString(char[] data)
    {
        // XORs each character in place with a key chosen by its position modulo 5, using 126, 110,
        // 67, 67 and 40 in turn, so position 7 uses 67, then returns the interned string so equal
        // entries share one instance.
        int length = data.length;

        for (int numberLength = 0; length > numberLength; numberLength++)
        {
            char keyChar = data[numberLength];
            int keyInt = numberLength % 5;
            int key;
            if (keyInt == 0)
            {
                key = 126;
            }
            else if (keyInt == 1)
            {
                key = 110;
            }
            else if (keyInt == 2 || keyInt == 3)
            {
                key = 67;
            }
            else
            {
                key = 40;
            }
            data[numberLength] = (char)(keyChar ^ key);
        }

        return new String(data).intern();
    }

    private static char[] prepareKey(String sResult)
    {
        // A one-character input has its character XORed with 40 first; any other length passes
        // through. toCharArray gives a fresh array, so decodeString changes that copy rather than
        // the literal.
        char[] chars = sResult.toCharArray();

        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 40);
        }

        return chars;
    }

    public PdfDictionary getPdfObject() { return pdfObject; }

    public void setIndex(int value) { pageIndex = value;  }

    ContentCache getContentCache()
    { 
        // Creates the cache on first use from the loaded contents value; it never returns null, so
        // getContents always goes on to getData.
        load();

        if(contentCache == null)
        {
            contentCache = new ContentCache(contentData, pdfObject.getOwner().getRootNode().getContextHolder());
        }

        return contentCache;
    }

    void setPageIndex(int value) { pageIndex = value; }

    public int getObjectNumber() { return objectNumber; }

    PageAnnotationSet getAnnotations() 
    {
        load();
        return annotations;
    }

    int getId() { return objectNumber; }

    PdfObject getContentData()
    {
        load();
        return contentData;
    }

    public byte[] getContents()
    {
        if(getContentCache() != null)
        {
            return getContentCache().getData();
        }

        return null;
    }

    public String getDictionaryValue(String key)
	{
		// Compares the key hash first and the name only on a hash match. The result is the value's
		// raw source bytes between its start and end, decoded with STRINGS[8] and trimmed, not a
		// resolved object; a missing key gives an empty string. Unlike the other getters it does
		// not call load.
		int hash = PdfName.hashString(key);
		PdfEntry currentEntry = pdfObject.getEntries();

        if(PdfDocument.controlFlag != 0 || currentEntry != null)
        {
            do
            {
                if((currentEntry.getKey().getHash() == hash) && (currentEntry.getKey().getName().equals(key)))
                {
                    PdfObject value = currentEntry.getValue();

                    try
                    {
                        return new String(value.getBytes(), value.getStart(), value.getEnd() - value.getStart(), STRINGS[8] ).trim();
                    }
                    catch(UnsupportedEncodingException ex)
                    {
                        throw new GeneratorException( (STRINGS[27] + ex) );
                    }
                }
                currentEntry = currentEntry.getNext();
            }
            while (currentEntry != null);
        }

		return "";
	}

	public PageDimensions getDimensions()
	{
		// Loads first so the built dimensions include the page's own boxes and the defaults
		// applied by load.
		load();		
		return pageBoxes.build();
	}

	public int getRotate()
	{
		load();
		
		return rotate;
	}

    public String getText()
    {
        // Relies on collectText having filled textSegments, rawSegments and shiftedState; the
        // page's own segments are collected with its font entries, then XObject segments with the
        // XObject's font entries when there are any. The page number is taken from the collector
        // first.
        TextCollector collector = new TextCollector(1);
        this.setPageNumber( collector.nextIndex(0) );
        collector.collect(textSegments, getResources().getFontEntries(), this.getContext(), 0);
        
        if(getShiftedState() != null && getShiftedState().getFontEntries() != null)
        {
            if(rawSegments != null)
            {
                collector.collect(rawSegments, getShiftedState().getFontEntries(), this.getContext(), 0);
                
                if(PdfDocument.controlFlag != 0)
                {
                    collector.collect(rawSegments, getShiftedState().getFontEntries(), this.getContext(), 0);
                }
            }
            else
            {
                collector.collect(rawSegments, getShiftedState().getFontEntries(), this.getContext(), 0);
            }
        }
        String text = collector.render(0);

        // When the product check fails, the text is wrapped with STRINGS[26] in front and a
        // closing entry: text under 256 characters is kept whole with STRINGS[25], longer text is
        // cut to its first 280 characters with STRINGS[24], so a 300-character text keeps 280.
        if ( LicenseChecker.isProductLicensed(13) )
        {
            return text;
        }
        else
        {
            StringBuffer output = new StringBuffer();
            output.append( STRINGS[26] );
            if( text.length() < 256 )
            {
                output.append( text );
                output.append( STRINGS[25] );
            }
            else
            {
                output.append( text.substring(0, Math.min(280, text.length())) );
                output.append( STRINGS[24] );
            }

            return output.toString();
        }   
	}

    public PageDimensionsBuilder getPageBoxes() {
        load();
        return pageBoxes;
    }

    public ResourceArray getPageFonts()
    {
        load();
        return pageFonts;
    }

    PageResourceWriter getResources() 
    {
        // Loads first, so the writer returned reflects the page's own resources entry when it has
        // one.
        load();
        return resources;
    }

    ResourceArray getFontList() 
    {
        load();
        return pageFonts;
    }

    public int getPageNumber() { return pageNumber; }

    public boolean hasAnnotations() { return hasAnnotations; }

    public PageNode getTextSize() { return textSize; }

    /** Gets the document the page belongs to. */
    public PdfDocument getPdfDocument() { return pdfObject.getOwner().getRootNode(); }

    public DocumentContext getContext()
    {
        // Each call fetches the context from the root node's holder; load releases the context it
        // fetched once it finishes.
        return pdfObject.getOwner().getRootNode().getContextHolder().getDocumentContext();
    }

    public int getPageIndex(){ return pageIndex; }

    int getStoredIndex() { return pageIndex; }

    String[] getTextSegments() { return textSegments; }

    String[] getRawSegments() { return rawSegments; }

    PageResourceWriter getShiftedState () { return shiftedState; }

    int offset = 0;

}
