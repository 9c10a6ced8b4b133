package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.LittleEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffDataReader;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.FileInputRandomAccessSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * TiffFile class.
 */
public class TiffFile {

	private static String[] strings = {
		/* 00  */ decodeString(toCharArray("")),
		/* 01  */ decodeString(toCharArray("")),
		/* 02  */ decodeString(toCharArray("")),
		/* 03  */ decodeString(toCharArray("")),
		/* 04  */ decodeString(toCharArray(""))
		};

	TiffFile(ByteArrayRandomAccessSource source) {
		input = source;
		initReader(source);
	}

	/**
	 * Creates a new TiffFile from a TIFF file.
	 *
	 * @param fileName The path to a TIFF file.
	 * @throws FileNotFoundException when the file is not present on the system.
	 */
	public TiffFile(String fileName) throws FileNotFoundException {
		try {
			FileInputStream stream = new FileInputStream( fileName );
			input = new FileInputRandomAccessSource( stream );
			byte [] data = new byte[16];
			((FileInputRandomAccessSource) input).read( data, 0, 16 );
			if ( isValid(data) ) {
				((FileInputRandomAccessSource) input).seek( 0 );
				initReader(input);
				if ( ImageData.controlFlag == 0 ) {
					return;
				}
			}
			((FileInputRandomAccessSource) input).close();
			throw new ImageParsingException( strings[0] );
		} catch (FileNotFoundException e) {
			throw e;
		}
	}

	/**
	 * TIFF Constructor
	 *
	 * @param data bytes from a TIFF image
	 */
	public TiffFile(byte[] data) {
		if (data == null) {
			throw new GeneratorException(strings[2]);
		}
		input = new ByteArrayRandomAccessSource(data);
		byte[] firstVal = new byte[16];
		((ByteArrayRandomAccessSource) input).read(firstVal, 0, 16);
		((ByteArrayRandomAccessSource) input).seek(0);
		if ( isValid(firstVal) ) {
			initReader(input);
			if ( ImageData.controlFlag == 0 ) {
				return;
			}
		}
		((ByteArrayRandomAccessSource) input).close();
		throw new ImageParsingException( strings[0] );
	}

	static private int toUnsigned(byte b) {
		int i = b;
		if (i < 0) i += 256;
		return i;
	}
	
	private void initReader( RandomAccessSource source ) {
		boolean b = true;
		int p = ImageData.controlFlag;
		if (source.getFilePointer() != 0) source.seek(0);
		byte[] tiffVal = new byte[4];
		source.read(tiffVal, 0, 4);
		if (toUnsigned(tiffVal[0]) == 0x49 &&
			toUnsigned(tiffVal[1]) == 0x49 &&
			toUnsigned(tiffVal[2]) == 0x2a &&
			toUnsigned(tiffVal[3]) == 0x00 ) {
			this.tiffReader = new LittleEndianTiffReader(source);
			if ( p == 0 ) {
				this.firstImage = new TiffImageData( tiffReader.readLong( ImageConstants.FOUR ), tiffReader, b );
				return;
			}
		}
		if (toUnsigned(tiffVal[0]) == 0x4d &&
			toUnsigned(tiffVal[1]) == 0x4d &&
			toUnsigned(tiffVal[2]) == 0x00 &&
			toUnsigned(tiffVal[3]) == 0x2a ) {
			this.tiffReader = new BigEndianTiffReader(source);
			if ( p == 0 ) {
				this.firstImage = new TiffImageData( tiffReader.readLong( ImageConstants.FOUR ), tiffReader, !b );
				return;
			}
		}
		throw new ImageParsingException( strings[1] );
	}
	
	/**
	 * Is the data provided by the file name a valid TIFF.
	 *
	 * @param m
	 * @return boolean value signifying result.
	 */
	public static boolean isValid(String m) {
		return m.equals(strings[4]) || m.equals(strings[3]);
	}

	/**
	 * Is the data provided a valid TIFF.
	 *
	 * @param m
	 * @return boolean value signifying result.
	 */
	public static boolean isValid(byte m[]) {
		return toUnsigned(m[0]) == 0x49 &&
			toUnsigned(m[1]) == 0x49 &&
			toUnsigned(m[2]) == 0x2a &&
			toUnsigned(m[3]) == 0x00 ||
			toUnsigned(m[0]) == 0x4d &&
			toUnsigned(m[1]) == 0x4d &&
			toUnsigned(m[2]) == 0x00 &&
			toUnsigned(m[3]) == 0x2a;
	}

	private static String decodeString(char[] ca) {
		for (int i = 0, j = ca.length; i < j; i++) {
			switch (i % 5) {
				case 0:
					ca[i] ^= 0x76;
					break;
				case 1:
					ca[i] ^= 0x6a;
					break;
				case 2:
					ca[i] ^= 0x01;
					break;
				case 3:
					ca[i] ^= 0x37;
					break;
				default:
					ca[i] ^= 0x56;
			}
		}
		return new String(ca).intern();
	}

	private static char[] toCharArray(String s) {
		char[] ca = s.toCharArray();
		if (ca.length == 1) {
			ca[0] ^= 0x56;
		}
		return ca;
	}	

	private RandomAccessSource input;
	
	private TiffDataReader tiffReader;
	/**
	 * Closes and disposes the file.
	 */
	public void close() {
		input.close();
	}
	
	/**
	 * Returns a Document object that contains all the pages in the image.
	 *
	 * @return A Document object that contains all the pages in the image.
	 */
	public Document getDocument() {
		Document document = new Document();
		TiffImageDataList imgList = getImages();
		int i = 0;
		if ( ImageData.controlFlag != 0 || i < imgList.size() ) {
			while ( true ) {
				TiffImageData data = imgList.getTiffImageData(i);
				document.getPages().add( data.getPage() );
				i++;
				if ( i < imgList.size() ) {
					continue;
				}
				break;
			}
		}
		return document;
	}

	private TiffImageData firstImage;

	/**
	 * Returns the first image
	 *
	 * @return the first image
	 */
	public TiffImageData getFirstImage() {
		return firstImage;
	}

	private TiffImageDataList images;

	/**
	 * Returns image data list.
	 *
	 * @return image data list.
	 */
	public TiffImageDataList getImages() {
		if ( images == null ) {
			images = new TiffImageDataList( tiffReader, firstImage );
		}
		return images;
	}
}
