package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.CodewordBuffer;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

import java.util.BitSet;

public abstract class BarCode extends RotatingPageElement implements ICoordinate 
{

	public static int flag;

	private com.dravomex.dynamicpdf.Color color = Grayscale.getBlack();
	private boolean generated = false;
	private java.lang.String value;
	private float xDimension;

	/**
	 * Common inherited constructor.
	*/
	protected BarCode(java.lang.String value, float x,float y, float height, float xDimension) {
		super(x, y, height);
		this.value = value;
		this.xDimension = xDimension;
		super.setRequiredLicenseLevel(3);
	}

	static byte[] packBits(BitSet bits, int length, int width, int height) {
		int nBytesPerLine = width / 8;
		if (width % 8 != 0) {
			nBytesPerLine++;
		}
		CodewordBuffer buffer = new CodewordBuffer(nBytesPerLine * height);
		int bitIndex = 0;

		// Each row of width bits is written as whole bytes; unused trailing bits of a row are set.
		for (int count = 0; count < length; count += width) {
			int remaining = width;
			while (remaining >= 8) {
				byte b = 0;
				for (int k = 0; k < 8; k++) {
					if (bits.get(bitIndex)) {
						b |= (byte) (1 << (7 - k));
					}
					bitIndex++;
				}
				buffer.add(b);
				remaining -= 8;
			}
			if (remaining != 0) {
				byte b = 0;
				for (int k = 0; k < 8; k++) {
					if (k < remaining) {
						if (bits.get(bitIndex)) {
							b |= (byte) (1 << (7 - k));
						}
						bitIndex++;
					} else {
						b |= (byte) (1 << (7 - k));
					}
				}
				buffer.add(b);
			}
		}

		return buffer.toArray();
	}

	@Override
	public byte getElementType() {
		return 0x20;
	}

	void writeTagged(com.dravomex.dynamicpdf.io.PageWriter pdfw) {
		if (getTag() == null) {
			setTag( new StructureElement(TagType.getFigure(), true));
			((StructureElement)getTag()).setOrder(getTagOrder());
		}
		getTag().write(pdfw, this);
	}
	
	/**
	 * Sets the generated value.
	 * @param generated
	 */
	void setGenerated(boolean generated)
	{
		this.generated = generated;
	}

	/**
	 * Gets a value indicating whether this PageElement has been
	 * generated to draw a barcode graphic.
	 * @return
	 */
	boolean isGenerated()
	{
		return this.generated;
	}

	/**
		This draws the barcode pattern.
	*/
	protected abstract void drawBarCode(com.dravomex.dynamicpdf.io.PageWriter pdfw);

	@Override
	protected void drawRotated(PageWriter documentWriter )
	{
		drawBarCode(documentWriter);
	}

	/**
	 Gets the color of the bar code.
	*/
	public Color getColor()
	{
		return this.color;
	}

	/**
		Gets the width of the bar code symbol.
	*/
	public abstract float getSymbolWidth();

	/**
	 Gets the value encoded in the bar code.
	*/
	public String getValue()
	{
		return this.value;
	}

	/**
	 Gets the width of one bar (skinniest bar).
	*/
	public float getXDimension()
	{
		return this.xDimension;
	}

	/**
	 Gets the width of one bar (millimeter measurements).
	 */
	public float getXDimensionMilliMeters()
	{
		return this.getXDimension() * 0.35277778F;
	}

	/**
		Gets the width of one bar (thousandths-of-inch measurements).
	*/
	public float getXDimensionMils()
	{
		return this.getXDimension() * 13.888889F;
	}

	/**
		Gets the number of bars per centimeter.
	*/
	public float getXDimensionsPerCentiMeter()
	{
		return 28.346457F / this.xDimension;
	}

	/**
		Gets the number of bars per inch.
	*/
	public float getXDimensionsPerInch()
	{
		return 72.0f / this.xDimension;
	}

	/**
	 Sets the color of the bar code (default is black).
	*/
	public void setColor(Color value)
	{
		this.color = value;
	}

	/**
		Sets the value encoded in the bar code.
	*/
	public void setValue(String val)
	{
		this.value = val;
	}

	/**
	 Sets the width of one bar (skinniest bar).
	*/
	public void setXDimension(float value)
	{
		this.xDimension = value;
	}

	/**
		Sets the width of one bar (millimeter measurements).
	*/
	public void setXDimensionMilliMeters(float size)
	{
		this.setXDimension(size / 0.35277778F);
	}

	/**
		Sets the width of one bar (thousandths-of-inch measurements).
	*/
	public void setXDimensionMils(float size)
	{
		this.setXDimension(size / 13.888889F);
	}

	/**
		Sets the number of bars per centimeter.
	*/
	public void setXDimensionsPerCentiMeter(float size)
	{
		this.xDimension = 28.346457F / size;
	}

	/**
		Sets the number of bars per inch.
	*/
	public void setXDimensionsPerInch(float size)
	{
		this.xDimension = 72.0f / size;
	}

	@Override
	protected void onFlush(long value) {
		
	}
}
