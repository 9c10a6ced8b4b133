package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.TiffDataReader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manages the list of TIFF images
 */
public class TiffImageDataList {
	private static String text = 
		/* 00  */ decodeString(toCharArray(""));

	TiffImageDataList(TiffDataReader reader, TiffImageData firstImage) {
		this.reader = reader;
		this.firstImage = firstImage;
		images.add(firstImage);
	}

	private TiffImageData firstImage;
	private TiffDataReader reader;

	private ArrayList images = new ArrayList();
	
	private boolean loaded = false;

	private void loadAll() {
		if (!loaded) {
			int p = ImageData.controlFlag;
			TiffImageData next = firstImage.getNextImage();
			if (p != 0 || next != null) {
				do {
					images.add(next);
					next = next.getNextImage();
				} while (next != null);
			}
			loaded = true;
		}
	}
	
	private static String decodeString(char[] encoded) {
		for (int i = 0, j = encoded.length; i < j; i++) {
			switch (i % 5) {
				case 0:
					encoded[i] ^= 0x60;
					break;
				case 1:
					encoded[i] ^= 0x31;
					break;
				case 2:
					encoded[i] ^= 0x62;
					break;
				case 3:
					encoded[i] ^= 0x19;

					break;
				default :
					encoded[i] ^= 0x22;
			}
		}
		return new String(encoded).intern();
	}

	private static char[] toCharArray(String s) {
		char[] encoded = s.toCharArray();
		if (encoded.length == 1) {
			encoded[0] ^= 0x22;
		}
		return encoded;
	}

	/**
	 * Returns the number of TIFF images contained in this class.
	 *
	 * @return The number of TIFF images contained in this class.
	 */
	public int getCount() {
		loadAll();
		return images.size();
	}

	/**
	 * Creates enumerator of TifImageData objects.
	 *
	 * @return iterator of TifImage objects.
	 */
	public Iterator getIterator() {
		loadAll();
		return images.iterator();
	}

	/**
	 * Returns the specified TifImageData object.
	 *
	 * @param index
	 * @return TifImageData object.
	 */
	public TiffImageData getTiffImageData(int index) {
		if ( index > 0 ) {
			loadAll();
		}
		try {
			return (TiffImageData) images.get( index );
		} catch ( IndexOutOfBoundsException e ) {
			throw new GeneratorException( text + e );
		}
	}

	/**
	 * @return Size of collection of TIFF images.
	 */
	public int size() {
		loadAll();
		return images.size();
	}

}
