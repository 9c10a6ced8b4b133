/*
 * Reads a whole JPEG byte stream into memory, checks its first three bytes, then walks its markers
 * up to the start-of-scan marker (0xDA) to collect the frame size, bit depth, component count and
 * a density-based scale. draw writes these values into a PDF image XObject dictionary and passes
 * the bytes it read through unchanged as the stream body, under the filter named by filterData.
 * Every image field is filled by parseStream, which both constructors call before returning. The
 * static isValid overloads test a signature string or the leading bytes without building an
 * instance.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.FileInputRandomAccessSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class JpegImageData extends ImageData
{

    /**
     * Strings built once at class load by prepareChars and decodeString; index 0 is the message
     * for a bad stream, and indexes 1 to 3 are the signatures accepted by isValid(String).
     */
    private static String[] encodedStrings = {
        decodeString(prepareChars(""))
       , decodeString(prepareChars(""))
       , decodeString(prepareChars(""))
       , decodeString(prepareChars(""))};

    /**
     * PDF name bytes that draw writes inside the Filter array.
     */
    private static byte[] filterData = {};
    /**
     * PDF name bytes that draw writes as the key of the CMYK Decode array.
     */
    private static byte[] decodeKey = {};

    private int width = 0;
    private int height;
    private int bitsPerComponent;
    private int components;
    /**
     * Each JPEG needs one PDF object; nothing here changes this value.
     */
    private int requiredObjects = 1;
    private byte[] data;
    /**
     * A scale of 0.24 on both axes stays in effect unless an APP0 density is read.
     */
    private float scaleX = 0.24F;
    private float scaleY = 0.24F;

    /**
     * Package-level constructor that parses from a source already held in memory.
     */
    JpegImageData( ByteArrayRandomAccessSource reader )
    {
        parseStream( reader );
    }

    public JpegImageData( String fileName ) throws FileNotFoundException
    {
        FileInputStream fs = new FileInputStream( fileName );

        // The file stream is wrapped as a random-access source, fully read by parseStream, then
        // closed through the reader.
        FileInputRandomAccessSource reader =
            new FileInputRandomAccessSource( fs );
        parseStream( reader );

        reader.close();
    }

    /**
     * Maps a signed Java byte to 0..255; for example (byte)0xD8, which is -40, becomes 216.
     */
    private static int unsigned( byte value )
    {
        return value >= 0 ? value : value + 256;
    }

    /**
     * Skips 7 bytes from the reader's position, then reads a unit byte and two densities to set
     * scaleX and scaleY; a unit value other than 0, 1 or 2 leaves the current scale unchanged.
     */
    private void readJfifDensity( MarkerReader reader )
    {
        int flag = ImageData.controlFlag;

        reader.skip( 7 );
        byte units = (byte)reader.readByte();
        int xDensity = reader.readUnsignedShort();
        int yDensity = reader.readUnsignedShort();

        // A zero density cannot give a ratio, so both scales fall back to 72/96 = 0.75.
        if ( xDensity <= 0 || yDensity <= 0 )
        {
            scaleX = 72F / 96F;
            scaleY = 72F / 96F;
            return;
        }

        switch ( units )
        {
        default:
            break;
        // Units 0 give only an aspect ratio: scaleX = 0.48*x/(x+y). For x = y = 1, aspect is
        // 4.1667 and both scales come out as 0.24, the same as the default.
        case 0:
            final float subAspect = 0.48F;
            float aspect = ( (float)( xDensity +
                yDensity ) / subAspect );
            scaleX = (float)xDensity / aspect;
            scaleY = (float)yDensity / aspect;

            // When ImageData.controlFlag is zero each case stops after its own assignment;
            // otherwise control runs into the next case and its values replace these.
            if ( flag == 0 )
                break;
            // fall through

        case 1:
            scaleX = 72.0F / xDensity;
            scaleY = 72.0F / yDensity;

            if ( flag == 0 )
                break;
            // fall through

        case 2:
            scaleX = 72F / 2.54F / xDensity;
            scaleY = 72F / 2.54F / yDensity;
            break;
        }
    }

    /**
     * Loads the entire source into data, because draw later writes exactly these bytes as the
     * stream.
     */
    private void parseStream( RandomAccessSource reader )
    {
        int flag = ImageData.controlFlag;

        // read all of the data the stream has.
        data = new byte[reader.length()];
        reader.read( data, 0, reader.length() );
        // A JPEG must begin with the SOI marker FF D8 followed by the 0xFF that starts the next
        // marker.
        if ( unsigned( data[0] ) != 0xFF ||
            unsigned( data[1] ) != 0xD8 ||
            unsigned( data[2] ) != 0xFF )
        {
            throw new ImageParsingException( encodedStrings[0] );
        } // if
        MarkerReader mReader = new MarkerReader( data );
        int marker = mReader.readMarker();

        // With controlFlag zero and SOS as the very first marker, no frame header is read and
        // width, height, bitsPerComponent and components stay zero.
        if ( flag != 0 || marker != 0xda )
        {
            do
            {

                switch ( marker )
                {

                // An APP0 segment supplies the density used for scaling.
                case 0xe0:
                    {
                        readJfifDensity( mReader );
                        break;
                    }

                // Baseline, extended and progressive frame headers hold precision, height, width
                // and component count in this order.
                case 0xc0:
                case 0xc1:
                case 0xc2:
                    {
                        bitsPerComponent = unsigned( mReader.readByte() );
                        height = mReader.readUnsignedShort();
                        width = mReader.readUnsignedShort();
                        components = unsigned( mReader.readByte() );

                        if ( flag != 0 )
                            readJfifDensity( mReader );
                        break;
                    }

                default:
                    {
                        break;
                    }
                }

                // Read the next marker
                marker = mReader.readMarker();
            } while ( marker != 0xda );
        }
    } // parseStream

    /**
     * Matches sig against the three signature strings; a null sig throws from equals.
     */
    public static boolean isValid( String sig )
    {
        return ( sig.equals( encodedStrings[2] ) ||
            sig.equals( encodedStrings[1] ) ||
            sig.equals( encodedStrings[3] ) );
    }

    /**
     * Checks only the first three bytes, FF D8 FF, the same test parseStream applies; the array
     * must hold at least three bytes.
     */
    public static boolean isValid( byte[] data )
    {
        boolean signature = unsigned( data[0] ) == 0xFF &&
            unsigned( data[1] ) == 0xD8 &&
            unsigned( data[2] ) == 0xFF;
        return signature;
    }

    // Decode the strings.
    private static String decodeString( char[] chars )
    {
        int length = chars.length;
        for ( int j = 0; length > j; j++ )
        {
            switch ( j % 5 )
            {
            case 0:
                chars[j] ^= 0x46;
                continue;
            case 1:
                chars[j] ^= 0x3f;
                continue;
            case 2:
                chars[j] ^= 0x3e;
                continue;
            case 3:
                chars[j] ^= 0x60;
                continue;
            case 4:
                chars[j] ^= 0x6c;
                continue;
            } // switch
        } // for j
        return new String( chars ).intern();
    }

    // Prepares data to be decoded.
    private static char[] prepareChars( String value )
    {
        char[] chars = value.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 0x6c;
        return chars;
    } // prepareChars

    /**
     * Writes one stream object: the image dictionary, followed by the JPEG bytes as they were
     * read, which the filter entry lets a PDF reader decode.
     */
    @Override
    public void draw( DocumentWriter writer )
    {
        int flag = ImageData.controlFlag;
        //Write the streamobject start.
        writer.writeBeginObject();
        //Write the dictionary start.
        writer.writeDictionaryOpen();
        //Write the type property.
        writer.writeName( Resource.text_Type );
        writer.writeName( Resource.text_XObject );
        //Write the subtype property.
        writer.writeName( Resource.text_SubType );
        writer.writeName( Resource.text_Image );
        if ( super.getInterpolate() )
        {
            writer.writeName( ImageData.interpolateKey );
            writer.writeBoolean( true );
        }
        //Write the width property.
        writer.writeName( ImageData.widthKey );
        writer.writeNumber( width );

        //Write the height property.
        writer.writeName( ImageData.heightKey );
        writer.writeNumber( height );

        //Write the bits per component property.
        writer.writeName( ImageData.bitsPerComponentKey );
        writer.writeNumber( bitsPerComponent );
        // One component maps to DeviceGray and four to DeviceCMYK; every other count is treated as
        // RGB.
        switch ( components )
        {
        case 1: //Gray scale
            writer.writeName( ImageData.colorSpaceKey );
            writer.writeName( ImageData.deviceGrayName );
            if ( flag == 0 )
                break;
            //intentional fall through

        case 4: //CMYK
            //Write the color space property.
            writer.writeName( ImageData.colorSpaceKey );
            writer.writeName( ImageData.deviceCmykName );

            //Write the decode property.
            writer.writeName( decodeKey );
            // Each 1 0 pair maps one CMYK channel's samples from 1 down to 0, inverting all four
            // channels.
            writer.writeArrayOpen();
            writer.writeNumber1();
            writer.writeNumber0();

            writer.writeNumber1();
            writer.writeNumber0();

            writer.writeNumber1();
            writer.writeNumber0();

            writer.writeNumber1();
            writer.writeNumber0();
            writer.writeArrayClose();

            if ( flag == 0 )
                break;
            //intentional fall through

        default: //RGB
            writer.writeName( ImageData.colorSpaceKey );
            writer.writeName( ImageData.deviceRgbName );
            break;
        }
        //Write the filter property.
        writer.writeName( Resource.text_Filter );
        writer.writeArrayOpen();
        //Write the jpeg filter property.
        writer.writeName( JpegImageData.filterData );
        writer.writeArrayClose();

        //Write the data length property.
        writer.writeName( Resource.text_Length );
        // The Length value comes from the same array that writeStream writes next, so the two
        // always agree.
        writer.writeStreamLength( data.length );
        //Write the dictionary close.
        writer.writeDictionaryClose();
        //Write the file stream.
        writer.writeStream( data, data.length );
        //Write the stream object end.
        writer.writeEndObject();
    } // draw.

    @Override
    public int getHeight()
    {
        // Taken from the frame header; zero if none was read.
        return height;
    }

    @Override
    public int getRequiredPdfObjects()
    {
        // Reported to callers so they can reserve the objects draw writes.
        return requiredObjects;
    }

    @Override
    public float getScaleX()
    {
        // Set from the APP0 density, or 0.24 by default.
        return scaleX;
    }

    @Override
    public float getScaleY()
    {
        return scaleY;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

}
