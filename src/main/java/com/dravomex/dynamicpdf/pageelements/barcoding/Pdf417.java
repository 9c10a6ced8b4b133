package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class Pdf417 extends Dim2Barcode {
    private static String[] rFeature = new String[] { decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")) };
    
    // error correction
    protected int[] errorCorrections;

    // number of error correction codewords
    protected int errorCorrectionCount;

    // number of data codewords
    protected int dataCodewordCount;

    // cluster offset of the current row (0, 3 or 6)
    private int clusterOffset;

    // number of pad codewords
    protected int paddingCodewords;

    protected CodewordEncoder pdf417Encoder;

    // bar and space modules of the symbol
    private BitSet modules;

    // numeric value of the error correction level
    protected int errorCorrectionValue;

    protected int symbolLengthDescriptor;

    // position the symbol was rendered at
    protected float x1;
    protected float y1;

    // symbol dimensions
    protected float width;
    protected float height;

    // height of a module
    protected float yDimension;

    // aspect ratio (width/height)
    protected float aspectRatio = -1.0F;

    // error correction level
    protected ErrorCorrection errorCorrectionLevel =
        ErrorCorrection.AUTO;

    // fixed dimensions
    protected int rows = -1;
    protected int cols = -1;

    // codewords for data characters
    protected int[] codeWords = new int[0];

    // codewords for symbol (data characters + symbol length + error correction)
    protected int[] codeWordss = new int[1024];

    // flag specifying if PDF417 is compact or not
    private boolean compactPdf417 = false;

    // compaction
    protected Compaction compaction = Compaction.AUTOMATIC;

    // encoded flag
    private boolean encoded = false;
    private boolean dimensionsSet = false;

    // number of modules written so far
    private int moduleCount = 0;

    // text to encode
    private String stringValue;

    // bytes to encode
    protected byte[] value;

    /**
     *  <summary> 
     *  The <b>Pdf417</b> constructor specifies the
     *  text to encode, the <b>X</b> and <b>Y</b> coordinates, and the number
     *  of columns.
     *  </summary>
     *  
     *  <param name="value">
     *  A <b>String</b> specifying the text to encode.
     *  </param>
     *  
     *  <param name="x">
     *  A <b>float</b> specifying the <b>X</b> coordinate.
     *  </param>
     *  
     *  <param name="y">
     *  A <b>float</b> specifying the <b>Y</b> coordinate.
     *  </param>
     *  
     *  <param name="cols">
     *  An <b>int</b> specifying the number of columns.
     *  </param>
     *  
     *  <param name="xDimension">
     *  A <b>float</b> specifying the X dimension <b>(width of a
     *  module)</b>.
     *  </param>
     */
    public Pdf417(String value, float x, float y, int cols,
                  float xDimension) {
        super(x, y);
        this.stringValue = value;
        try {
            this.value = value.getBytes(rFeature[0]);
        } catch (UnsupportedEncodingException uee) {
            throw new GeneratorException(rFeature[5] + uee);
        }
        this.cols = cols;
        super.setXDimension(xDimension);
    }

    /**
     *  <summary> The <b>Pdf417</b> constructor specifies the
     *  text to encode, the <b>X</b> and <b>Y</b> coordinates, the number of
     *  columns and the number of rows. </summary>
     *  
     *  <param name="value"> A <b>String</b> specifying the text to encode.
     *  </param>
     *  
     *  <param name="x"> A <b>float</b> specifying the <b>X</b> coordinate.
     *  </param>
     *  
     *  <param name="y">A <b>float</b> specifying the <b>Y</b> coordinate.
     *  </param>
     *  
     *  <param name="cols"> An <b>int</b> specifying the number of columns.
     *  </param>
     *  
     *  <param name="rows">An <b>int</b> specifying the number of rows.
     *  </param>
     *  
     *  <param name="xDimension">A <b>float</b> specifying the X dimension
     *  <b>(width of a module)</b>.</param>
     */
    Pdf417(String value, float x, float y, int cols, int rows,
                  float xDimension) {
        super(x, y);
        this.stringValue = value;
        try {
            this.value = value.getBytes(rFeature[0]);
        } catch (UnsupportedEncodingException uee) {
            throw new GeneratorException(rFeature[5] + uee);
        }
        this.cols = cols;
        this.rows = rows;
        this.dimensionsSet = true;
        super.setXDimension(xDimension);
    }

    /**
     *  <summary> The <b>Pdf417</b> constructor specifies the byte
     *  array to encode, the <b>X</b> and <b>Y</b> coordinates, and the number
     *  of columns. </summary>
     *  
     *  <param name="byteArray">
     *  A <b>byte[]</b> specifying the bytes to encode.
     *  </param>
     *  
     *  <param name="x">
     *  A <b>float</b> specifying the <b>X</b> coordinate.
     *  </param>
     *  
     *  <param name="y">
     *  A <b>float</b> specifying the <b>Y</b> coordinate.
     *  </param>
     *  
     *  <param name="cols">
     *  An <b>int</b> specifying the number of columns.
     *  </param>
     *  
     *  <param name="xDimension">
     *  A <b>float</b> specifying the X dimension <b>(width of a
     *  module)</b>.
     *  </param>
     */
    public Pdf417(byte[] byteArray, float x, float y, int cols,
        float xDimension) {
        super(x, y);
        this.value = byteArray;
        this.cols = cols;
        super.setXDimension(xDimension);
    }

    /**
     *  <summary> 
     *  The <b>Pdf417</b> constructor specifies the byte
     *  array to encode, the <b>X</b> and <b>Y</b> coordinates, the number of
     *  columns and the number of rows. 
     *  </summary>
     *  
     *  <param name="byteArray"> 
     *  A <b>byte[]</b> specifying the bytes to encode.
     *  </param>
     *  
     *  <param name="x">
     *  A <b>float</b> specifying the <b>X</b> coordinate.
     *  </param>
     *  
     *  <param name="y">
     *  A <b>float</b> specifying the <b>Y</b> coordinate.
     *  </param>
     *  
     *  <param name="cols"> 
     *  An <b>int</b> specifying the number of columns.
     *  </param>
     *  
     *  <param name="rows">
     *  An <b>int</b> specifying the number of rows.
     *  </param>
     *  
     *  <param name="xDimension">
     *  A <b>float</b> specifying the X dimension <b>(width of a
     *  module)</b>.
     *  </param>
     */
    Pdf417(byte[] byteArray, float x, float y, int cols,
                  int rows, float xDimension) {
        super(x, y);
        this.value = byteArray;
        this.cols = cols;
        this.rows = rows;
        this.dimensionsSet = true;
        super.setXDimension(xDimension);
    }

    // appends alternating space and bar runs whose widths are the digits of the pattern
    private void appendBarPattern(String codewordValues) {
        int separatorCount;
        for (int i = 0; i < codewordValues.length(); i++) {

            int spacingCount = Character.digit(codewordValues.charAt(i), 10);

            if (i % 2 == 0) {

                separatorCount = 0;
                while (separatorCount < spacingCount) {
                    this.modules.set(this.moduleCount, false);
                    this.moduleCount++;
                    separatorCount++;
                }
            } else {

                separatorCount = 0;
                while (separatorCount < spacingCount) {
                    this.modules.set(this.moduleCount, true);
                    this.moduleCount++;
                    separatorCount++;
                }
            }
        }
    }

    private String getLeftIndicator(int row) {
        String codeWord = "";
        clusterOffset = ((row - 1) % 3) * 3;
        if (clusterOffset == 0) {
            //    cluster 0
            int codewordIndex = (((row - 1) / 3) * 30) +
                    ((rows - 1) / 3);
            codeWord = String.valueOf(Pdf417Codewords.cluster0Codewords[
                    codewordIndex]);
        }
        if (clusterOffset == 3) {
                // cluster 1
            int codewordIndex = (((row - 1) / 3) * 30) +
                    (errorCorrectionValue * 3) +
                    ((rows - 1) % 3);
            codeWord = String.valueOf(Pdf417Codewords.cluster1Codewords[
                    codewordIndex]);
        }
        if (clusterOffset == 6) {
            // cluster 2
            int codewordIndex = (((row - 1) / 3) * 30) +
                (cols - 1);
            codeWord = String.valueOf(Pdf417Codewords.cluster2Codewords[
                codewordIndex]);
        }

        return codeWord;
    }

    private void drawBarcodeWithIndicators(PageWriter pageWriter) {
        pageWriter.setGraphicsMode();
        pageWriter.setFillColor(super.getColor());
        int dataCodeword = 0;
        this.modules = new BitSet((
            this.cols * 17 + 69) * this.rows);
        this.moduleCount = 0;
        float symbolWidth = this.getSymbolWidth();
        for (int row = 1; row <= this.rows; row++) {
            // start pattern and left row indicator
            this.appendBarPattern(Pdf417Codewords.getFirstString());

            this.appendBarPattern(this.getLeftIndicator(row));

            for (int column = 1; column <= this.cols; column++) {
                this.appendBarPattern(
                    Pdf417Codewords.getCodewordValue(
                        this.codeWordss[dataCodeword++], row));
            }
            // right row indicator and stop pattern
            this.appendBarPattern(this.getRightIndicator(row));
            this.appendBarPattern(Pdf417Codewords.getSecondString());
        }
        int imageWidth = this.moduleCount / this.rows;
        byte[] data = BarCode.packBits(this.modules,
            this.moduleCount, imageWidth, this.rows);
        float xPos = this.getX();
        float yPos = this.getY() + this.getSymbolHeight();
        pageWriter.writeInlineImage(xPos, yPos,
            symbolWidth, this.getSymbolHeight(),
            this.moduleCount / this.rows, this.rows, data);
    }

    private String getRightIndicator(int row) {
        String codeWords = "";
        clusterOffset = ((row - 1) % 3) * 3;
        if (clusterOffset == 0) {
            //   cluster 0
            int codewordIndex = (((row - 1) / 3) * 30) +
                (this.cols - 1);
            codeWords = String.valueOf(Pdf417Codewords.cluster0Codewords[
                codewordIndex]);
        }
        if  (clusterOffset == 3) {
        //    cluster 1
            int codewordIndex = ((row - 1) / 3) * 30 +
                (this.rows - 1) / 3;
            codeWords = String.valueOf(Pdf417Codewords.cluster1Codewords[
                codewordIndex]);
        }
        if (clusterOffset == 6) {
        //cluster 2
        int codewordIndex =
            (((row - 1) / 3) * 30) + (this.errorCorrectionValue * 3)
                + ((this.rows - 1) % 3);
            codeWords = String.valueOf(Pdf417Codewords.cluster2Codewords[
                codewordIndex]);
        }
        return codeWords;
    }

    private void drawBarcode(PageWriter pageWriter) {
        pageWriter.setGraphicsMode();
        // set the color
        pageWriter.setFillColor(super.getColor());
        int dataCodeword = 0;
        this.modules = new BitSet((
            this.cols * 17 + 69) * this.rows);
        this.moduleCount = 0;
        float symbolWidth = this.getSymbolWidth();
        // running on r from 1 to rows
        for (int row = 1; row <= this.rows; row++) {
            // start pattern and left row indicator
            this.appendBarPattern(Pdf417Codewords.getFirstString());

            this.appendBarPattern(this.getLeftIndicator(row));

            for (int column = 1; column <= this.cols; column++) {
                this.appendBarPattern(
                    Pdf417Codewords.getCodewordValue(
                        this.codeWordss[dataCodeword++], row));
            }

            this.appendBarPattern(Pdf417Codewords.getSecondString());
        }
        int imageWidth = this.moduleCount / this.rows;
        byte[] data = BarCode.packBits(this.modules,
            this.moduleCount, imageWidth, this.rows);
        float xPos = this.getX();
        float yPos = this.getY() + this.getSymbolHeight();
        pageWriter.writeInlineImage(xPos, yPos,
            symbolWidth, this.getSymbolHeight(),
            this.moduleCount / this.rows, this.rows, data);
    }

    private void encodePdf417() {
        // encode data characters
        this.codeWords = new CodewordEncoder(this.value,
                                             this.compaction).encode();
        this.dataCodewordCount = this.codeWords.length;
        // select error correction
        if (this.errorCorrectionLevel == ErrorCorrection.AUTO) {
            this.errorCorrectionLevel =
                this.selectErrorCorrection(this.codeWords.length);
            this.errorCorrectionValue = this.errorCorrectionLevel.getValue();
            this.errorCorrectionCount =
                (int)Math.pow(2.0d, this.errorCorrectionValue + 1);
        } else {
            this.errorCorrectionValue = this.errorCorrectionLevel.getValue();
            this.errorCorrectionCount =
                (int)Math.pow(2.0d, this.errorCorrectionValue + 1);
        }
        if (this.aspectRatio != -1.0F) {
            this.layoutFromAspectRatio();
        } else if (this.dimensionsSet) {
            this.layoutFixedRows();
        } else if (this.cols != -1) {
            this.layoutFromColumns();
        }
        this.encoded = true;
        // add symbol length descriptor and padding
        this.symbolLengthDescriptor =
            1 + this.dataCodewordCount + this.paddingCodewords;
        this.codeWordss = new int[1 + this.codeWords.length +
                                        this.paddingCodewords];
        this.codeWordss[0] = this.symbolLengthDescriptor;
        System.arraycopy(this.codeWords, 0, this.codeWordss, 1,
            this.codeWords.length);
        for (int index = 1 + this.codeWords.length;
            index < this.codeWordss.length;
                index++) {
            this.codeWordss[index] = 900;
        }
        this.errorCorrections =
            ErrorCorrectionCodes.generate(this.codeWordss,
                this.errorCorrectionLevel);
        // append error correction codewords to codewords
        int[] codewordsTest = new int[
            this.codeWordss.length + this.errorCorrections.length];
        System.arraycopy(this.codeWordss, 0,
            codewordsTest, 0, this.codeWordss.length);
        int j = 0;
        for (int i = this.codeWordss.length; i < codewordsTest.length;
                i++) {
            codewordsTest[i] =
                this.errorCorrections[this.errorCorrections.length - (++j)];
        }
        this.codeWordss = new int[codewordsTest.length];
        System.arraycopy(codewordsTest, 0,
            this.codeWordss, 0, codewordsTest.length);
    }

    private static String decode(char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            switch (i % 5) {
            case 0:
                c[i] ^= 89;
                break;
            case 1:
                c[i] ^= 12;
                break;
            case 2:
                c[i] ^= 's';
                break;
            case 3:
                c[i] ^= 89;
                break;
            default:
                c[i] ^= 1;
            }
        }
        return (new String(c)).intern();
    }

    private static char[] toCharBuffer(String value) {
       char[] charBuffer = value.toCharArray();
       if (charBuffer.length == 1) {
           charBuffer[0] ^= 1;
       } 
       return charBuffer;
    }

    /**
     *  Select default ErrorCorrectionLevel by codewordsCount number.
     */
    ErrorCorrection selectErrorCorrection(int codewordsCount) {
        ErrorCorrection result = ErrorCorrection.LEVEL1;
        if (codewordsCount >= 1 && codewordsCount <= 10) {
            result = ErrorCorrection.LEVEL1;
        }
        if (codewordsCount >= 11 && codewordsCount <= 40) {
            result = ErrorCorrection.LEVEL2;
        }
        if (codewordsCount >= 41 && codewordsCount <= 160) {
            result = ErrorCorrection.LEVEL3;
        }
        if (codewordsCount >= 161 && codewordsCount <= 320) {
            result = ErrorCorrection.LEVEL4;
        }
        if (codewordsCount >= 321 && codewordsCount <= 863) {
            result = ErrorCorrection.LEVEL5;
        }
        return result;
    }

    /*     render to X and Y    */

    void render(PageWriter pageWriter, float xPos, float yPos) {
        this.x1 = xPos;
        this.y1 = yPos;
        // append tags if any
        if (pageWriter.getDocument().getTag() != null) {
            pageWriter.setGraphicsMode();
            super.beginTag(pageWriter);
        }
        // draw barcode
        if (!this.compactPdf417) {
            this.drawBarcodeWithIndicators(pageWriter);
        } else {
            this.drawBarcode(pageWriter);
        }
        if (pageWriter.getDocument().getTag() != null) {
            Tag.endTag(pageWriter);
        }
    }

    void setEncoded(boolean value) {
        this.encoded = value;
    }

    void setDimensionsSet(boolean value) {
        this.dimensionsSet = value;
    }

    void layoutFromAspectRatio() {
        this.yDimension = this.getXDimension() * 3.0F;
        if (this.aspectRatio < 1.0d) {
            float valueA = this.aspectRatio * 17.0f * 4.0f *
                    ((1 + this.dataCodewordCount + this.errorCorrectionCount) *
                     (this.yDimension / this.getXDimension()));
            float valueB = (float)Math.pow(this.aspectRatio * 73.0f - 4, 2.0);
            float valueC1 = (float)Math.pow(valueA + valueB, .5);
            float valueC2 = -(this.aspectRatio * 73.0f - 4);
            float valueC = valueC2 + valueC1;
            float valueD = this.aspectRatio * 17.0f * 2.0f;
            this.cols = (int)(valueC / valueD);
            this.rows = (1 + this.dataCodewordCount +
                    this.errorCorrectionCount) /
                    this.cols + 1;
            if (this.cols * this.rows >= 1 +
                    this.dataCodewordCount + this.errorCorrectionCount +
                    this.cols) {
                this.rows--;
            }
            if (1 + this.dataCodewordCount + this.errorCorrectionCount <=
                    this.cols * this.rows && this.cols *
                            this.rows < 929) {
                this.paddingCodewords = (this.rows *
                        this.cols) - (1 + this.dataCodewordCount +
                                this.errorCorrectionCount);
            }
            if (this.compactPdf417) {
                this.width =
                    (17 * this.cols + 35) * this.getXDimension();
            } else {
                this.width =
                        (17 * this.cols + 69) * this.getXDimension();
            }
            this.height = this.yDimension * this.rows;
            if (this.cols > 30) {
                throw new GeneratorException(rFeature[4]);
            }
            if (this.rows > 90) {
                throw new GeneratorException(rFeature[3]);
            }
        } else {
            throw new GeneratorException(rFeature[2]);
        }
    }

    void layoutFromColumns() {
        this.yDimension = this.getXDimension() * 3.0F;
        if (this.cols > 30) {
            throw new GeneratorException(rFeature[10]);
        }
        this.rows = (1 + this.dataCodewordCount +
                this.errorCorrectionCount) /
                this.cols + 1;
        if (this.cols * this.rows >= 1 +
                this.dataCodewordCount + this.errorCorrectionCount +
                this.cols) {
            this.rows--;
        }
        if (this.rows < 3) {
            this.rows = 3;
        }
        if (1 + this.dataCodewordCount + this.errorCorrectionCount <=
                this.cols * this.rows && this.cols *
                        this.rows < 929) {
            this.paddingCodewords = (this.rows * this.cols) -
                (1 + this.dataCodewordCount + this.errorCorrectionCount);
        }
        if (this.compactPdf417) {
            this.width =
                    (17 * this.cols + 35) * this.getXDimension();
        } else {
            this.width =
                (17 * this.cols + 69) * this.getXDimension();
        }
        this.height = this.yDimension * this.rows;
        if (this.rows > 90) {
            throw new GeneratorException(rFeature[9]);
        }
    }

    void drawRotated(PageWriter pageWriter) {
        float angle = this.getAngle();
        if (angle != 0.0f) {
            // save graphics state
            pageWriter.write_q_(true);
            // save current dimensions
            AreaDimensions saveDimensions = pageWriter.getDimensions();
            // translate origin to X Y
            pageWriter.write_cm(pageWriter.getDimensions().getPdfX(this.getX()),
                                pageWriter.getDimensions().getPdfY(this.getY()));
            pageWriter.write_cm(angle);
            Dimensions dimensions =
                new Dimensions(-this.getX(), 0.0f, 0.0f, this.getY());
            pageWriter.setDimensions(new PageDimensions(dimensions, 0.0f));
            render(pageWriter, super.getX(), super.getY());
            // restore dimensions
            pageWriter.setDimensions(saveDimensions);
            // restore graphics state
            pageWriter.write_Q(true);
        } else {
            render(pageWriter, super.getX(), super.getY());
        }
    }

    /**
     *  <summary> Draws the <b>Pdf417</b> barcode using the given
     *  <b>PageWriter</b>. </summary>
     *  
     *  <param name="pageWriter">
     *  The <b>PageWriter</b> to use to generate the barcode.
     *  </param>
     */
    @Override
	public void draw(PageWriter pageWriter) {
        if (!this.encoded) {
            this.encodePdf417();
        }
        this.drawRotated(pageWriter);
    }

    /**
     *  <summary> Computes the symbol size from the fixed columns and
     *  rows, throwing if they cannot hold the codewords.
     *  </summary>
     */
    void layoutFixedRows() {
        if (this.rows < 3) {
            throw new GeneratorException(rFeature[13]);
        }
        this.yDimension = this.getXDimension() * 3.0F;
        if (this.cols > 30) {
            throw new GeneratorException(rFeature[14]);
        }
        if (this.rows > 90) {
            throw new GeneratorException(rFeature[14]);
        }
        if (this.cols * this.rows > 929) {
            throw new GeneratorException(rFeature[11]);
        }
        if (this.rows * this.cols < 
            this.dataCodewordCount
            + 1 + this.errorCorrectionCount) {
            throw new GeneratorException(rFeature[12]);
        }
        this.paddingCodewords = (this.rows * this.cols) -
            (1 + this.dataCodewordCount + this.errorCorrectionCount);
        if (this.compactPdf417) {
            this.width =
                    (17 * this.cols + 35) * this.getXDimension();
        } else {
            this.width =
                    (17 * this.cols + 69) * this.getXDimension();
        }
        this.height = this.yDimension * this.rows;
        this.dimensionsSet = true;
    }

    boolean isEncoded() {
        return this.encoded;
    }

    boolean isDimensionsSet() {
        return this.dimensionsSet;
    }

    /**
     *  <summary> Gets a value indicating if the Compact PDF417
     *  option is set. </summary>
     *  
     *  <value> A <b>boolean</b> value indicating if the Compact
     *  PDF417 option is set.
     *  </value>
     *  
     *  <remarks>
     *  <para>The Compact PDF417 Symbology option allows for the
     *  creation of a smaller PDF417 symbol.</para>
     *  </remarks>
     */
    public boolean getCompactPdf417() {
        return this.compactPdf417;
    }

    /**
     *  <summary> Gets the <b>Compaction</b> used in
     *  encoding. </summary>
     *  
     *  <value> One of the <b>Compaction</b> values, specifying the
     *  compaction mode.
     *  </value>
     *  
     *  <remarks> The default <b>Compaction</b> is set to
     *  <b>Compaction.AUTOMATIC</b>.
     *  </remarks>
     */
    public Compaction getCompaction() {
        return this.compaction;
    }

    /**
     *  <summary> Gets the <b>ErrorCorrection</b> level. </summary>
     *  
     *  <value>
     *  One of the <b>ErrorCorrection</b> values specifying the level
     *  of error correction.
     *  </value>
     */
    public ErrorCorrection getErrorCorrectionLevel() {
        return this.errorCorrectionLevel;
    }

    /**
     *  <summary> Gets the height of the <b>Pdf417</b> symbol.
     *  </summary>
     *  
     *  <value>
     *  A <b>float</b> value indicating the height of
     *  the <b>Pdf417</b> symbol in points.
     *  </value>
     */
    @Override
   	public float getSymbolHeight() {
        if (!this.encoded) {
            this.encodePdf417();
            this.encoded = false;
        }
        return this.height;
    }

    /**
     *  <summary> Gets the width of the <b>Pdf417</b> symbol.
     *  </summary>
     *  
     *  <value>
     *  A <b>float</b> value indicating the width of
     *  the <b>Pdf417</b> symbol in points.
     *  </value>
     */
    @Override
	public float getSymbolWidth() {
        if (!this.encoded) {
            this.encodePdf417();
            this.encoded = false;
        }
        return this.width;
    }

    /**
     *  <summary>
     *  Gets the value to encode to PDF417 barcode.
     *  </summary>
     *
     *  <value>
     *  A String specifying the string value to encode.
     *  </value>
     */
    public String getValue() {
        return this.stringValue;
    }

    /**
     *  <summary> Gets the xDimension (width of module) of the PDF417 in millimeters.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying X dimension in millimeters.
     *  </value>
     */
    @Override
	public float getXDimensionMilliMeters() {
        return getXDimension() * 0.35277778f;
    }

    /**
     *  <summary> Gets the xDimension (width of module) of the PDF417 in mils.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying X dimension in mils.
     *  </value>
     */
    @Override
	public float getXDimensionMils() {
        return getXDimension() * 13.888889f;
    }

    /**
     *  <summary> Gets the <b>Y Dimension</b> (height of a module) of the <b>PDF417</b>.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying the <b>Y
     *  Dimension</b> in points.</value>
     *  
     *  <remarks> The layout sets it to 3 times the width of a
     *  module.
     *  </remarks>
     */
    public float getYDimension() {
        return this.yDimension;
    }

    /**
     *  <summary> Gets the yDimension (height of a module) of the bar code in millimeters.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying Y dimension in millimeters.
     *  </value>
     *  
     */
    public float getYDimensionMilliMeters() {
        return this.getYDimension() * 0.35277778f;
    }

    /**
     *  <summary> Gets the yDimension (height of a module) of the bar code in mils.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying Y dimension in mils.
     *  </value>
     *  
     */
    public float getYDimensionMils() {
        return this.getYDimension() * 13.888889f;
    }

    /**
     *  <summary> Gets the <b>Y Dimension</b> (height of a module) of the <b>PDF417</b> in centiMeters.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying the <b>Y Dimension</b> of the <b>PDF417</b> in centiMeters.
     *  </value>
     */
    public float getYDimensionsPerCentiMeter() {
        return this.yDimension / 28.346457f;
    }

    /**
     *  <summary> Gets the <b>Y Dimension</b> (height of a module) of the <b>PDF417</b> in inches.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying the <b>Y Dimension</b> of the <b>PDF417</b> in inches.
     *  </value>
     */
    public float getYDimensionsPerInch() {
        return this.yDimension / 72.0f;
    }

    /**
     *  <summary> Sets a value indicating if the Compact PDF417
     *  option is set. </summary>
     *  
     *  <value> A <b>boolean</b> value indicating if the compact
     *  PDF417 option is set.</value>
     *  
     *  <remarks> The Compact PDF417 Symbology option allows for the
     *  creation of a smaller PDF417 symbol.
     *  </remarks>
     */
    public void setCompactPdf417(boolean value) {
        this.compactPdf417 = value;
    }

    /**
     *  <summary> Sets the <b>Compaction</b> used in
     *  encoding. </summary>
     *  
     *  <value> One of the <b>Compaction</b> values, specifying the
     *  compaction mode.
     *  </value>
     *  
     *  <remarks> The default <b>Compaction</b> is set to
     *  <b>Compaction.AUTOMATIC</b>.
     *  </remarks>
     */
    public void setCompaction(Compaction value) {
            this.compaction = value;
    }

    /**
     *  <summary>
     *  Sets the ErrorCorrection level.
     *  </summary>
     *  
     *  <value>
     *  One of the <b>ErrorCorrection</b> values specifying the level
     *  of
     *  Error Correction for the barcoding symbology
     *  </value>
     *
     *  <remarks>
     *  <para>
     *  The default <b>Error Correction</b> value is <b>AUTO</b>. A
     *  <b>GeneratorException</b> is thrown if the level is too high
     *  for the number of data codewords.
     *  </para>
     *  </remarks>
     */
    public void setErrorCorrection(ErrorCorrection value) {
        if (this.codeWords.length >= 415 && value == 
            ErrorCorrection.LEVEL8) {
            throw new GeneratorException (rFeature[6]);
        } else if (this.codeWords.length >= 671
            && (value == ErrorCorrection.LEVEL7 || value
                == ErrorCorrection.LEVEL8)) {
            throw new GeneratorException(rFeature[7]);
        } else if ((this.codeWords.length >= 799) 
            && ((value == ErrorCorrection.LEVEL6)
                || (value == ErrorCorrection.LEVEL7)
                || (value == ErrorCorrection.LEVEL8))) {
            throw new GeneratorException(rFeature[8]);
        }
        this.errorCorrectionLevel = value;
    }

    /**
     *  <summary> Sets the value to encode to <b>PDF417</b> barcode.
     *  </summary>
     *  
     *  <value> A <b>String</b> specifying the value to encode to
     *  <b>PDF417</b> barcode.
     *  </value>
     */
    public void setValue(String value) {
        this.stringValue = value;
        try {
            this.value = value.getBytes(rFeature[0]);
        } catch (UnsupportedEncodingException uee) {
            throw new GeneratorException(rFeature[1] + uee);
        }
        this.encoded = false;
    }

    /**
     *  <summary> Sets the xDimension (width of module) of the bar code in millimeters.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying X dimension in millimeters.
     *  </value>
     */
    @Override
	public void setXDimensionMilliMeters(float value) {
        setXDimension(value / 0.35277778f);
    }

    /**
     *  <summary> Sets the xDimension (width of module) of the bar code in mils.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying X dimension in mils.
     *  </value>
     */
    @Override
	public void setXDimensionMils(float value) {
        setXDimension(value / 13.888889f);
    }

    /**
     *  <summary> A <b>float</b> value indicating the height of
     *  each bar in <b>PDF417</b>. </summary>
     *  
     *  <remarks> The X dimension is set to a third of this value.
     *  </remarks>
     */
    public void setYDimension(float value) {
        this.yDimension = value;
        this.setXDimension(value / 3.0f);
    }

    /**
     *  <summary> Sets the yDimension (height of module) of the bar code in millimeters.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying Y dimension in millimeters.
     *  </value>
     *  
     */
    public void setYDimensionMilliMeters(float value) {
        this.setYDimension(value / 0.35277778f);
    }

    /**
     *  <summary> Sets the yDimension (height of module) of the bar code in mils.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying Y dimension in mils.
     *  </value>
     */
    public void setYDimensionMils(float value) {
        this.setYDimension(value / 13.888889f);
    }

    /**
     *  <summary> Sets the <b>Y Dimension</b> (height of a module) of the <b>PDF417</b> in centiMeters.
     *  </summary>
     *  
     *  <value> A <b>float</b>  value specifying the <b>Y Dimension</b> of the <b>PDF417</b> in centiMeters.
     *  </value>
     */
    public void setYDimensionsPerCentiMeter(float value) {
        this.yDimension = value * 28.346457f;
        this.setXDimension(this.yDimension / 3.0f);
    }

    /**
     *  <summary> Sets the <b>Y Dimension</b> (height of a module) of the <b>PDF417</b> in inches.
     *  </summary>
     *  
     *  <value> A <b>float</b> value specifying the <b>Y Dimension</b> of the <b>PDF417</b> in inches.
     *  </value>
     */
    public void setYDimensionsPerInch(float value) {
        this.yDimension = value * 72.0f;
        this.setXDimension(this.yDimension / 3.0f);
    }

}
