package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/** 
* Represents a color space.
**/
public abstract class ColorSpace extends Resource{

	private static String errorMessage;
	private static ColorSpace deviceGray;
	private static ColorSpace deviceRgb;
	private static ColorSpace deviceCmyk;
	private static ColorSpace pattern;
		
	
	/**
	 * Gets the DeviceCMYK ColorSpace.
	 **/
	public static ColorSpace getDeviceCmyk(){
		return deviceCmyk;
	}

	/**
	 * Gets the DeviceGray ColorSpace.
	 **/
	public  static ColorSpace getDeviceGray() {
		return deviceGray;
	}

	/**
	 * Gets the DeviceRgb ColorSpace.
	 **/
	public static ColorSpace getDeviceRgb() {
		return deviceRgb;
	}

	/**
	 * Gets the Pattern ColorSpace.
	 **/
	public static ColorSpace getPattern(){

		if (ColorSpace.pattern == null){
			ColorSpace.pattern = new RawColorSpace(new byte[0]);
		}
		return pattern;
	}


	static{

		errorMessage = decode(toXorChars(""));

		deviceGray = new RawColorSpace(new byte[0]);
		deviceRgb = new RawColorSpace(new byte[0]);
		deviceCmyk = new RawColorSpace(new byte[0]);

		pattern = null;
	}

	/**
	 * Draws the color space name to the page.
	 **/	
	public abstract void drawName(PageWriter writer);

	/**
	 * Draws the color space definition to the document. 
	 **/	
	public abstract void drawColorSpace(DocumentWriter writer);

	/**
	 * Not supported for color spaces; always throws a GeneratorException.
	 **/	
    @Override
    public void draw(DocumentWriter writer){
    	throw new GeneratorException(errorMessage);
    	
    }

    private static String decode(char[] str) {
		 
		int i, strLen;
		strLen = str.length;
		i = 0; 
		while (strLen > i) {
			
			str[i] =(char) (( str[i]) ^ (char) (i % 5 == 0 ? ((char)'\u0039') : (i % 5 == 1 ? ((char)'\u0078') : (i % 5 == 2 ? ((char)'\u001A') : (i % 5 == 3 ? ((char)'\u0001') : ((char)'\u0049'))))));
					
		 	i++;

		}
		 
		return  String.copyValueOf(str).intern(); 
	}

	private static char[] toXorChars(String str1) {
		char[] aChars = str1.toCharArray(); 
		if (aChars.length == 1) { 
			aChars[0] ^= 'I';
		}
	 	return aChars;
	}
}
