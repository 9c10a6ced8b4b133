/*
 * Turns color text, a name followed by numbers, into cmyk, rgb or gray color objects. Callers test
 * the name with isCmyk, isRgb or isGray, then call the matching parse method, which scans every
 * character and hands each number to parseNumber. parseNumber stores where the number ended in the
 * shared position field, so the scan resumes after it. A number after a minus sign becomes 0, and
 * one above 1 is capped at 1.
 */
package com.dravomex.dynamicpdf;

class ColorParser 
{
	private char[] chars;
	private int position;
	
	ColorParser(char[] chars)
	{
		this.chars = chars;
		position = 0;
	}

	// Reads a non-negative decimal number and stores the position where it ends
	float parseNumber(char[] chars, int position)
	{
		// Digits on both sides of the point build one integer while fractional grows tenfold per
		// fraction digit, so "12.5" gives 125 / 10. The parameter shadows the field, which only
		// receives the end index.
		double integer = 0;
		
		// Skip leading zeros
		while (chars[position] == '0' && position < (chars.length - 1))
			position++;
		
		// Length checks stop at the last character, so a number that ends the array leaves the
		// index on its final digit.
		for (; isDigit(chars[position]); position++)
		{
			integer = (integer * 10) + chars[position] - '0';
			if (position >= (chars.length - 1))
				break;
		}
		
		if (chars[position] == '.')
		{
			if (position < (chars.length - 1))
				position++;
			
			double fractional = 1;
			if (!isDigit(chars[position]))
			{
				this.position = position;
				return (float)(integer / fractional);
			}
			
			// The index is pre-incremented before the digit test, so it stops on the first
			// character after the fraction.
			do
			{
				integer = (integer * 10) + chars[position] - '0';
				fractional = fractional * 10;
			} while ((position < (chars.length - 1)) && 
					isDigit(chars[++position]));

			this.position = position;
			return (float)(integer / fractional);
		}
		
		this.position = position;
		return (float)integer;
	}

	/**
	 * Matches c, m, y, k in order from index 0, in upper or lower case, and returns at the first
	 * other character or at k. An array that ends first, even an empty one, counts as a match.
	 */
	boolean isCmyk()
	{
		int matchCount = 0;
		for (int i = 0; i <= (chars.length - 1); i++)
		{
			char character = chars[i];
			
			if ((character == 'c' || character == 'C') && i == 0)
			{
				matchCount++;
				continue;
			}
			if ((character == 'm' || character == 'M') && matchCount == 1)
			{
				matchCount++;
				continue;
			}
			if ((character == 'y' || character == 'Y') && matchCount == 2)
			{
				matchCount++;
				continue;
			}
			return (character == 'k' || character == 'K') && matchCount == 3;
		}
		
		return true;
	}
	
	boolean isDigit(char character)
	{
		return (character >= '0' && character <= '9');
	}

	/**
	 * Same test for r, g, b.
	 */
	boolean isRgb()
	{
		int matchCount = 0;
		for (int i = 0; i <= (chars.length - 1); i++)
		{
			char character = chars[i];
			
			if ((character == 'r' || character == 'R') && i == 0)
			{
				matchCount++;
				continue;
			}
			if ((character == 'g' || character == 'G') && matchCount == 1)
			{
				matchCount++;
				continue;
			}
			return (character == 'b' || character == 'B') && matchCount == 2;
		}
		
		return true;
	}
	
	/**
	 * Same test for g, r, a, y.
	 */
	boolean isGray()
	{
		int matchCount = 0;
		for (int i = 0; i <= (chars.length - 1); i++)
		{
			char character = chars[i];
			
			if ((character == 'g' || character == 'G') && i == 0)
			{
				matchCount++;
				continue;
			}
			if ((character == 'r' || character == 'R') && matchCount == 1)
			{
				matchCount++;
				continue;
			}
			if ((character == 'a' || character == 'A') && matchCount == 2)
			{
				matchCount++;
				continue;
			}
			return (character == 'y' || character == 'Y') && matchCount == 3;
		}
		
		return true;
	}
	
