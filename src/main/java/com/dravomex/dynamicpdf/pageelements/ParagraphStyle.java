/*
 * Holds eight public paragraph layout settings and compares them by value: equals checks every
 * field, and hashCode mixes those same fields so equal styles get equal hashes.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.TextAlign;

public class ParagraphStyle
{
	public ParagraphStyle(float spacingBefore,
							float spacingAfter,
							float indent,
							float leftIndent,
							float rightIndent,
							TextAlign align,
							boolean allowOrphanLines,
							boolean preserveWhiteSpace)
	{
		this.spacingBefore = spacingBefore;
		this.spacingAfter = spacingAfter;
		this.indent = indent;
		this.leftIndent = leftIndent;
		this.rightIndent = rightIndent;
		this.align = align;
		this.allowOrphanLines = allowOrphanLines;
		this.preserveWhiteSpace = preserveWhiteSpace;
	}

	public boolean equals(Object o)
	{
		// A null argument fails instanceof, so equals(null) returns false; align is compared by
		// reference with ==.
		if (o instanceof ParagraphStyle)
		{
			ParagraphStyle otherParagraphStyle = (ParagraphStyle)o;
			return (spacingBefore == otherParagraphStyle.spacingBefore && 
					spacingAfter == otherParagraphStyle.spacingAfter && 
					indent == otherParagraphStyle.indent && 
					leftIndent == otherParagraphStyle.leftIndent && 
					rightIndent == otherParagraphStyle.rightIndent && 
					align == otherParagraphStyle.align && 
					allowOrphanLines == otherParagraphStyle.allowOrphanLines &&
					preserveWhiteSpace == otherParagraphStyle.preserveWhiteSpace);
		}
		else
			return false;
	}

	public int getHashCode()
	{
		return (new Float(spacingBefore).hashCode() ^
				new Float(spacingAfter).hashCode() ^
				new Float(indent).hashCode() ^
				new Float(leftIndent).hashCode() ^
				new Float(rightIndent).hashCode() ^
				align.hashCode() ^
				new Boolean(allowOrphanLines).hashCode() ^
				new Boolean(preserveWhiteSpace).hashCode());
	}

	public int hashCode()
	{
		// Combines each field's hash with XOR; booleans use 1231 or 1237, as Boolean.hashCode
		// does, and a null align adds 0 through System.identityHashCode.
		return (floatHash(spacingBefore) ^
				floatHash(spacingAfter) ^
				floatHash(indent) ^
				floatHash(leftIndent) ^
				floatHash(rightIndent) ^
				System.identityHashCode(align) ^
				(allowOrphanLines ? 1231 : 1237) ^
				(preserveWhiteSpace ? 1231 : 1237));
	}

	private static int floatHash(float f)
	{
		// Both 0.0f and -0.0f return 0, since f == 0 holds for each; equals treats them as equal,
		// but floatToIntBits gives -0.0f a nonzero pattern, which would split their hashes.
		return f == 0 ? 0 : Float.floatToIntBits(f);
	}

	public float spacingBefore;
    public float spacingAfter;
    public float indent;
    public float leftIndent;
    public float rightIndent;
    public TextAlign align;
	public boolean allowOrphanLines;
	public boolean preserveWhiteSpace;
}
