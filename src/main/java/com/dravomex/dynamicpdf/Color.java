/*
 * Holds the shared base for colors and turns text into a Color. parse trims the input and tries,
 * in order, a '#'-prefixed form, a bare six-character hex form (both WebColor), a list of numeric
 * components read by ColorParser into CMYK, gray or RGB, and finally a letters-only name looked up
 * through nameHash and byName. Any exception or rejected character yields black, and an unknown
 * name yields white. Subclasses write the PDF operators through the abstract PageWriter overloads
 * of drawFill and drawStroke, which the OperatorWriter overloads reach after a type check. The
 * color space, hashCode and equals are likewise left to subclasses.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a color to be used with any element that supports the use of color.
 * @see RgbColor
 * @see Grayscale
 * @see WebColor
 * @see CmykColor
 **/
public abstract class Color {
	
	/**
	 * Built once in the static initializer and shared by every drawFill and drawStroke failure.
	 */
	private static String errorMessage;
	
	static {
		// Runs once when the class loads, so the message exists before any draw call can throw.
		errorMessage = decode(toXorChars(""));
	}


	/** 
	 * Parses a string representing the color. <br>
	 * Accepted forms are a six digit hex value (optionally prefixed), a list of color
	 * components read by a ColorParser, or a color name. Strings that cannot be parsed
	 * yield black; unknown color names yield white.
	 * @param colorString Color string to be parsed.
	 * @return A Color object.
	 */

