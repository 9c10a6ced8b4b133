package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.tiff.PdfImageBase;
import com.dravomex.dynamicpdf.imaging.tiff.TiffDataReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffFaxImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffIfd;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageXObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffJpegImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffPdfImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffRleImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffT4Image;
import com.dravomex.dynamicpdf.imaging.tiff.TiffUncompressedImage;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * TIFF image data public class.
 */
public class TiffImageData extends ImageData {
	private static String[] strings = {
		/* 00  */ decodeString(toCharArray("")),
		/* 01  */ decodeString(toCharArray("")),
		/* 02  */ decodeString(toCharArray("")),
		/* 03  */ decodeString(toCharArray(""))
		};

	/**
	 * Main Constructor.
	 */
	public TiffImageData(int location, TiffDataReader reader, boolean bl) {
		this(new TiffIfd(reader, location));
		subFile = bl;
	}
	
	/**
	 * Constructor
	 * @param ifd
	 */
	public TiffImageData(TiffIfd ifd) {
		int p = ImageData.controlFlag;
		nextImage = null;
		nextLoaded = false;
		decoded = false;
		requiredPdfObjects = 1;
		scaleY = scaleX = 1;
		subFile = false;
		this.ifd = ifd;
		float resolutionX, resolutionY;
		int resolutionUnit;

		if (ifd.moveTo(0x100)) {
			width = ifd.readShortOrLong();
		}
		if (ifd.moveTo(0x101)) {
			height = ifd.readShortOrLong();
		}
		if ((ifd.moveTo(0x102))) {
			bitsPerSample = ifd.readShortArray();
		}
		if (ifd.moveTo(0x103)) {
			compression = ifd.readShort();
		}
		if (ifd.moveTo(0x106)) {
			photometric = ifd.readShort(); }
		if (ifd.moveTo(0x115)) {
			samplesPerPixel = ifd.readShortOrLong();
		}
		if ( bitsPerSample == null ) {
			bitsPerSample = new int[samplesPerPixel];
			int i = 0;
			if ( p != 0 || i < samplesPerPixel ) {
				while ( true ) {
					bitsPerSample[i] = 1;
					i++;
					if ( i < samplesPerPixel ) {
						continue;
					}
					break;
				}
			}
		}
		if (ifd.moveTo(0x011a)) {
			resolutionX = ifd.readRational();
		} else {
			resolutionX = 0;
		}
		if (ifd.moveTo(0x011b)) {
			resolutionY = ifd.readRational();
		} else {
			resolutionY = 0;
		}
		if (ifd.moveTo(0x128))
			resolutionUnit = ifd.readShort();
		else
			resolutionUnit = 1;
		ifd.moveBackTo(0x106);
		// Resolution unit 2 is per inch (72 points), 3 is per centimeter (28.346457 points)
		if (resolutionUnit == 2) {
			if ( resolutionX <= 0 ) {
				scaleX = p != 0 ? 72.0f / resolutionX : 0.24f;
			} else {
				scaleX = 72.0f / resolutionX;
			}
			if ( resolutionY <= 0 ) {
				scaleY = p != 0 ? 72.0f / resolutionY : 0.24f;
			} else {
				scaleY = 72.0f / resolutionY;
			}
		}
		if ( resolutionUnit == 3 || resolutionUnit == 2 && p != 0 ) {
			if ( resolutionX <= 0 ) {
				scaleX = p != 0 ? 28.346457f / resolutionX : 0.24f;
			} else {
				scaleX = 28.346457f / resolutionX;
			}
			if ( resolutionY <= 0 ) {
				scaleY = p != 0 ? 28.346457f / resolutionY : 0.24f;
			} else {
				scaleY = 28.346457f / resolutionY;
			}
		}
		if ( Resource.controlSwitch != 0 ) {
			ImageData.controlFlag = p + 1;
		}
	}

	private PdfImageBase decoder;

	private void ensureDecoded() {
		if (!decoded) {
			decode();
			decoded = true;
		}
	}

	private int samplesPerPixel;

	private int[] bitsPerSample;

	private int photometric;

