/*
 * Attribute value holding one int, which write emits as a single number; setValue changes what
 * later writes emit.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class IntAttribute extends AttributeValue
{
	private final AttributeObject attribute;
	int value;
	
	IntAttribute(
		AttributeObject attribute, 
		int value)
	{
		super(attribute, null);
		
		this.attribute = attribute;
		this.value = value;
	}
	
	@Override
	byte getTypeCode()
	{
		return 49;
	}
	
	void setValue(int value)
	{
		this.value = value;
	}
	
	@Override
	void write (DocumentWriter writer)
	{
		writer.writeNumber(value);
	}
	
	int getValue()
	{
		return value;
	}
}