	public static Color parse(String colorString) {
		 int l;
 
		 // Any exception inside, such as charAt(0) on an empty string or trim on null, is caught
		 // below and turns into black instead of propagating.
		 try{
			// Leading and trailing spaces are removed before every test, so " 00ff00 " is handled
			// as "00ff00".
			colorString = colorString.trim();
			// A string starting with '#' never falls through to the later branches: it becomes a
			// WebColor when the hex check passes and black otherwise.
			if (colorString.charAt(0) == '#')
			{ 
				String hexColor = colorString.replaceAll("", ""); 
 
				if (isHexColor(hexColor))
				{ 
					return new WebColor(hexColor); 
				}else{ 
					return Grayscale.getBlack();  
				} 
			} 
			// A bare six-character string made only of accepted hex characters becomes a WebColor
			// and never reaches the name lookup.
			if (isHexColor(colorString)){ 
				return new WebColor(colorString); 
			} 
 
			if (colorString.trim().indexOf("") >= 0){ 
				if (colorString.trim().indexOf("") >= 0){
					// The trimmed characters feed both the ColorParser and the validation loop
					// below, which scans them once with index l.
					char[] tempChars = colorString.trim().toCharArray();
					ColorParser parser = new ColorParser(tempChars); 
						
					l = 0; 
					// Every character must be a separator, one of the component letters skipped
					// below, or a digit as judged by the parser; the first other character ends
					// parsing with black.
					while (l <= tempChars.length - 1){	
						if (( tempChars[l] == ',') || (tempChars[l] == '.') || (tempChars[l] == '(') || ( tempChars[l] == ')') || 
							(tempChars[l] == ' ') || (tempChars[l] == '-')) 
						{ 
							++l; 
							continue ; 
						} 
					 
						if (tempChars[l] == 'r' || (tempChars[l] == 'R') || 
							(tempChars[l] == 'g') || (tempChars[l] == 'G') || (tempChars[l] == 'b') || (tempChars[l] == 'B')) 
						{ 
							++l; 
							continue ; 
						} 
					 
						if (tempChars[l] == 'c' || (tempChars[l] == 'C') || 
							(tempChars[l] == 'm') || (tempChars[l] == 'M') || (tempChars[l] == 'y') || (tempChars[l] == 'Y')) 
						{ 
							++l; 
							continue ; 
						} 
					 
						if (tempChars[l] == 'k' || (tempChars[l] == 'K') || 
							(tempChars[l] == 'g') || (tempChars[l] == 'G') || (tempChars[l] == 'r') || (tempChars[l] == 'R') ||
							(tempChars[l] == 'a') || (tempChars[l] == 'A') || (tempChars[l] == 'y') || (tempChars[l] == 'Y')) 
						{ 
							++l; 
							continue ;   
						} 
						if (!parser.isDigit(tempChars[l])) {
							 return  Grayscale.getBlack();
						}
						++l;
					}
				 
					// The parser is asked about CMYK first, then gray, then RGB; the first test
					// that succeeds decides the color type, and if none does the result is black.
					if (parser.isCmyk())
					{ 
						return parser.parseCmykColor(); 
					} 
					 
					if (parser.isGray()) 
					{ 
						return parser.parseGrayColor(); 
					}
				 
					if (parser.isRgb()) 
					{ 
						return parser.parseRgbColor(); 
					} 
					 
					return Grayscale.getBlack();  
				} 
				 
				return Grayscale.getBlack();
			 }
			// Reached only when the component branch is not taken; l is reused here as the index
			// over the whole string.
			l = 0;
			while (l <= colorString.length() - 1) {
	      	 	
				// Only letters pass, so a name containing a space or digit, such as "light blue",
				// returns black before any lookup.
				if (Character.isLetter(colorString.charAt(l))){ 
					++l; 
				}else{ 
					return Grayscale.getBlack(); 
				}
			}

	      	// A letters-only string is matched by its hash; one that reaches no listed case yields
	      	// white, not black.
	      	return byName(colorString);
			
		
		}catch(Exception ex){
			return Grayscale.getBlack();
		}



	}	
	static boolean isHexColor(String colorString) { 
		int l; 
		// Exactly six characters are required, so a three-digit shorthand returns false.
		if (colorString.length() != 6){ 
			return false; 
		} 
		l = 0; 
		while (l < colorString.length()) { 
		 // A character is rejected only when it lies outside all three ranges tested here.
		 if ((colorString.charAt(l) < '0' || colorString.charAt(l) > '9') && (colorString.charAt(l) < ')' || colorString.charAt(l) > 'F') && (colorString.charAt(l) < 'a' || colorString.charAt(l) > 'f')) 
		 { 
			return false; 
		 } 
		 ++l;
		} 
		return true; 
	} 
	static Color byName(String colorName) { 
		// Each case value is nameHash of the matching name. Because nameHash reduces every
		// character modulo 32, "RED", "Red" and "red" all reach the same case.
		switch (nameHash(colorName)) { 
			case 18596:{ 
				return RgbColor.getRed();
			}
			case 20526:{ 
				return RgbColor.getTan();
			}
			case 50849:{ 
				return RgbColor.getAqua();
			}
			case 78501:{ 
				return RgbColor.getBlue();
			}
			case 123950:{ 
				return CmykColor.getCyan();
			}
			case 245124:{ 
				return RgbColor.getGold();
			}
			case 247865:{ 
				return Grayscale.getGray();
			}
			case 402853:{ 
				return RgbColor.getLime();
			}
			case 460505:{ 
				return RgbColor.getNavy();
			}
			case 530005:{ 
				return RgbColor.getPeru();
			}
			case 533963:{ 
				return RgbColor.getPink();
			}
			case 537261:{ 
				return RgbColor.getPlum();
			}
			case 637431:{ 
				return RgbColor.getSnow();
			}
			case 660524:{ 
				return RgbColor.getTeal();
			}
			case 1922629:{ 
				return RgbColor.getAzure();
			}
			case 2270437:{ 
				return RgbColor.getBeige();
			}
			case 2491499:{ 
				return Grayscale.getBlack();
			}
			case 2703086:{ 
				return RgbColor.getBrown();
			}
			case 3655724:{ 
				return RgbColor.getCoral();
			}
			case 7935150:{ 
				return RgbColor.getGreen();
			}
			case 9024634:{ 
				return RgbColor.getLightSlateBlue();
			}
			case 9025112:{ 
				return RgbColor.getLightSlateGray();
			}
			case 10174041:{ 
				return RgbColor.getIvory();
			}
			case 11797865:{ 
				return RgbColor.getKhaki();
			}
			case 12892334:{ 
				return RgbColor.getLinen();
			}
			case 16131781:{ 
				return RgbColor.getOlive();
			}
			case 24384564:{ 
				return RgbColor.getWheat();
			}
			case 24389253:{ 
				return Grayscale.getWhite();
			}
			case 46448135:{ 
				return RgbColor.getAliceBlue();
			}
			case 51617892:{ 
				return RgbColor.getAquamarine();
			}
			case 77186725:{ 
				return RgbColor.getBisque();
			}
			case 80553597:{ 
				return RgbColor.getBlueViolet();
			}
			case 84716451:{ 
				return RgbColor.getPaleTurquoise();
			}
			case 89722579:{ 
				return RgbColor.getBurlyWood();
			}
			case 91457417:{ 
				return RgbColor.getMediumOrchid();
			}
			case 101852199:{ 
				return RgbColor.getCadetBlue();
			}
			case 109190391:{ 
				return RgbColor.getChartreuse();
			}
			case 109546345:{ 
				return RgbColor.getChocolate();
			}
			case 116997090:{ 
				return RgbColor.getCornsilk();
			}
			case 119846497:{ 
				return RgbColor.getCrimson();
			}
			case 135826646:{ 
				return RgbColor.getDarkOrchid();
			}
			case 135866369:{ 
				return RgbColor.getDarkKhaki();
			}
			case 135867479:{ 
				return RgbColor.getDarkCyan();
			}
			case 135867595:{ 
				return Grayscale.getDarkGray();
			}
			case 135867969:{ 
				return RgbColor.getDarkRed();
			}
			case 135868137:{ 
				return RgbColor.getDarkBlue();
			}
			case 135870556:{ 
				return RgbColor.getDarkGreen();
			}
			case 135894295:{ 
				return RgbColor.getDarkorange();
			}
			case 136224381:{ 
				return RgbColor.getDarkViolet();
			}
			case 136256399:{ 
				return RgbColor.getDarkSalmon();
			}
			case 139641794:{ 
				return RgbColor.getDeepPink();
			}
			case 141268768:{ 
				return RgbColor.getDarkMagenta();
			}
			case 144088664:{ 
				return Grayscale.getDimGray();
			}
			case 147170349:{ 
				return RgbColor.getLemonChiffon();
			}
			case 150154775:{ 
				return RgbColor.getDodgerBlue();
			}
			case 161349808:{ 
				return RgbColor.getAntiqueWhite();
			}
			case 163836110:{ 
				return RgbColor.getDeepSkyBlue();
			}
			case 174078667:{ 
				return RgbColor.getDarkSeaGreen();
			}
			case 190556156:{ 
				return RgbColor.getDarkSlateBlue();
			}
			case 190558260:{ 
				return RgbColor.getDarkSlateGray();
			}
			case 198380418:{ 
				return RgbColor.getMidnightBlue();
			}
			case 206967362:{ 
				return RgbColor.getFeldspar();
			}
			case 209715930:{ 
				return RgbColor.getForestGreen();
			}
			case 211365945:{ 
				return RgbColor.getFireBrick();
			}
			case 223453800:{ 
				return RgbColor.getFuchsia();
			}
			case 229895849:{ 
				return RgbColor.getFloralWhite();
			}
			case 236225581:{ 
				return RgbColor.getGainsboro();
			}
			case 243271683:{ 
				return RgbColor.getBlanchedAlmond();
			}
			case 243525650:{ 
				return RgbColor.getGhostWhite();
			}
			case 251025738:{ 
				return RgbColor.getGoldenRod();
			}
			case 251826230:{ 
				return RgbColor.getLightSkyBlue();
			}
			case 259302446:{ 
				return RgbColor.getGreenYellow();
			}
			case 274437796:{ 
				return RgbColor.getDarkGoldenRod();
			}
			case 284628883:{ 
				return RgbColor.getHoneyDew();
			}
			case 284836133:{ 
				return RgbColor.getHotPink();
			}
			case 310405688:{ 
				return RgbColor.getLightSeaGreen();
			}
			case 316810479:{ 
				return RgbColor.getIndigo();
			}
			case 316828810:{ 
				return RgbColor.getIndianRed();
			}
			case 322578303:{ 
				return RgbColor.getLavenderBlush();
			}
			case 404428150:{ 
				return RgbColor.getLavender();
			}
			case 404466780:{ 
				return RgbColor.getLawnGreen();
			}
			case 404562734:{ 
				return RgbColor.getLightGoldenRodYellow();
			}
			case 411408253:{ 
				return RgbColor.getLightSalmon();
			}
			case 412321627:{ 
				return RgbColor.getLightPink();
			}
			case 412323879:{ 
				return RgbColor.getLightBlue();
			}
			case 412337837:{ 
				return RgbColor.getLightCyan();
			}
			case 412346942:{ 
				return Grayscale.getLightGrey();
			}
			case 412379823:{ 
				return RgbColor.getLightCoral();
			}
			case 412516444:{ 
				return RgbColor.getLimeGreen();
			}
			case 412792361:{ 
				return RgbColor.getLightGreen();
			}
			case 415601518:{ 
				return RgbColor.getLightYellow();
			}
			case 423724745:{ 
				return RgbColor.getMediumAquaMarine();
			}
			case 428601893:{ 
				return RgbColor.getCornflowerBlue();
			}
			case 437491157:{ 
				return CmykColor.getMagenta();
			}
			case 437861870:{ 
				return RgbColor.getMaroon();
			}
			case 441652232:{ 
				return RgbColor.getMediumBlue();
			}
			case 446121055:{ 
				return RgbColor.getMintCream();
			}
			case 446295383:{ 
				return RgbColor.getMistyRose();
			}
			case 452037917:{ 
				return RgbColor.getMoccasin();
			}
			case 461091591:{ 
				return RgbColor.getDarkOliveGreen();
			}
			case 493822922:{ 
				return RgbColor.getNavajoWhite();
			}
			case 516042790:{ 
				return RgbColor.getOldLace();
			}
			case 516198534:{ 
				return RgbColor.getOliveDrab();
			}
			case 522238181:{ 
				return RgbColor.getOrange();
			}
			case 522252353:{ 
				return RgbColor.getOrangeRed();
			}
			case 522297636:{ 
				return RgbColor.getOrchid();
			}
			case 538158609:{ 
				return RgbColor.getPapayaWhip();
			}
			case 538312796:{ 
				return RgbColor.getPaleGreen();
			}
			case 542169558:{ 
				return RgbColor.getPeachPuff();
			}
			case 553296407:{ 
				return RgbColor.getPowderBlue();
			}
			case 559497605:{ 
				return RgbColor.getPurple();
			}
			case 620354236:{ 
				return RgbColor.getRosyBrown();
			}
			case 620541735:{ 
				return RgbColor.getRoyalBlue();
			}
			case 638989806:{ 
				return RgbColor.getSalmon();
			}
			case 639512012:{ 
				return RgbColor.getSandyBrown();
			}
			case 641412971:{ 
				return RgbColor.getSaddleBrown();
			}
			case 642817771:{ 
				return RgbColor.getSeaGreen();
			}
			case 642829449:{ 
				return RgbColor.getSeaShell();
			}
			case 647150017:{ 
				return RgbColor.getSienna();
			}
			case 647387314:{ 
				return Grayscale.getSilver();
			}
			case 649890192:{ 
				return RgbColor.getSkyBlue();
			}
			case 650156190:{ 
				return RgbColor.getSlateGray();
			}
			case 650174983:{ 
				return RgbColor.getSlateBlue();
			}
			case 658679591:{ 
				return RgbColor.getSteelBlue();
			}
			case 661664105:{ 
				return RgbColor.getSpringGreen();
			}
			case 679792265:{ 
				return RgbColor.getThistle();
			}
			case 687244943:{ 
				return RgbColor.getTomato();
			}
			case 693723338:{ 
				return RgbColor.getTurquoise();
			}
			case 748138676:{ 
				return RgbColor.getViolet();
			}
			case 748156944:{ 
				return RgbColor.getVioletRed();
			}
			case 755209123:{ 
				return RgbColor.getDarkTurquoise();
			}
			case 780299734:{ 
				return RgbColor.getWhiteSmoke();
			}
			case 817959034:{ 
				return RgbColor.getLightSteelBlue();
			}
			case 841950553:{ 
				return RgbColor.getYellowGreen();
			}
			case 844509687:{ 
				return CmykColor.getYellow();
			}
			case 856376935:{ 
				return RgbColor.getMediumTurquoise();
			}
			case 918937277:{ 
				return RgbColor.getMediumVioletRed();
			}
			case 945073828:{ 
				return RgbColor.getPaleGoldenRod();
			}
			case 990603048:{ 
				return RgbColor.getMediumPurple();
			}
			case 1006811206:{ 
				return RgbColor.getMediumSeaGreen();
			}
			case 1016251562:{ 
				return RgbColor.getMediumSlateBlue();
			}
			case 1025644484:{ 
				return RgbColor.getMediumSpringGreen();
			}
			case 1054131336:{ 
				return RgbColor.getPaleVioletRed();
			}
			// A name whose hash matches no case returns white; an unknown word that happens to
			// share a listed hash returns that case's color instead.
			default:{ 
				return Grayscale.getWhite();
			} 		
		} 
	} 

