/*
 * Attribute value holding an int array, written through the document writer as an array of
 * numbers.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class IntArrayAttribute extends AttributeValue
{
	private final AttributeObject attribute;
	int[] values;
	
	IntArrayAttribute(
		AttributeObject attribute, 
		int[] values)
	{
		super(attribute, null);
		
		this.attribute = attribute;
		this.values = values;
	}
	
	@Override
	byte getTypeCode()
	{
		return 52;
	}
	
	@Override
	void write (DocumentWriter writer)
	{
		// Values are written in index order; an empty array gives only the open and close marks.
		writer.writeArrayOpen();
		for(int i = 0; i < values.length; i++)
			writer.writeNumber(values[i]);
		writer.writeArrayClose();
	}
	
	void setValues(int[] values)
	{
		this.values = values;
	}
		
	int[] getValues()
	{
		return values;
	}
}
