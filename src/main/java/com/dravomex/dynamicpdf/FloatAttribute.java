/*
 * Attribute value holding one float, which write emits as a single number; setValue changes what
 * later writes emit.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FloatAttribute extends AttributeValue
{
	private final AttributeObject attribute;
	float value;
	
	FloatAttribute(
		AttributeObject attribute, 
		float value)
	{
		super(attribute, null);
		
		this.attribute = attribute;
		this.value = value;
	}
	
	@Override
	byte getTypeCode()
	{
		return 50;
	}
	
	void setValue(float value)
	{
		this.value = value;
	}
	
	@Override
	void write (DocumentWriter writer)
	{
		writer.writeNumber(value);
	}
	
	float getValue()
	{
		return value;
	}
}