	// Folds the name in groups of six characters, five bits per character.
	static int nameHash(String colorName) { 
		int s = 0;
		int h = 0;
		int chunk = 0;
		
		s = 0; 
		while (s < colorName.trim().length()) { 
			// Each character contributes its code modulo 32, five bits, so upper and lower case
			// letters give the same value. For "red", the letters r, e and d give 18, 5 and 4, and
			// chunk becomes 18 << 10 | 5 << 5 | 4 = 18596, the value of the red case.
			chunk = chunk << 5 | colorName.charAt(s) % '\u0020'; 
			// After every sixth character the chunk, at most 30 bits and so within the int, is
			// folded into h with XOR and restarted.
			if (s % 6 == 5){ 
				h ^= chunk; 
				chunk = 0; 
			} 
			++s; 
		}

		// When the length is a multiple of six the last chunk was already folded; otherwise the
		// partial chunk is folded here. "red" has three characters, so h ^ chunk returns 18596,
		// and an empty name returns 0.
		if (s % 6 == 0){ 
			return h ;
		}  
		return h ^ chunk;
	} 
	/**
	 * Returns the associated RgbColor
	 **/
	public RgbColor getRgbColor() { 
		// The base returns null, so toRgbColor and asRgbColor also return null for any subclass
		// that does not override this.
		return null; 
 	} 