	// Chooses the image decoder by the TIFF compression value.
	private void decode() {
		int p = ImageData.controlFlag;
		switch (compression) {
			case 1 : {
				decoder = new TiffPdfImage(this, ifd); 
				if ( p == 0 ) {
					return;
				}
			}
			case 2 : {
				decoder = new TiffRleImage(this, ifd);  
				if ( p == 0 ) {
					return;
				}
			}
			case 3 : {
				decoder = new TiffT4Image(this, ifd); 
				if ( p == 0 ) {
					return;
				}
			}
			case 4 : {
				decoder = new TiffFaxImage(this, ifd);
				if ( p == 0 ) {
					return;
				}
			}
			case 5 : { decoder = new TiffImageXObject(this, ifd); 
				if ( p == 0 ) {
					return;
				}
			}
			case 6 : { decoder = new TiffJpegImage(this, ifd); 
				if ( p == 0 ) {
					return;
				}
			}
			case 7 : {
				throw new ImageParsingException(strings[3]);
			}
			case 8 : {
				throw new ImageParsingException(strings[1]);
			}
			case 32773 : {
				decoder = new TiffUncompressedImage(this, ifd); 
				if ( p == 0 ) {
					return;
				}
			}
			default :
				throw new ImageParsingException(strings[0] + compression + strings[2]);
		}
	}

	private static String decodeString(char[] ca) {
		for (int i = 0, j = ca.length; i < j; i++) {
			switch (i % 5) {
				case 0:
					ca[i] ^= 0x37;
					break;
				case 1:
					ca[i] ^= 0x2c;
					break;
				case 2:
					ca[i] ^= 0x63;
					break;
				case 3:
					ca[i] ^= 0x38;
			
					break;
				default:
					ca[i] ^= 0x22;
			}
		}
		return new String(ca).intern();
	}

	private static char[] toCharArray(String s) {
		char[] ca = s.toCharArray();
		if (ca.length == 1) {
			ca[0] ^= 0x22;
		}
		return ca;
	}

	/**
	 * Sets the number of PDF objects required to render the image.
	 *
	 * @param i
	 */
	public void setRequiredPdfObjects(int i) {
		this.requiredPdfObjects = i;
	}

	/**
	 * Draws this object to the output stream contained in DocumentWriter class.
	 *
	 * @param p
	 */
	@Override
	public void draw(DocumentWriter p) {
		ensureDecoded();
		decoder.draw(p);
	}

	/**
	 * Draws the image context to the page context.
	 *
	 * @param c State context for PDF page you are drawing to.
	 * @param x The x position to draw to.
	 * @param y The y position to draw to.
	 * @param w The image width.
	 * @param h The image height.
	 */
	@Override
	public void draw(OperatorWriter c, float x, float y, float w, float h) {
		ensureDecoded();
		super.draw(c, x, y, w, h);
	}

	private boolean subFile;
	
	private TiffIfd ifd;


	/**
	 * Height of the image, in pixels.
	 */
	@Override
	public int getHeight() {
		return height;
	}

	private int requiredPdfObjects;

	/**
	 * The number of required PDF objects.
	 *
	 * @return The number of required PDF objects.
	 */
	@Override
	public int getRequiredPdfObjects() {
		return requiredPdfObjects;
	}

	/**
	 * Scaling of the image in the X direction.
	 */
	@Override
	public float getScaleX() {
		return scaleX;
	}

	/**
	 * Scaling of the image in the Y direction.
	 */
	@Override
	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Width of the image, in pixels.
	 *
	 * @return Width of the image, in pixels.
	 */
	@Override
	public int getWidth() {
		return width;
	}

	private int compression;

	/**
	 * Return the samples per pixel.
	 *
	 * @return the samples per pixel.
	 */
	public int getSamplesPerPixel() {
		return samplesPerPixel;
	}

	/**
	 * Return the bits per sample
	 *
	 * @return array of ints.
	 */
	public int[] getBitsPerSample() {
		return bitsPerSample;
	}

	/**
	 * Return the photometric
	 *
	 * @return the photometric.
	 */
	public int getPhotometric() {
		return photometric;
	}

	/**
	 * Is this a sub file.
	 *
	 * @return Boolean value signifying results.
	 */
	public boolean isSubFile() {
		return subFile;
	}

	private TiffImageData nextImage = null;

	private boolean nextLoaded;
	
	/**
	 * Returns the next image data.
	 *
	 * @return The next image data.
	 */
	public TiffImageData getNextImage() {
		if (!nextLoaded) {
			TiffIfd nextIfd = ifd.getNextSubFile();
			if (nextIfd != null) {
				nextImage = new TiffImageData(nextIfd);
			}
			nextLoaded = true;
		}
		return nextImage;
	}

	private boolean decoded;

	private float scaleY;

	private float scaleX;

	private int height;

	private int width;

}
