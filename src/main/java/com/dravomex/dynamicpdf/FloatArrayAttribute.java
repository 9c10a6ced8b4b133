/*
 * Attribute value holding a float array, written through the document writer as an array of
 * numbers.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FloatArrayAttribute extends AttributeValue
{
	private final AttributeObject attribute;
	float[] values;
	
	FloatArrayAttribute(
		AttributeObject attribute, 
		float[] values)
	{
		super(attribute, null);
		
		this.attribute = attribute;
		this.values = values;
	}
	
	@Override
	byte getTypeCode()
	{
		return 53;
	}
	
	@Override
	void write (DocumentWriter writer)
	{
		// Values are written in index order; an empty array produces just the open and close
		// marks.
		writer.writeArrayOpen();
		for(int i = 0; i < values.length; i++)
			writer.writeNumber(values[i]);
		writer.writeArrayClose();
	}
	
	void setValues(float[] values)
	{
		this.values = values;
	}
		
	float[] getValues()
	{
		return values;
	}
}