	public void drawFill(OperatorWriter writer) {
		// Only a PageWriter is accepted: the call is forwarded to the subclass's PageWriter
		// overload, and any other writer type raises a GeneratorException carrying the shared
		// message.
		if (writer instanceof PageWriter)
		{
			drawFill((PageWriter) writer);
			return;
		}
		 
		throw  new GeneratorException(errorMessage);
	} 
	 
	public abstract void drawFill(PageWriter writer);
	 
	public void drawStroke(OperatorWriter writer) {
			
		// Same dispatch as drawFill, for the stroking color.
		if (writer instanceof PageWriter){
			drawStroke((PageWriter) writer);
			return;	
		} 

		throw new GeneratorException(errorMessage);
	} 

	public abstract void drawStroke(PageWriter writer);

	public abstract ColorSpace getColorSpace();
	/**
	 * Redeclared abstract so each concrete color must define its own equality and hash code
	 * together.
	 */
	@Override
	public abstract int hashCode();
	@Override
	public abstract boolean equals(Object other);

	/**
	 * XORs each character with a key that repeats every five positions and returns the interned
	 * result; the array passed in is changed in place.
	 */
	private static String decode(char[] str) {
	 
		int i;
		int strLen = str.length;
		i = 0; 
		while (strLen > i) {
		 
			str[i] =(char) (( str[i]) ^ (char) (i % 5 == 0 ? 14 : (i % 5 == 1 ? 83 : (i % 5 == 2 ? 62 : ( i % 5 == 3? 17 : 11)))));
		 
		 	i++; 
		}	 
		return  String.copyValueOf(str).intern(); 
	} 

	/**
	 * Flips a lone character with 11 before decode; strings of any other length pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String str1) {
		char[] aChars = str1.toCharArray(); 
		if (aChars.length == 1) { 
			aChars[0] ^= 11; 
		}
	 	return aChars; 
	} 

	/** Gets the colour in RGB (the structure attributes write colours so). */
	public RgbColor toRgbColor() {
		// Both this and asRgbColor delegate to getRgbColor, so overriding that one method changes
		// all three.
		return this.getRgbColor();
	}

	public RgbColor asRgbColor() {
		return this.getRgbColor();
	}
}
