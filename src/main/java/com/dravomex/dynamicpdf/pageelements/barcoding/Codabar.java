/*
 * Draws a Codabar-style symbol as a one-row, 1-bit inline image, with the value optionally printed
 * as text. drawBarCode passes each character to encodeChar, which calls bar and space helpers in a
 * fixed pattern. The bar helpers only advance the shared Counters position and remember the bar's
 * width; the next space helper then writes that pending bar into the BitSet as set bits and
 * follows it with clear bits for the space. getSymbolWidth, which sizes the image, sums
 * per-character module counts from charWidth.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class Codabar extends TextBarCode 
{
	/**
	 * Built at class load by toPaddedChars and decryptString. Index 0 is the invalid-character
	 * exception text, index 1 the charset name passed to getBytes in getSymbolWidth, and index 2
	 * the prefix of the GeneratorException text.
	 */
	private static String[] messages = 
	{
		decryptString(toPaddedChars("")), 
		decryptString(toPaddedChars("")), 
		decryptString(toPaddedChars("")) 
	};
	
	/**
	 * Row of modules for one draw, filled left to right at bitIndex. It is reallocated, and
	 * bitIndex and first are reset, each time drawBarCode runs.
	 */
	private BitSet bits;
		
	private int bitIndex = 0;
	/**
	 * True until the first space helper of a draw runs; that first call writes only its space,
	 * because no bar is pending yet.
	 */
	private boolean first = true;
	/**
	 * Counters position after the last written space. A space helper that finds the position
	 * unchanged writes and advances nothing, because no bar has been added since.
	 */
	private float lastValue = 0;
	/**
	 * Module count of the bar last added by encodeNarrow (1) or encodeWide (3); the next space
	 * helper writes that many set bits.
	 */
	private float lastBarWidth = 0;

	/**
	 * Initializes a new instance of the <see cref="Codabar"/> class.
	 * @param value
	 * @param x
	 * @param y
	 * @param height
	 */
	public Codabar(String value, float x,float y, float height)
	{
		// Constructors without an xDimension argument pass 1.
		super(value, x, y, height, 1f);
	}

	/**
	 * Initializes a new instance of the <see cref="Codabar"/> class.
	 * @param value
	 * @param x
	 * @param y
	 * @param height
	 * @param showText
	 */
	public Codabar(String value, float x,float y, float height, boolean showText)
	{
		super(value, x, y, height, 1f, showText);
	}

	/**
	 * Initializes a new instance of the <see cref="Codabar"/> class.
	 * @param value
	 * @param x
	 * @param y
	 * @param height
	 * @param xDimension
	 */
	public Codabar(String value, float x,float y, float height, float xDimension)
	{
		super(value, x, y, height, xDimension);
	}

	/**
	 * Initializes a new instance of the <see cref="Codabar"/> class.
	 * @param value
	 * @param x
	 * @param y
	 * @param height
	 * @param xDimension
	 * @param showText
	 */
	public Codabar(String value, float x,float y, float height, float xDimension, boolean showText)
	{
		super(value, x, y, height, xDimension, showText);
	}

	/**
	 * Initializes a new instance of the <see cref="Codabar"/> class.
	 * @param value
	 * @param x
	 * @param y
	 * @param height
	 * @param textFont
	 * @param textSize
	 */
	public Codabar(String value, float x,float y, float height, Font textFont, float textSize)
	{
		super(value, x, y, height, 1f, true, textFont, textSize);
	}

	/**
	 * Initializes a new instance of the <see cref="Codabar"/> class.
	 * @param value
	 * @param x
	 * @param y
	 * @param height
	 * @param xDimension
	 * @param textFont
	 * @param textSize
	 */
	public Codabar(String value, float x,float y, float height, float xDimension, Font textFont, float textSize)
	{
		super(value, x, y, height, xDimension, true, textFont, textSize);
	}

	/**
	 * Returns one character's module count for getSymbolWidth: 11 for the digits, '-' and byte 36,
	 * and 13 for the other accepted bytes. The upper- and lower-case codes of a letter give the
	 * same width. Any other byte throws InvalidValueBarCodeException with messages[0], so a bad
	 * value fails while the image is being sized, before any bits are written.
	 */
	private int charWidth(byte w)
	{
		if (w == 42)
		{
			return 13;
		}
			else if((w == 69) || (w == 68))
			{
				return 13;
			}
				else if ((w == 101) || (w == 100))
				{
					return 13;
				}
					else if ((w == 67) || (w == 66) || (w == 65))
					{
						return 13;
					}
						else if ((w == 99) || (w == 98) || (w == 97))
						{
							return 13;
						}
							else if ((w == 116) || (w == 110))
							{
								return 13;
							}
								else if ((w == 84) || (w == 78))
								{
									return 13;
								}
									else if (w == 47)
									{
										return 13;
									}
										else if (w == 43)
										{
											return 13;
										}
											else if (w == 46)
											{
												return 13;
											}
												else if (w == 36)
												{
													return 11;
												}
													else if (w == 58)
													{
														return 13;
													}
														else
														{
															switch (w) 
															{
																case (byte)'-' :
																{
																	return 11;
																}
																
																case (byte)'0' :
																{
																	//0x30 		
																	return 11;
																}
																
																case (byte)'1' :
																{
																	// 0x31			
																	return 11;
																}
																
																case (byte)'8' :
																{
																	//0x38			
																	return 11;
																}
																
																case (byte)'9' :
																{
																	//0x39			
																	return 11;
																}
																
																case (byte)'4' :
																{
																	//0x34			
																	return 11;
																}
																
																case (byte)'5' :
																{
																	//0x35			
																	return 11;
																}
		
																case (byte)'7' :
																{
																	//0x37			
																	return 11;
																}
																
																case (byte)'2' :
																{
																	//0x32			
																	return 11;
																}
																
																case (byte)'3' :
																{
																	//0x33			
																	return 11;
																}
																
																case (byte)'6' :
																{
																	//0x36			
																	return 11;
																}
																
																default: 
																{
																	throw new InvalidValueBarCodeException(messages[0]);
																}
															}
														}
	}
	/**
	 * Appends one character's pattern and then a closing narrow bar; encodeStart serves as a
	 * three-module space. The accepted bytes match charWidth, and unknown bytes throw the same
	 * exception. Call order matters because each space helper writes the bar added just before it.
	 */
	private void encodeChar(byte w, Counters x)
		{
			if ((w == 65) || (w == 97))
			{
				this.encodeNarrowSpace(x);
				this.encodeNarrow(x);
				this.encodeStart(x);
				this.encodeWide(x);
				this.encodeNarrowSpace(x);
				this.encodeWide(x);
				this.encodeNarrowSpace(x);
			}
			else if ((w == 66) || (w == 98))
			{
				this.encodeNarrowSpace(x);
				this.encodeWide(x);
				this.encodeNarrowSpace(x);
				this.encodeWide(x);
				this.encodeNarrowSpace(x);
				this.encodeNarrow(x);
				this.encodeStart(x);
			}
				else if ((w == 67) || (w == 99))
				{
					this.encodeNarrowSpace(x);
					this.encodeNarrow(x);
					this.encodeNarrowSpace(x);
					this.encodeWide(x);
					this.encodeNarrowSpace(x);
					this.encodeWide(x);
					this.encodeStart(x);
				}
					else if ((w == 68) || (w == 69) || (w == 100) || (w == 101))
					{
						this.encodeNarrowSpace(x);
						this.encodeNarrow(x);
						this.encodeNarrowSpace(x);
						this.encodeWide(x);
						this.encodeStart(x);
						this.encodeWide(x);
						this.encodeNarrowSpace(x);
					}
						else if (w == 84 || (w == 116))
						{
							this.encodeNarrowSpace(x);
							this.encodeNarrow(x);
							this.encodeStart(x);
							this.encodeWide(x);
							this.encodeNarrowSpace(x);
							this.encodeWide(x);
							this.encodeNarrowSpace(x);
						}
							else if ((w == 78) || (w == 110)) 
							{
								this.encodeNarrowSpace(x);
								this.encodeWide(x);
								this.encodeNarrowSpace(x);
								this.encodeWide(x);
								this.encodeNarrowSpace(x);
								this.encodeNarrow(x);
								this.encodeStart(x);
							}
								else if (w == 42)
								{
									this.encodeNarrowSpace(x);
									this.encodeNarrow(x);
									this.encodeNarrowSpace(x);
									this.encodeWide(x);
									this.encodeNarrowSpace(x);
									this.encodeWide(x);
									this.encodeStart(x);
								}
									else if (w == 43)
									{
										this.encodeNarrowSpace(x);
										this.encodeNarrow(x);
										this.encodeStart(x);
										this.encodeNarrow(x);
										this.encodeStart(x);
										this.encodeNarrow(x);
										this.encodeStart(x);
									}
										else if (w == 46)
										{
											this.encodeStart(x);
											this.encodeNarrow(x);
											this.encodeStart(x);
											this.encodeNarrow(x);
											this.encodeStart(x);
											this.encodeNarrow(x);
											this.encodeNarrowSpace(x);
										}
											else if (w == 47)
											{
												this.encodeStart(x);
												this.encodeNarrow(x);
												this.encodeStart(x);
												this.encodeNarrow(x);
												this.encodeNarrowSpace(x);
												this.encodeNarrow(x);
												this.encodeStart(x);
											}
												else if (w == 36)
												{
													this.encodeNarrowSpace(x);
													this.encodeNarrow(x);
													this.encodeStart(x);
													this.encodeWide(x);
													this.encodeNarrowSpace(x);
													this.encodeNarrow(x);
													this.encodeNarrowSpace(x);
												}
													else if (w == 45)
													{
														this.encodeNarrowSpace(x);
														this.encodeNarrow(x);
														this.encodeNarrowSpace(x);
														this.encodeWide(x);
														this.encodeStart(x);
														this.encodeNarrow(x);
														this.encodeNarrowSpace(x);
													}
														else if (w == 58)
														{
															this.encodeStart(x);
															this.encodeNarrow(x);
															this.encodeNarrowSpace(x);
															this.encodeNarrow(x);
															this.encodeStart(x);
															this.encodeNarrow(x);
															this.encodeStart(x);
														}
															else
       													    {
																switch (w)
																{
																	// Example for '0': space 1, bar 1, space 1, bar 1,
																	// space 1, bar 3, space 3 and the closing bar 1
																	// advance the position by 12 x-dimensions. That is
																	// the leading space plus the 11 modules counted by
																	// charWidth.
																	case (byte)'0':
																	{//0x30
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeWide(x);
																		this.encodeStart(x);
																		break;
																	} 
					
																	case (byte)'1' :
																	{//0x31			
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeStart(x);
																		this.encodeWide(x);
																		this.encodeNarrowSpace(x);
																		break;
																	}
																	case (byte)'8' :
																	{//0x38			
																		this.encodeNarrowSpace(x);
																		this.encodeWide(x);
																		this.encodeStart(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		break;
																	}
																	case (byte)'9' :
																	{//0x39			
																		this.encodeStart(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeWide(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		break;
																	}
																	case (byte)'4' :
																	{//0x34			
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeStart(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeWide(x);
																		this.encodeNarrowSpace(x);
																		break;
																	}
																	case (byte)'5' :
																	{//0x35			
																		this.encodeStart(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeWide(x);
																		this.encodeNarrowSpace(x);
																		break;
																	}
																	case (byte)'7' :
																	{//0x37			
																		this.encodeNarrowSpace(x);
																		this.encodeWide(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeStart(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		break;
																	}
																	case (byte)'2' :
																	{//0x32			
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeWide(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeStart(x);
																		break;
																	}
																	case (byte)'3' :
																	{//0x33			
																		this.encodeStart(x);
																		this.encodeWide(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		break;
																	}
																	case (byte)'6' :
																	{//0x36			
																		this.encodeNarrowSpace(x);
																		this.encodeWide(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeNarrowSpace(x);
																		this.encodeNarrow(x);
																		this.encodeStart(x);
																		break;
																	}
																	
																	default: 
																	{
																		throw new InvalidValueBarCodeException(messages[0]);
																	}
																}
															}
			// Every character ends with a narrow bar.
			this.encodeNarrow(x);
		}

	/**
	 * Writes the value in text mode at y plus the full height, positioned by getTextAlign within
	 * textWidth, the span the bars advanced over.
	 */
	private void writeText(PageWriter pdfw, char[] chars, float textWidth)
		{
			pdfw.setTextMode();
			pdfw.setTextDefaults();
			pdfw.setFont(this.getFont(), this.getFontSize());
			pdfw.setFillColor(this.getTextColor());
          
			switch (this.getTextAlign().getValue())
			{
				//Left.
				case (int)0:
					pdfw.write_Tm(this.getX(), this.getY() + this.getHeight());
					break;
					//Center.
				case (int)1:
				{
					// Centering example: a textWidth of 100 and a rendered text width of 60 put
					// the text at x + 20.
					float tempx = (this.getX() + ((textWidth - this.getFont().getTextWidth(chars, this.getFontSize())) / 2));
					pdfw.write_Tm(tempx, this.getY() + this.getHeight());
					break;
				}
				
				default:
				{
					//Right.
					pdfw.write_Tm(this.getX() + textWidth - this.getFont().getTextWidth(chars, this.getFontSize()), this.getY() + this.getHeight());
          			break;
				}
					
			}
			pdfw.write_Tj_(chars, false);
		}

	/**
	 * Adds a three-module space. The first call of a draw writes three clear bits and no bar.
	 * Later calls first write lastBarWidth set bits for the pending bar, then three clear bits.
	 * When the position has not moved since the last space, nothing is written.
	 */
	private void encodeStart(Counters counters)
		{
			int quietZone = 3; 
			if (this.first)
			{
				for(int i=0;i<quietZone;i++)
	            {
	                this.bits.set(this.bitIndex, false);
	                this.bitIndex++;
	            }
	            counters.value = counters.value + (getXDimension() *  quietZone);
	            this.lastValue = counters.value;
	            this.first = false;
			}
			else if (counters.value != this.lastValue)
			{
				for(int i=0;i<this.lastBarWidth;i++)
	            {
	                
	            	this.bits.set(this.bitIndex, true);
	                this.bitIndex++;
	            }
				for(int i=0;i<3;i++)
		            {
		                
		                this.bits.set(this.bitIndex, false);
		                this.bitIndex++;
		            }
				counters.value = counters.value + (getXDimension() *  quietZone);
				this.lastValue = counters.value;
			}
		}

		/**
		 * Follows the same rules as encodeStart, but the space is one clear bit and one
		 * x-dimension of advance.
		 */
		private void encodeNarrowSpace(Counters counters)
		{
			if (this.first)
			{
				this.bits.set(this.bitIndex, false);
				this.bitIndex++;
				counters.value = counters.value + getXDimension();
				this.lastValue = counters.value;
				
				this.first = false;
			}
			else if (counters.value != this.lastValue)
			{
				for(int i=0;i<lastBarWidth;i++)
	            {
	                
	            	this.bits.set(this.bitIndex, true);
	                this.bitIndex++;
	            }
				this.bits.set(this.bitIndex, false);
				this.bitIndex++;
				counters.value = (counters.value + getXDimension()); 
				this.lastValue = counters.value;
			}
		}

		/**
		 * Advances the position by one x-dimension and marks a one-module bar as pending; no bits
		 * are written until the next space helper runs.
		 */
		private void encodeNarrow(Counters counters)
		{
			int narrowWidth =1;
			counters.value = (counters.value + (getXDimension() * narrowWidth));
			lastBarWidth = narrowWidth;
		}

		/**
		 * Works like encodeNarrow, but the bar is three modules wide.
		 */
		private void encodeWide(Counters counters)
		{
			final int wideWidth = 3;
			counters.value = (counters.value + (getXDimension() * wideWidth));
			this.lastBarWidth = wideWidth;
		}
	/**
	 * Each char is XORed in place with a key cycling every five positions, so index 6 gives 6 % 5
	 * = 1 and key 9. The result is interned.
	 */
	private static String decryptString(char[] chars) 
	   {
			int length = chars.length;
			for (int i = 0; length > i; i++) 
			{
				int value = chars[i];
				int key;
				if(i % 5 ==0) 
				{
					key = 43;
				} 
				else if (i % 5 == 1) 
				{
						key = 9;
				} 
					else if (i % 5 ==2) 
					{
						key = 93;
					} 
						else if (i % 5 ==3) 
						{
							key = 102;
						} 
						else 
						{
								key = 96;
						}

						chars[i] = (char) (value ^ key);
			}
			
			return new String (chars).intern();
		}
	/**
	 * A one-char string has its char XORed with 0x60 first; strings of other lengths pass through
	 * unchanged.
	 */
	private static char[] toPaddedChars(String s) 
	   {
			char[] chars = s.toCharArray();
			if (chars.length == 1) 
			{
				chars[0] = (char) (chars[0] ^ 0x60);
			}
			
			return chars;
		}

		@Override
		protected void drawBarCode(PageWriter pdfw)
		{
			pdfw.setGraphicsMode();
			//see if we have tagging...
			if(pdfw.getDocument().getTag() != null)
			{
				// When the document has a tag, writeTagged wraps the barcode in a figure structure
				// element, and Tag.writeEnd closes it after drawing.
				super.writeTagged(pdfw);
	      	}
			  // Set barcode color.
			pdfw.setFillColor(this.getColor());

	            char[] chars = this.getValue().toCharArray();

	            // If we're drawing text, lets adjust the height appropriately.
	            float height = this.getHeight();
	            
	            // Running horizontal position that starts at x. The helpers add to its value, and
	            // its final value sets the text width.
	            Counters counters =  new Counters(this.getX());
		            
	            if (this.getShowText())
	            {
	                // The font size is subtracted from the image height to leave room for the
	                // text.
	                height = height - this.getFontSize();
	                // getSymbolWidth sizes the BitSet and also throws for any invalid character
	                // before encoding starts. Resetting bitIndex and first makes each draw start a
	                // fresh row.
	                this.bits = new BitSet((int)this.getSymbolWidth() * (int)height);
	                this.bitIndex = 0;
	                this.first = true;
	                //Loop thru everything to add to bits.
	                for (int index = 0; index < chars.length; index++)
	               {
	                	 this.encodeChar((byte)chars[index], counters);
	               }
		        	// All written bits become one row of bitIndex columns, packed high bit first,
		        	// with set bits padding the last byte; for example, 20 bits give 3 bytes.
		        	byte[] buffer = packBits(this.bits, bitIndex, bitIndex, 1);
		            // The image is drawn at x, y + height, sized to the symbol width and the
		            // reduced height; bitIndex and 1 match the single-row packing above.
		            pdfw.writeInlineImage(this.getX(), this.getY() + height, this.getSymbolWidth(), height, bitIndex, 1, buffer);
		            // The text span is the final position less the start x and one x-dimension.
		            this.writeText(pdfw, chars, counters.value - this.getXDimension() - this.getX());
	            }	     
	            else
	            {
	            	// Same encoding as the text branch, but with the full height.
	            	this.bits = new BitSet((int)this.getSymbolWidth() * (int)height);
	            	this.bitIndex = 0;
	            	this.first = true;
	            	for (int index = 0; index < chars.length; index++)
	            	{
	            		this.encodeChar((byte)chars[index], counters);
	            	}
	        
	            	byte[] buffer = packBits(this.bits, bitIndex, bitIndex, 1);
	            	pdfw.writeInlineImage(this.getX(), this.getY() + height, this.getSymbolWidth(), height, bitIndex, 1, buffer);
	            }
	         
	        // Graphics mode is restored before the tag opened by writeTagged is closed.
	        if (pdfw.getDocument().getTag() != null)
	        {
	            pdfw.setGraphicsMode();
	            Tag.writeEnd(pdfw);
	        }		
	    }
			
		/**
		 * Gets the width of the generated symbol.
		 */
		 @Override
		 public float getSymbolWidth() 
		 {
			 byte [] buf;
			  try 
			  {
	              // Bytes come from the charset named in messages[1]; an unsupported charset
	              // surfaces as GeneratorException.
	              buf = this.getValue().getBytes(messages[1]);
			  } catch (UnsupportedEncodingException e) 
			  {
				  throw new GeneratorException(messages[2] + e);
			  }

			 // The count starts with one module per gap between characters, so n bytes add n - 1.
			 int length = buf.length - 1;

				 for(int i=0;i<buf.length;i++) 
				 {
					 length += charWidth(buf[i]);	
				 }
				
				 // Example: "A1B" gives 2 + 13 + 11 + 13 = 39 modules, multiplied by the
				 // x-dimension.
				 return length * this.getXDimension();
		 }

}