	/**
	 * Example: "cmyk(0,0.5,-1,2)" gives cyan 0, magenta 0.5, yellow 0 and black 1; a fifth number
	 * returns black.
	 */
	Color parseCmykColor()
	{
		int i = 0;
		float cyan = 0;
		float magenta = 0;
		float yellow = 0;
		float black = 0;
		
		position = 0;
		while (position <= (chars.length - 1))
		{
			if (isDigit(chars[position]) || (chars[position] == '.'))
			{
				if (i == 0)
				{
					// The character before each number is read to spot a minus sign, so a number
					// must not start the array. A negative number is still parsed so the index
					// moves past it.
					if (chars[position - 1] == '-')
					{
						parseNumber(chars, position);
						cyan = 0.0f;
					}
					else
					{
						cyan = parseNumber(chars, position);
						if (cyan > 1)
							cyan = 1;
					}
				}
				else if (i == 1)
				{
					if (chars[position - 1] == '-')
					{
						parseNumber(chars, position);
						magenta = 0;
					}
					else
					{
						magenta = parseNumber(chars, position);
						if (magenta > 1)
							magenta = 1;
					}
				}
				else if (i == 2)
				{
					if (chars[position - 1] == '-')
					{
						parseNumber(chars, position);
						yellow = 0.0f;
					}
					else
					{
						yellow = parseNumber(chars, position);
						if (yellow > 1)
							yellow = 1;
					}
				}
				else if (i == 3)
				{
					if (chars[position - 1] == '-')
					{
						parseNumber(chars, position);
						black = 0.0f;
					}
					else
					{
						black = parseNumber(chars, position);
						if (black > 1)
							black = 1;
					}
				}
				else
					return CmykColor.getBlack();
				i++;
			}
			position++;
		}
		
		return new CmykColor((float)cyan, (float)magenta, (float)yellow, (float)black);
	}
	
	/**
	 * Example: "rgb(255,128,0)" gives red 1, green 1 and blue 0, since values are capped, not
	 * scaled from 255.
	 */
	Color parseRgbColor()
	{
		int i = 0;
		float r = 0;
		float g = 0;
		float b = 0;
		
		position = 0;
		while (position <= (chars.length - 1))
		{
			if (isDigit(chars[position]) || (chars[position] == '.'))
			{
				// first number is red ...
				if (i == 0)
				{
					if (chars[position - 1] == '-')
					{
						parseNumber(chars, position);
						r = 0.0f;
					}
					else
					{
						r = parseNumber(chars, position);
						if (r > 1)
							r = 1;
					}
				}
				// second number is green ...
				else if (i == 1)
				{
					if (chars[position - 1] == '-')
					{
						parseNumber(chars, position);
						g = 0.0f;
					}
					else
					{
						g = parseNumber(chars, position);
						if (g > 1)
							g = 1;
					}
				}
				// last number is blue ...
				else if (i == 2)
				{
					if (chars[position - 1] == '-')
					{
						parseNumber(chars, position);
						b = 0.0f;
					}
					else
					{
						b = parseNumber(chars, position);
						if (b > 1)
							b = 1;
					}
				}
				else
					return RgbColor.getBlack();
				i++;
			}
			position++;
		}

		return new RgbColor((float)r, (float)g, (float)b);
	}
	
	/**
	 * A second counted number returns Grayscale.getBlack().
	 */
	Color parseGrayColor()
	{
		int i = 0;
		float gray = 0;
		
		position = 0;
		while (position <= (chars.length - 1))
		{
			if (isDigit(chars[position]) || (chars[position] == '.'))
			{
				if (i != 0)
					return Grayscale.getBlack();
				if (chars[position - 1] == '-')
				{
					parseNumber(chars, position);
					gray = 0.0f;
				}
				else
				{
					gray = parseNumber(chars, position);
					if (gray > 1)
						gray = 1;
					i++;
				}
			}
			position++;
		}

		return new Grayscale((float)gray);
	}
}
