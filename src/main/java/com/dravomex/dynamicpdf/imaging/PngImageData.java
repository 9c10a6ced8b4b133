/*
 * Parses a PNG byte array chunk by chunk: IHDR sets the size, bit depth and color type and rejects
 * unsupported compression, filter or interlace methods, while later chunks supply a palette,
 * physical density and transparency, and the consecutive IDAT chunks are gathered into one buffer.
 * Depending on color type and bit depth, the gathered zlib data is either kept as is or decoded by
 * predictor decoders, with alpha split off into a soft mask, and then recompressed with Deflater.
 * draw writes the main image XObject with Flate filter and predictor parameters, followed by a
 * palette stream and a soft-mask image when these exist. requiredObjects grows as those extra
 * objects are added. Both constructors run parseChunks, which must finish before draw.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ByteArrayBuffer;
import com.dravomex.dynamicpdf.io.PngImageDecoder;
import com.dravomex.dynamicpdf.io.PredictorImageDecoder;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Deflater;

public class PngImageData extends ImageData
{

    /**
     * Strings built at class load; index 0 is the general parse error, 1 to 3 are the filter,
     * interlace and compression errors, 4 prefixes I/O errors, and 5 is the signature for
     * isValid(String).
     */
    private static String[] encodedStrings = {
        decodeString(prepareChars(""))

       , decodeString(prepareChars(""))

       , decodeString(prepareChars(""))

       , decodeString(prepareChars(""))

       , decodeString(prepareChars(""))

       , decodeString(prepareChars(""))};

    /**
     * PDF name bytes that draw writes before the soft-mask reference, the predictor number, the
     * column count and the color count.
     */
    private static byte[] maskKey = {};
    private static byte[] predictorKey = {};
    private static byte[] columnsKey = {};
    private static byte[] colorsKey = {};

    private int width;
    private int height;
    private int bitDepth;
    /**
     * PNG color type from IHDR: 0 gray, 2 RGB, 3 indexed, 4 gray with alpha, 6 RGB with alpha.
     */
    private int colorType = 0;
    private byte[] data;
    /**
     * Raw PLTE bytes, three per entry; null when the file has no palette.
     */
    private byte[] palette = null;
    /**
     * Deflate-compressed 8-bit alpha samples, written by draw as a separate gray image; null when
     * there is no alpha.
     */
    private byte[] softMask = null;
    /**
     * Values written as the ColorMask array: min/max pairs of key colors, or ranges of palette
     * indexes.
     */
    private int[] indexTable = null;
    private int requiredObjects = 1;
    private float scaleX = 0.24F;
    private float scaleY = 0.24F;

    /**
     * Copies the whole source into a new array and parses it.
     */
    PngImageData( ByteArrayRandomAccessSource reader )
    {
        int length = reader.length();
        byte[] imageData = new byte[length];
        reader.read( imageData, 0, length );
        parseChunks( imageData );
    }

    public PngImageData( String fileName ) throws FileNotFoundException
    {
        try
        {
            FileInputStream fs = new FileInputStream( fileName );
            // Sizes the array with available() and reads the file in one call before parsing.
            byte[] imageData = new byte[ fs.available() ];
            fs.read( imageData, 0, imageData.length );
            fs.close();
            parseChunks( imageData );
        } // try
        catch ( FileNotFoundException ex )
        {
            // A missing file is rethrown as declared, and any other I/O error is wrapped in a
            // GeneratorException with the error text appended.
            throw ex;
        }
        catch ( IOException ex )
        {
            throw new GeneratorException( encodedStrings[4] + ex );
        }
    }

    private static int unsigned( byte value )
    {
        return value >= 0 ? value : value + 256;
    }

    /**
     * Reads the IHDR fields in PNG order: 4-byte width and height, then one byte each for bit
     * depth, color type, compression, filter and interlace. Only method 0 is accepted for the last
     * three, so interlaced images are rejected. Width and height must be positive.
     */
    private void readHeader( ChunkReader chunkReader )
    {
        width = chunkReader.readInt();
        height = chunkReader.readInt();
        bitDepth = unsigned( chunkReader.readByte() );
        colorType = unsigned( chunkReader.readByte() );

        int compressionMethod = unsigned( chunkReader.readByte() );
        int filterMethod = unsigned( chunkReader.readByte() );
        int interLaceMethod = unsigned( chunkReader.readByte() );

        if ( width <= 0 || height <= 0 )
        {
            throw new ImageParsingException( encodedStrings[0] );
        }
        // if
        if ( compressionMethod != 0 )
        {
            throw new ImageParsingException( encodedStrings[3] );
        }
        // if
        if ( filterMethod != 0 )
        {
            throw new ImageParsingException( encodedStrings[1] );
        }
        // if
        if ( interLaceMethod != 0 )
        {
            throw new ImageParsingException( encodedStrings[2] );
        } // if
    }

    /**
     * Walks chunks until the first IDAT run is reached and handled, returning from inside the
     * loop; chunks that come after the image data are never looked at.
     */
    private void parseChunks( byte[] data )
    {
        int flag = ImageData.controlFlag;
        ChunkReader chunkReader = new ChunkReader( data );
        int chunkType = chunkReader.readFirstChunk();

        // PNG requires IHDR as the first chunk.
        if ( chunkType != 0x49484452 )
        {
            // throw an exception if the first chunk is not the IHDR
            throw new ImageParsingException( encodedStrings[0] );
        }
        // if
        readHeader( chunkReader );

        byte[] transparencyData = null;

        // Parsing goes on past the header only when ImageData.controlFlag is zero.
        if ( flag != 0 )
            throw new ImageParsingException( encodedStrings[0] );
        while ( true )
        {
            chunkType = chunkReader.advanceChunk();
            if ( chunkType == 0x49444154 )
            {
                while ( chunkType != 0x49444154 )
                {
                    chunkType = chunkReader.advanceChunk();
                }
                ByteArrayBuffer imageData =
                    new ByteArrayBuffer( Math.max( 1, data.length - chunkReader.getPosition() - 16 ) );
                if ( flag != 0 || chunkType == 0x49444154 )
                {
                    do
                    {
                        int chunkPosition = chunkReader.getPosition();
                        int chunkLength = chunkReader.getChunkLength();
                        // Rejects a chunk whose declared length runs past the end of the array;
                        // for example, position 900 with length 200 in 1000 bytes throws.
                        if ( chunkPosition < 0 || chunkLength < 0 ||
                            chunkLength > data.length - chunkPosition )
                        {
                            throw new ImageParsingException( encodedStrings[0] );
                        }
                        imageData.write( data, chunkPosition, chunkLength );

                        chunkType = chunkReader.advanceChunk();
                    } // do
                    while ( chunkType == 0x49444154 );
                }

                // Gray-alpha and RGB-alpha data are decoded with bytes per sample equal to
                // bitDepth/8 (1 for 8-bit, 2 for 16-bit). The decoder returns the color samples
                // and a separate alpha mask; both are recompressed, and two objects are needed for
                // the image and its mask. Any tRNS data is not applied on this path.
                if ( this.colorType == 6 || this.colorType == 4 )
                {
                    PredictorImageDecoder pngDecoder =
                        new PredictorImageDecoder( imageData.getBuffer(), width,
                        height, this.colorType == 4, this.bitDepth / 8 );
                    this.data = pngDecoder.getData();
                    softMask = pngDecoder.getSoftMask();
                    compressData();
                    compressSoftMask();
                    requiredObjects = 2;
                    if ( flag == 0 )
                        return;
                }

                // 16-bit RGB rows are decoded here and recompressed, so draw writes no DecodeParms
                // for this case; a tRNS chunk is applied afterwards if one was seen.
                if ( this.bitDepth == 16 && this.colorType == 2 )
                {
                    PredictorImageDecoder pngDecoder =
                        new PredictorImageDecoder();
                    this.data = pngDecoder.decodeRows( imageData.getBuffer(), width, height );
                    compressData();
                    if ( transparencyData == null )
                        return;

                    applyTransparency( transparencyData );
                    if ( flag == 0 )
                        return;
                }
                // For all other cases the joined IDAT bytes are kept as stored; draw declares
                // FlateDecode with PNG predictor parameters, so the reader undoes the row
                // filtering. Only getLength bytes are copied, because the buffer can be larger.
                this.data = new byte[imageData.getLength()];
                System.arraycopy( imageData.getBuffer(), 0, this.data, 0, this.data.length );

                if ( transparencyData != null )
                {
                    applyTransparency( transparencyData );
                }
                return;
            }

            // PLTE goes to readPalette, pHYs to readPhysicalSize and tRNS is saved for later;
            // every other chunk is skipped. A tRNS chunk only takes effect if it comes before
            // IDAT, since it is applied when IDAT is reached.
            if ( chunkType != 0x504c5445 )
            {
                if ( chunkType != 0x70485973 )
                {
                    if ( chunkType != 0x74524e53 )
                    {
                        continue;
                    }
                    transparencyData = readChunkData( chunkReader );
                    continue;
                } // if
            } // if
            else
            {
                readPalette( chunkReader );

                if ( flag == 0 )
                    continue;
            }
            readPhysicalSize( chunkReader );
            if ( flag == 0 )
                continue;
            transparencyData = readChunkData( chunkReader );

        } // while( true )

    } // method parseChunks

    /**
     * The palette becomes its own stream object in draw, so a second object is needed.
     */
    private void readPalette( ChunkReader chunkReader )
    {
        palette = chunkReader.readChunkData();
        requiredObjects = 2;
    } // readPalette

    /**
     * Turns tRNS data into either a ColorMask table or a soft mask, depending on colorType; other
     * color types are left unchanged.
     */
    private void applyTransparency( byte[] src )
    {
        int flag = ImageData.controlFlag;
        switch ( colorType )
        {

        // Gray tRNS holds one 2-byte sample, stored twice as a min/max pair; bytes 00 80 give
        // [128, 128].
        case 0:
            if ( src.length < 2 )
                throw new ImageParsingException( encodedStrings[0] );
            indexTable = new int[2];
            indexTable[0] = ( ( unsigned( src[0] ) << 8 ) | unsigned( src[1] ) );
            indexTable[1] = indexTable[0];

            if ( flag == 0 )
                break;

            // falls through
        case 2:
            // RGB tRNS holds three 2-byte samples, each doubled into a min/max pair, which gives
            // six entries.
            if ( src.length < 6 )
                throw new ImageParsingException( encodedStrings[0] );
            indexTable = new int[6];
            indexTable[0] = ( ( unsigned( src[0] ) << 8 ) | unsigned( src[1] ) );
            indexTable[1] = indexTable[0];
            indexTable[2] = ( ( unsigned( src[2] ) << 8 ) | unsigned( src[3] ) );
            indexTable[3] = indexTable[2];
            indexTable[4] = ( ( unsigned( src[4] ) << 8 ) | unsigned( src[5] ) );
            indexTable[5] = indexTable[4];

            if ( flag == 0 )
                break;
            // using fall through

        case 3:
            {
                boolean needAlpha = false;

                byte lastAlpha = (byte)-1;

                int index = 0;

                int changeCount = 0;

                byte lastInx = -1;

                if ( flag != 0 || index < src.length )
                {
                    do
                    {
                        // An alpha that is neither 0 nor 255 cannot be expressed by a color-key
                        // mask, so a soft mask is needed. With controlFlag zero the scan stops at
                        // the first such value.
                        if ( ( src[index] != 0 ) &
                            ( unsigned( src[index] ) != 0xff ) )
                        {
                            needAlpha = true;
                            if ( flag == 0 )
                                break;
                        }

                        // Counts runs of equal alpha. lastAlpha starts at -1 (0xFF), so a leading
                        // 255 does not count; [0,0,255,255,0] gives 3.
                        if ( lastAlpha != src[index] )
                        {
                            changeCount++;
                            lastAlpha = src[index];
                        } // if
                    } while ( ++index < src.length );
                }

                // Inflates and unfilters the image data, then builds a per-pixel mask from the
                // tRNS values. Three objects are needed: the image, the palette and the mask.
                if ( needAlpha )
                {
                    PngImageDecoder pngDecoder =
                        new PngImageDecoder( width, height, bitDepth );
                    pngDecoder.inflateAndUnfilter( data );
                    pngDecoder.unpackBits( src );

                    softMask = pngDecoder.getOutput();
                    compressSoftMask();
                    requiredObjects = 3;

                    if ( flag == 0 )
                        return;
                } // if
                // Records the palette index where each run of equal alpha begins, padded to an
                // even count. For [0,0,255,255,0] the starts are 0, 2 and 4, and the pad slot gets
                // src.length - 1, giving [0,2,4,4].
                indexTable = new int[( changeCount % 2 == 1 ) ? changeCount + 1 : changeCount];
                int indexCt = 0;

                int j = 0;
                if ( flag != 0 || j < src.length )
                {
                    do
                    {
                        if ( lastInx != src[j] )
                        {
                            indexTable[indexCt] = j;
                            lastInx = src[j];
                            indexCt++;
                        } // if
                    } while ( ++j < src.length );
                }

                if ( indexCt < indexTable.length )
                    indexTable[indexCt] = src.length - 1;
                break;
            }

        default:
            {
                break;
            }
        }
    } // applyTransparency

    /**
     * Reads the two 4-byte pHYs densities and the unit byte.
     */
    private void readPhysicalSize( ChunkReader chunkReader )
    {
        int flag = ImageData.controlFlag;
        int unitSpecifier;
        int xDensity = chunkReader.readInt();
        int yDensity = chunkReader.readInt();
        unitSpecifier = unsigned( chunkReader.readByte() );

        // Unit 1 means pixels per metre, and 72/0.0254 is about 2834.6 points per metre, so 11811
        // px/m (300 dpi) gives 0.24. With controlFlag zero, this is the final value.
        if ( unitSpecifier == 1 )
        {
            scaleX = (float)72F / 0.0254f / xDensity;
            scaleY = (float)72F / 0.0254f / yDensity;
            if ( flag == 0 )
                return;
        }
        // Without a unit only the aspect ratio is known: scaleX = 0.48*x/(x+y), which gives 0.24
        // each when x equals y.
        float aspect = (float)( xDensity + yDensity ) / 0.48F;
        scaleX = (float)xDensity / aspect;
        scaleY = (float)yDensity / aspect;
    } // method readPhysicalSize

    private byte[] readChunkData( ChunkReader chunkReader )
    {
        return chunkReader.readChunkData();
    } // readChunkData

    /**
     * True only when sig equals signature string 5; a null sig throws from equals.
     */
    public static boolean isValid( String sig )
    {
        // Check if the PNG file signature is valid
        return ( sig.equals( encodedStrings[5] ) );
    }

    /**
     * Compares the first eight bytes with the PNG signature 89 50 4E 47 0D 0A 1A 0A; null or
     * shorter input returns false.
     */
    public static boolean isValid( byte[] data )
    {
        // Check if the PNG file signature is valid
        if ( data == null || data.length < 8 )
            return false;
        return ( unsigned( data[0] ) == 0x89
            && unsigned( data[1] ) == 0x50
            && unsigned( data[2] ) == 0x4E
            && unsigned( data[3] ) == 0x47
            && unsigned( data[4] ) == 0x0D
            && unsigned( data[5] ) == 0x0A
            && unsigned( data[6] ) == 0x1A && unsigned( data[7] ) == 0x0A );
    }

    // Compresses the image data with Deflate.
    private void compressData()
    {
        // A default Deflater writes zlib-format output, which is what the FlateDecode filter in
        // draw expects.
        Deflater deflater = new Deflater();
        deflater.setInput( data, 0, data.length );
        deflater.finish();

        // Output buffer of length*1.002+12, for example 10032 bytes for 10000 input; after one
        // deflate call the result is trimmed to the bytes produced.
        byte[] temp = new byte[ (int)( ( data.length * 1.002F ) + 12F ) ];

        int offset = deflater.deflate( temp );
        data = new byte[offset];
        // set the buffer;
        System.arraycopy( temp, 0, data, 0, offset );
    } // compressData

    // Compresses the soft mask with Deflate.
    private void compressSoftMask()
    {
        // Compresses the mask the same way as compressData, so the mask stream can also declare
        // FlateDecode.
        Deflater deflater = new Deflater();
        deflater.setInput( softMask, 0, softMask.length );
        deflater.finish();

        byte[] temp =
            new byte[ (int)( ( softMask.length * 1.002F ) + 12F ) ];

        int offset = deflater.deflate( temp );
        softMask = new byte[offset]; // set the buffer;
        System.arraycopy( temp, 0, softMask, 0, offset );

    } // compressSoftMask

    // Decodes the strings.
    private static String decodeString( char[] chars )
    {
        // XORs each char in place with one of five keys chosen by its index mod 5, then interns
        // the result.
        int length = chars.length;
        for ( int j = 0; length > j; j++ )
        {
            switch ( j % 5 )
            {
            case 0:
                chars[j] ^= 0x36;
                continue;
            case 1:
                chars[j] ^= 0x7b;
                continue;
            case 2:
                chars[j] ^= 0x6f;
                continue;
            case 3:
                chars[j] ^= 0x69;
                continue;
            case 4:
                chars[j] ^= 0x2d;
                continue;
            } // switch
        } // for j
        return new String( chars ).intern();
    }

    // Prepare the list of chars passed in
    private static char[] prepareChars( String value )
    {
        // Copies the chars; a single-char value gets an extra XOR with 0x2d before decoding.
        char[] chars = value.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 0x2d;
        return chars;
    } // prepareChars

    /**
     * Writes the main image object, then the palette stream and then the soft-mask image if each
     * exists. The indexed case refers to the palette as object 1 and the mask as object 2, which
     * matches that write order.
     */
    @Override
    public void draw( DocumentWriter writer )
    {
        int flag = ImageData.controlFlag;

        writer.writeBeginObject();
        writer.writeDictionaryOpen();

        // Write data for the main image Stream dictionary entry 
        writer.writeName( Resource.text_Type );
        writer.writeName( Resource.text_XObject );
        writer.writeName( Resource.text_SubType );
        writer.writeName( Resource.text_Image );
        if ( super.getInterpolate() )
        {
            writer.writeName( ImageData.interpolateKey );
            writer.writeBoolean( true );
        } // if
        writer.writeName( ImageData.widthKey );
        writer.writeNumber( width );
        writer.writeName( ImageData.heightKey );
        writer.writeNumber( height );
        writer.writeName( ImageData.bitsPerComponentKey );
        writer.writeNumber( bitDepth );

        switch ( colorType )
        {
        // gray scale
        case 0: // without alpha
            writer.writeName( ImageData.colorSpaceKey );
            writer.writeName( ImageData.deviceGrayName );

            // Predictor 15 selects PNG row prediction, with Columns set to the pixel width; for
            // 8-bit gray, BitsPerComponent and Colors keep their PDF defaults of 8 and 1.
            if ( bitDepth == 8 )
            {
                writer.writeName( ImageData.decodeParmsKey );
                writer.writeArrayOpen();

                writer.writeDictionaryOpen();
                writer.writeName( predictorKey );
                writer.writeNumber( 15 );
                writer.writeName( columnsKey );
                writer.writeNumber( width );
                writer.writeDictionaryClose();

                writer.writeArrayClose();
                if ( flag == 0 )
                    break;
            } // if

            // Depths other than 8 must also state BitsPerComponent so the predictor knows the
            // sample size.
            writer.writeName( ImageData.decodeParmsKey );
            writer.writeArrayOpen();

            writer.writeDictionaryOpen();
            writer.writeName( predictorKey );
            writer.writeNumber( // PNG predictor
                15 );
            writer.writeName( columnsKey ); // column string
            writer.writeNumber( width );

            writer.writeName( ImageData.bitsPerComponentKey ); // bpc string
            writer.writeNumber( bitDepth );

            writer.writeDictionaryClose();

            writer.writeArrayClose();
            if ( flag == 0 )
                break;

            // using fall through
        case 2: // RGB without alpha
            writer.writeName( ImageData.colorSpaceKey );
            writer.writeName( ImageData.deviceRgbName );

            // 16-bit RGB data was already unfiltered in parseChunks, so adding predictor
            // parameters here would make the reader apply prediction a second time.
            if ( bitDepth == 16 )
            {
                // doesn't have need to do anything else
                // becoz predictor was already applied before compression
                break;
            } // if

            writer.writeName( ImageData.decodeParmsKey );
            writer.writeArrayOpen();

            writer.writeDictionaryOpen();
            writer.writeName( predictorKey );
            writer.writeNumber( // PNG predictor
                15 );
            writer.writeName( columnsKey ); // column predictor

            writer.writeNumber( width );

            // Three samples per pixel for the predictor.
            writer.writeName( colorsKey );
            writer.writeNumber( 3 ); // color predictor              

            writer.writeDictionaryClose();

            writer.writeArrayClose();

            if ( flag == 0 )
                break;

            // using fall through
        case 3: // indexed color
            writer.writeName( ImageData.colorSpaceKey );
            writer.writeArrayOpen();
            writer.writeName( ImageData.indexedName );

            writer.writeName( ImageData.deviceRgbName );
            // The highest palette index is entries minus one; a 768-byte palette gives 255.
            writer.writeNumber( ( palette.length / 3 ) - 1 );
            writer.writeReference( writer.getObjectNumber( 1 ) );
            writer.writeArrayClose();
            if ( bitDepth == 8 )
            {
                writer.writeName( ImageData.decodeParmsKey );
                writer.writeArrayOpen();

                writer.writeDictionaryOpen();
                writer.writeName( predictorKey );
                writer.writeNumber( // PNG predictor
                    15 );
                writer.writeName( columnsKey );
                writer.writeNumber( width );
                writer.writeDictionaryClose();

                writer.writeArrayClose();
                if ( softMask == null )
                    break;
                writer.writeName( maskKey );
                writer.writeReference( writer.getObjectNumber( 2 ) );
                if ( flag == 0 )
                    break;
            } // if

            writer.writeName( ImageData.decodeParmsKey );
            writer.writeArrayOpen();

            writer.writeDictionaryOpen();
            writer.writeName( predictorKey );
            writer.writeNumber( // PNG predictor
                15 );
            writer.writeName( columnsKey );
            writer.writeNumber( width );

            writer.writeName( ImageData.bitsPerComponentKey );
            writer.writeNumber( bitDepth );
            writer.writeDictionaryClose();

            writer.writeArrayClose();
            if ( softMask == null )
                break;
            writer.writeName( maskKey );
            writer.writeReference( writer.getObjectNumber( 2 ) );
            if ( flag == 0 )
                break;

            // using fall through
        case 4: // gray scale with alpha
            // The alpha types refer to their soft mask as object 1.
            writer.writeName( ImageData.colorSpaceKey );
            writer.writeName( ImageData.deviceGrayName );

            writer.writeName( maskKey );
            writer.writeReference( writer.getObjectNumber( 1 ) );
            if ( flag == 0 )
                break;

            // using fall through
        case 6: // RGB with alpha

            writer.writeName( ImageData.colorSpaceKey );
            writer.writeName( ImageData.deviceRgbName );

            writer.writeName( maskKey );
            writer.writeReference( writer.getObjectNumber( 1 ) );
            break;
        default:
        }

        if ( indexTable != null )
        {
            writer.writeName( ImageData.colorMaskKey );
            writer.writeArrayOpen();

            int index = 0;
            // Writes the ColorMask pairs; with controlFlag zero an empty table writes an empty
            // array.
            if ( flag != 0 || index < indexTable.length )
            {
                do
                {
                    writer.writeNumber( indexTable[index] );
                    index++;
                } // do
                while ( index < indexTable.length );
            } // if

            writer.writeArrayClose();
        } // if
        writer.writeName( Resource.text_Filter );

        writer.writeArrayOpen();

        writer.writeName( Resource.
            text_FlateDecode );
        writer.writeArrayClose();

        writer.writeName( Resource.text_Length );
        // The Length value matches the data array written next.
        writer.writeStreamLength( data.length );

        writer.writeDictionaryClose();

        // Write the StreamData object
        writer.writeStream( data, data.length );

        writer.writeEndObject();

        // Write the palette and the soft mask image

        if ( palette != null )
        {
            // The palette is written as an unfiltered stream of raw RGB bytes.
            writer.writeBeginObject();
            writer.writeDictionaryOpen();

            writer.writeName( Resource.text_Length );
            writer.writeStreamLength( palette.length );
            writer.writeDictionaryClose();
            writer.writeStream( palette, palette.length );
            writer.writeEndObject();
        } // if

        if ( softMask != null )
        {
            // The soft mask is an 8-bit DeviceGray image of the same size. It has no DecodeParms,
            // so its compressed bytes must hold plain samples.
            writer.writeBeginObject();
            writer.writeDictionaryOpen();

            writer.writeName( Resource.text_Type );
            writer.writeName( Resource.text_XObject );

            writer.writeName( Resource.text_SubType );
            writer.writeName( Resource.text_Image );
            if ( super.getInterpolate() )
            {
                writer.writeName( ImageData.interpolateKey );
                writer.writeBoolean( true );
            } // if

            writer.writeName( ImageData.widthKey );
            writer.writeNumber( width );
            writer.writeName( ImageData.heightKey );
            writer.writeNumber( height );

            writer.writeName( ImageData.bitsPerComponentKey );
            writer.writeNumber( 8 );

            writer.writeName( ImageData.colorSpaceKey );
            writer.writeName( ImageData.deviceGrayName );
            writer.writeName( Resource.text_Filter );

            writer.writeArrayOpen();
            writer.writeName( Resource.text_FlateDecode );
            writer.writeArrayClose();

            writer.writeName( Resource.text_Length );
            writer.writeStreamLength( softMask.length );
            writer.writeDictionaryClose();

            writer.writeStream( softMask, softMask.length );

            writer.writeEndObject();

        } // if
    }

    @Override
    public int getHeight()
    {
        return height;
    } // getHeight

    @Override
    public int getRequiredPdfObjects()
    {
        // Value is 1, 2 or 3 as set during parsing; callers use it to reserve objects for draw.
        return requiredObjects;
    }

    @Override
    public float getScaleX()
    {
        // Set from pHYs, or 0.24 by default.
        return scaleX;
    } // getScaleX

    @Override
    public float getScaleY()
    {
        return scaleY;
    } // getScaleY

    @Override
    public int getWidth()
    {
        return width;
    } // getWidth

} // class PngImageData
