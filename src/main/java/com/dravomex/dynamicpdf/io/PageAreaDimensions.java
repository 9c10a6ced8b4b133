/*
 * Area dimensions that cover a whole page, built from zero offsets, the unit conversion and the
 * page height. The scale is fixed at 1 on both axes, and coordinate conversion goes straight to
 * the inherited getPdfX/getPdfY. Both operator and resource writing emit nothing, so using this as
 * a drawing area adds no content-stream output. Asking it for an unsupported area always throws a
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class PageAreaDimensions extends AreaDimensions
{
	private static String errorPrefix = decrypt(toChars(""));
	
	public PageAreaDimensions(float unitConversion, float pageHeight)
	{
		// The first two arguments are zero; only the unit conversion and the page height vary
		// between pages.
		super(new Dimensions(0.0F, 0.0F, unitConversion, pageHeight));
	}
	
	@Override
	public AreaDimensions unsupportedArea()
	{
		// Throws instead of returning another area, so a page area never yields an
		// unsupported-area view.
		throw new GeneratorException(errorPrefix);
	}
		
	@Override
	public void writeOperators(OperatorWriter writer)
	{
       // Deliberate NOOP.
	}

	@Override
	public float getScaleX()
	{
		// A constant 1 means pdfX and pdfY apply no scaling beyond what getPdfX and getPdfY
		// already do.
		return 1.0F;
	}

	@Override
	public float getScaleY()
	{
		return 1.0F;
	}

	@Override
	public float pdfX(float x)
	{
		return this.getPdfX(x);
	}

	@Override
	public float pdfY(float y)
	{
		return this.getPdfY(y);
	}

	@Override
	public void writeResources(OperatorWriter writer)
	{
       // Deliberate NOOP
	}

    /**
     * Rewrites the array in place, XORing each character with a key picked by its position modulo
     * 5, then returns the interned string.
     */
    private static String decrypt(char[] b)
    {
        int length = b.length;
        for (int i = 0; (length > i); i++)
        {
            char key;
            if (i % 5 != 0)
            {
                if (i % 5 != 1)
                {
                    if (i % 5 != 2)
                    {
                        if (i % 5 != 3)
                        {
                            key = 47;
                        }
                        else
                        {
                            key = 23;
                        }
                    }
                    else
                    {
                        key = 115;
                    }
                }
                else
                {
                    key = 115;
                }
            }
            else
            {
                key = 82;
            }

            b[i] = (char)(b[i] ^ key);
        }
        return ((new String(b)).intern());
    }

    /**
     * Copies the string into a char array. Only a one-character array has that character XORed
     * with a fixed value; empty or longer arrays come back unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] ^= (char)47;
        return (result);
    }

}
