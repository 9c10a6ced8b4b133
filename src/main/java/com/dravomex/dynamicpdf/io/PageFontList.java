/*
 * Numbers the fonts used on a page and writes the dictionary that maps each numbered name to the
 * font's reference. add writes the prefix and a number through a PageWriter, reusing the stored
 * number for a uid already seen. It also calls requireLicense(1) on the writer for TrueType, Type1
 * and OpenType fonts on every add, repeated ones included. writeDictionary calls drawEntries,
 * which walks the fonts in insertion order from startingNumber and lets each FONT resource draw
 * its own reference. Because add and drawEntries number from the same offset,
 * setStartingNameNumber has to come before the first add.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TrueTypeFont;
import com.dravomex.dynamicpdf.text.Type1Font;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageFontList 
{
	private static String errorPrefix = decrypt(toChars(""));

	/**
	 * Written ahead of each number in add; drawEntries uses its second byte as the name letter.
	 */
	private static byte[] nameBytes = new byte[] { (byte)47, (byte)70 };
	private static byte[] emptyName = new byte[] {};
	
	private ArrayList resources = null;
	/**
	 * Holds the uid-to-number assignments; only add writes to it.
	 */
	private Hashtable indexByUid = null;
    private int startingNumber = 0;
	
	PageFontList()
    {
    }

	void writeDictionary(DocumentWriter writer)
	{
		if (resources != null)
		{
			writer.writeName(emptyName);
			writer.writeDictionaryOpen();
			this.drawEntries(writer);
			writer.writeDictionaryClose();
		}
	}
	
	public void add(Resource resource, PageWriter writer)
	{
		if (resources == null)
		{
			resources = new ArrayList();
			indexByUid = new Hashtable();
		}

		// The license check runs before the duplicate lookup, so it happens even when the font was
		// added before.
		if (resource instanceof TrueTypeFont || 
			   resource instanceof Type1Font || 
			  resource instanceof OpenTypeFont)
        {
            writer.requireLicense(1);
        }
		
		writer.write(nameBytes);
		// A null resource fails on getUid here, outside the try, and is not wrapped.
		Long uidKey = new Long(resource.getUid());
		try
		{
			if (indexByUid.containsKey(uidKey))
			{
				writer.write(((Integer)indexByUid.get(uidKey)).intValue());
				// With DocumentWriter.controlFlag at zero, a font added again writes its old
				// number and returns without growing the list.
				if (DocumentWriter.controlFlag == 0) return;
			}
	
			resources.add(resource);
			// The new font's number is its list index shifted by the offset; with offset 0, the
			// first font is 0.
			int index = (resources.size() - 1) + startingNumber;
			indexByUid.put(uidKey, new Integer(index));
			writer.write(index);
		}
		catch (NullPointerException e)
		{
			// A NullPointerException from the lookup or registration becomes a GeneratorException
			// whose message includes the original exception.
			throw new GeneratorException(errorPrefix + e);
		}
	}
	
	public void drawEntries(DocumentWriter writer)
	{
	    // Starts at the same offset add used, so dictionary keys line up with the numbers in the
	    // content stream.
	    int index = startingNumber;
	    for (int i = 0; i < resources.size(); i++)
	    {
	        Resource resource = (Resource)resources.get(i);
	        writer.writeName((byte)70, index++);
	        // Only resources whose type is FONT get their reference written, and
	        // Font.drawReference writes it rather than writeReference.
	        if (resource.getResourceType() == ResourceType.FONT)
	        {
	        	((Font)resource).drawReference(writer);
	        }
	    } 
	}

	/**
	 * Zero until the first add, as with size.
	 */
	public int getCount()
	{
		if (resources == null) return 0;
		return resources.size();
	}
	
	public void setStartingNameNumber(int number)
	{
		this.startingNumber = number;
	}
	
    public int size() 
    {
        if (resources == null) return 0;
        return resources.size();
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then returns the
     * interned string.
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
                            key = 58;
                        }
                        else
                        {
                            key = 38;
                        }
                    }
                    else
                    {
                        key = 34;
                    }
                }
                else
                {
                    key = 44;
                }
            }
            else
            {
                key = 64;
            }

            b[i] = (char)(b[i] ^ key);
        }
        return ((new String(b)).intern());
    }

    /**
     * A one-character array is XORed with a fixed value; any other length comes back unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] ^= (char)58;
        return (result);
    }
}
