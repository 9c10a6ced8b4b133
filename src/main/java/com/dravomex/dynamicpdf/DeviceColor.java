package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/** 
 * Represents a device dependent color.
* */

public abstract class DeviceColor extends Color{
	
	/**
	 * Gets the number of color components for the DeviceColor.
	 **/
	public abstract int getComponents();


	// Appends a value in [0, 1] with up to four decimal places.
	void appendFloat(StringBuffer buffer, float value){
		int i;
		int j;
		int b;
		boolean k;

        value = value * 10000;
        i = (int)value;

		if (i <= 0) {
			buffer.append('0');
			return;
		}
		if (i >= 10000) {
			buffer.append('1');
			return;
		}

		buffer.append('.');
		


        j = 1000;

        k = false;
		while (i > 0) {
	    	b = (byte)(i / j);
	        buffer.append((char) ('0' + b));
	        i -= (b * j);
			j /= 10;
		    k = true;
		}

		if (!k) {
			buffer.setCharAt(buffer.length() - 1, '0');
		}
	}

		
	/**
	 * Appends the data of the object into the specified StringBuffer.
	 **/
	public abstract void toStringBuffer(StringBuffer buffer);
	

	/**
	 * Sets the non-stroking color for the context graphics state.
	 **/
	@Override
	public void drawFill(PageWriter writer) {
		drawFill((OperatorWriter)writer);
	}

	/**
	 * Sets the stroking color for the context graphics state.
	 **/
	@Override
	public void drawStroke(PageWriter writer) {
		drawStroke((OperatorWriter)writer);		
	}

	/**
	 * Draws an array that defines the DeviceColor.
	 **/
	public abstract void drawArray(DocumentWriter writer);
}
