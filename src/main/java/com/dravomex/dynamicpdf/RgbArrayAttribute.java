/*
 * Attribute value holding RGB colors, written as an outer array of [r g b] number arrays.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class RgbArrayAttribute extends AttributeValue
{
	private final AttributeObject attribute;
	RgbColor[] colors;
	
	RgbArrayAttribute(
		AttributeObject attribute, 
		RgbColor[] colors)
	{
		super(attribute, null);
		
		this.attribute = attribute;
		this.colors = colors;
	}
	
	@Override
	byte getTypeCode()
	{
		return 56;
	}
	
	@Override
	void write (DocumentWriter writer)
	{
		writer.writeArrayOpen();
		// Exactly the first four colors are written, so the array must hold at least four; any
		// beyond index 3 are left out.
		for(int i = 0; i <= 3; i++)
		{
			writer.writeArrayOpen();
			writer.writeNumber(colors[i].getR());
			writer.writeNumber(colors[i].getG());
			writer.writeNumber(colors[i].getB());
			writer.writeArrayClose();
		}
		writer.writeArrayClose();
	}
	
	void setColors(RgbColor[] colors)
	{
		this.colors = colors;
	}
	
	RgbColor[] getColors()
	{
		return colors;
	}
}
