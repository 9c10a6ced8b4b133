/*
 * Parses a page-number label pattern once into literal-text and token segments, then renders it
 * into a char array for a given page, section and totals. The constructor scans for %% markers
 * (current page, total pages, section page, section total, section prefix), each optionally
 * followed by a one-letter style in parentheses, and keeps a capacity estimate in length.
 * renderAll walks the segments in order, copying literal text from pattern and appending either a
 * formatted number or the section prefix, and reports the written count through the cursor. render
 * is renderAll with pageOffset also passed as the total.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.CharStringCursor;
import com.dravomex.dynamicpdf.pageelements.NumberFormatter;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

import java.util.ArrayList;

class PageNumberTemplate
{
	/**
	 * length is the output capacity: extra room for styled tokens plus the pattern length, later
	 * raised by prefix room and by any number that overflowed; pageRefCount counts PR (prefix)
	 * tokens.
	 */
	private int length, pageRefCount;	
	/**
	 * Set only when a section-total (ST) token is parsed.
	 */
	private boolean sectionUsed;

	private char[] pattern, buffer;
	/**
	 * Raw list of TemplateSegment in pattern order; each holds a text offset and length into
	 * pattern and, for a token, a numbering type and token kind.
	 */
	private ArrayList segments;
	private final PageNumberingLabel label;
	private NumberFormatter numberer;

	/**
	 * Style values 1 and 2 map to lower- and upper-case alphabetic, 3 and 4 to lower- and
	 * upper-case Roman; any other value falls back to numeric.
	 */
	private NumberingType convertStyle(NumberingStyle style){
		switch (style.getValue()){
			case 1:
				return NumberingType.ALPHABETIC_LOWER_CASE;
			case 2:
				return NumberingType.ALPHABETIC_UPPER_CASE;
			case 3:
				return NumberingType.ROMAN_LOWER_CASE;
			case 4:
				return NumberingType.ROMAN_UPPER_CASE;
		}
		return NumberingType.NUMERIC;
	}

	/**
	 * Room a styled token may need beyond its own pattern characters: 2 for alphabetic, 6 for
	 * Roman, nothing for other letters, so "Page %%CP(i)%%" (14 chars) gets a capacity of 20.
	 */
	private void addTokenLength(char token)
	{
		switch (token)
		{
			case 'a':
			case 'A':
				length += 2;
				break;
			case 'i':
			case 'I':
				length += 6;
		}
	}

	static boolean sectionUsedOf(PageNumberTemplate template)
	{
		return template.sectionUsed;
	}

	boolean isSectionUsed()
	{
		return sectionUsed;
	}

	/**
	 * pattern is kept and copied from at render time, so its contents must not change afterwards.
	 */
	PageNumberTemplate(PageNumberingLabel label, char[] pattern)
	{
		this.label = label;
		segments = new ArrayList();
		length = 0;
		sectionUsed = false;
		pageRefCount = 0;
		numberer = null;
		this.pattern = pattern;
		int position = 0;
		int rangeBegin = 0;

		// position is the second char of a candidate %% pair, so scanning starts at 1; a token
		// spans position-1 to its closing %%, and the text before it has length
		// position-rangeBegin-1 to leave out the opening %.
		for (position = 1; position < pattern.length; position++)
		{
			// A %% that matches no token below stays in the literal text and scanning simply
			// continues.
			if (pattern[position] == '%' && pattern[position - 1] == '%')					
			{
					// Three percent signs in a row emit the pending text up to and including the
					// first %, then skip the other two, so "%%%" renders as a single %.
					if (position + 1 < pattern.length && pattern[position + 1] == '%') {
						segments.add(new TemplateSegment(rangeBegin, position - rangeBegin)); 
						rangeBegin = position + 1;
						position++;
					} else 
					{
//						Check to see if it is a token
						if (position + 4 < pattern.length && pattern[position + 1] == 'C' && pattern[position + 2] == 'P') {
							if (pattern[position + 3] == '%' && pattern[position + 4] == '%') {
//								Page Number Token
								segments.add(new TemplateSegment(rangeBegin,
										position - rangeBegin - 1, 
										NumberingType.NUMERIC,
										NumberingTokens.CURRENT_PAGE));
								// Jumps past the closing %% so rangeBegin points at the first char
								// after the token; for "%%CP%%x", position 1 gives rangeBegin 6.
								position += 5;
								rangeBegin = position;											
							} 
							else if (position + 7 < pattern.length && pattern[position + 3] == '(' && pattern[position + 5] == ')' && 
									pattern[position + 6] == '%' && pattern[position + 7] == '%')
							{
								// Styled form %%CP(x)%%: the letter x is passed as the style and
								// addTokenLength reserves room for its wider output.
								segments.add(new TemplateSegment(
										rangeBegin,
										position - rangeBegin - 1,
										pattern[position + 4],
										NumberingTokens.CURRENT_PAGE));
								addTokenLength(pattern[position + 4]);
								position += 8;
								rangeBegin = position;
							}
						}
						else if (position + 4 < pattern.length && pattern[position + 1] == 'T' && pattern[position + 2] == 'P') {
							if (pattern[position + 3] == '%' && pattern[position + 4] == '%') {
								segments.add(new TemplateSegment(rangeBegin,
										position - rangeBegin - 1, 
										NumberingType.NUMERIC,
										NumberingTokens.TOTAL_PAGES));
								position += 5;
								rangeBegin = position;											
							} 
							else if (position + 7 < pattern.length && pattern[position + 3] == '(' && pattern[position + 5] == ')' && 
									pattern[position + 6] == '%' && pattern[position + 7] == '%')
							{
								segments.add(new TemplateSegment(
										rangeBegin,
										position - rangeBegin - 1,
										pattern[position + 4],
										NumberingTokens.TOTAL_PAGES));
								addTokenLength(pattern[position + 4]);
								position += 8;
								rangeBegin = position;
							}
						}
						else if (position + 4 < pattern.length && pattern[position + 1] == 'S' && pattern[position + 2] == 'P') {
							// Unlike CP and TP, the unstyled SP and ST forms store NONE, leaving
							// the style choice to renderAll.
							if (pattern[position + 3] == '%' && pattern[position + 4] == '%') {
								segments.add(new TemplateSegment(rangeBegin,
										position - rangeBegin - 1, 
										NumberingType.NONE,
										NumberingTokens.SECTION_PAGE));
								position += 5;
								rangeBegin = position;											
							} 
							else if (position + 7 < pattern.length && pattern[position + 3] == '(' && pattern[position + 5] == ')' && 
									pattern[position + 6] == '%' && pattern[position + 7] == '%')
							{
								segments.add(new TemplateSegment(
										rangeBegin,
										position - rangeBegin - 1,
										pattern[position + 4],
										NumberingTokens.SECTION_PAGE));
								addTokenLength(pattern[position + 4]);
								position += 8;
								rangeBegin = position;
							}
						}
						else if (position + 4 < pattern.length && pattern[position + 1] == 'S' && pattern[position + 2] == 'T') {
							if (pattern[position + 3] == '%' && pattern[position + 4] == '%') {
								segments.add(new TemplateSegment(rangeBegin,
										position - rangeBegin - 1, 
										NumberingType.NONE,
										NumberingTokens.SECTION_TOTAL));
								position += 5;
								// Only the ST forms mark the template as section-dependent, which
								// isSectionUsed and sectionUsedOf report.
								sectionUsed = true;
								rangeBegin = position;											
							} 
							else if (position + 7 < pattern.length && pattern[position + 3] == '(' && pattern[position + 5] == ')' && 
									pattern[position + 6] == '%' && pattern[position + 7] == '%')
							{
								segments.add(new TemplateSegment(
										rangeBegin,
										position - rangeBegin - 1,
										pattern[position + 4],
										NumberingTokens.SECTION_TOTAL));
								addTokenLength(pattern[position + 4]);
								position += 8;
								sectionUsed = true;
								rangeBegin = position;
							}
						}
						else if (position + 4 < pattern.length && pattern[position + 1] == 'P' && pattern[position + 2] == 'R' && pattern[position + 3] == '%' && pattern[position + 4] == '%'){
							segments.add(new TemplateSegment(rangeBegin, position - rangeBegin - 1, NumberingType.NONE, NumberingTokens.SECTION_PREFIX));
							position += 5;
							rangeBegin = position;
							pageRefCount++;
						}												
					}
				}
			}
		// Text after the last token becomes a final literal segment; an empty pattern adds none.
		if (rangeBegin < pattern.length)
		{
			segments.add(new TemplateSegment(rangeBegin, position - rangeBegin));
		}
		// After this, length equals the buffer capacity that renderAll starts from.
		buffer = new char[length + pattern.length];
		length += pattern.length;
	}
	
	char[] render(Section section, CharStringCursor intRef, int pageNumber, int pageOffset, int sectionNumber)
	{
		return renderAll(section, intRef, pageNumber, pageOffset, sectionNumber, pageOffset);
	}
	
	char[] renderAll(Section section, CharStringCursor intRef, int pageNumber, int pageOffset, int sectionNumber, int pageTotal)
	{
		// Adds one prefix length per PR token, updating the field itself, so later renders start
		// from the raised value.
		if (section != null) length += pageRefCount * section.getPrefix().length();
		char[] buffer = new char[length];
		int bufferPosition = 0;
		char[] temp, prefix;

		int segmentCount = segments.size();

		for (int segment = 0; segment < segmentCount; segment++)
		{
			TemplateSegment item = (TemplateSegment)segments.get(segment);
			// Each segment's literal text is written before its token output, keeping the result
			// in pattern order.
			System.arraycopy(pattern, item.textOffset, buffer, bufferPosition, item.textLength);
			bufferPosition += item.textLength;
			temp = null;
			// The token kind's value picks the output: 0 the page number, 1 the page offset, 2 the
			// section number, 3 the page total, 4 the section prefix.
			switch (item.tokenType.getValue())
			{
				case 0:
					numberer = new NumberFormatter(item.numberingType);
					temp = numberer.getNumber(pageNumber);
					break;
				case 1:
					numberer = new NumberFormatter(item.numberingType);
					temp = numberer.getNumber(pageOffset);					
					break;
				case 2:
					NumberingType style = item.numberingType;
					// NONE means the section's own numbering style
					if (style == NumberingType.NONE)
					{
						if (section == null)
						{
							style = NumberingType.NUMERIC;
						} 
						else
						{
							style = convertStyle(section.getNumberingStyle());
						}
					}
					numberer = new NumberFormatter(style);
					temp = numberer.getNumber(sectionNumber);
					break;
				case 4:
					// This case reads the section's prefix, so a pattern with a PR token needs a
					// non-null section.
					prefix = section.getPrefix().toCharArray();
					System.arraycopy(prefix, 0, buffer, bufferPosition, prefix.length);
					bufferPosition += prefix.length;
					break;
				case 3:
					// As in case 2, NONE takes the section's style, or numeric when there is no
					// section.
					style = item.numberingType;
					if (style == NumberingType.NONE)
					{
						if (section == null)
						{
							style = NumberingType.NUMERIC;
						} 
						else
						{
							style = convertStyle(section.getNumberingStyle());
						}
					}
					numberer = new NumberFormatter(style);
					temp = numberer.getNumber(pageTotal);
					break;					
			}
			if (temp != null)
			{
				// A number that outgrows the remaining room gets a buffer exactly large enough,
				// and length is raised to match; with capacity 10 and 8 chars written, a 3-char
				// number gives an 11-char buffer.
				if (temp.length + bufferPosition > buffer.length)
				{
					char[] content = new char[temp.length + bufferPosition];
					System.arraycopy(buffer, 0, content, 0, buffer.length);
					buffer = content;
					length = temp.length + bufferPosition;
				}
				System.arraycopy(temp, 0, buffer, bufferPosition, temp.length);
				bufferPosition += temp.length;
			}
		}
		// The array can be longer than the text, so callers read only the first intRef.value
		// chars.
		intRef.value = bufferPosition;
		return buffer;
	}
}
