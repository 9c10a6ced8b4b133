/*
 * Static helpers that decode integers, floats and an identifier string from byte frames, and
 * encode an int into two bytes. Byte order depends on the method: convertByteToInt, BytesToFloat
 * and the two-byte case of CalculIntInTrame read the first byte as most significant. The three-
 * and four-byte cases of CalculIntInTrame and toBytes put the least significant byte first.
 */
package com.torbevia.data;

public final class Helpers
{
        /**
         * Shifts the result left by 8 bits and ORs in each byte in turn, so the first byte ends up
         * most significant; with more than four bytes the earliest bytes are shifted out.
         */
        public static int convertByteToInt(byte[] b)
        {
            int value = 0;

            for (int j = 0; j < b.length; j++)
            {
                value = (value << 8) | (int)b[j];
            }

            return value;
        }

    	/**
    	 * Copies nLen bytes from nStartIndex into a new array before the try block, so an
    	 * out-of-range index throws instead of returning 0.
    	 */
    	public static float BytesToFloat(byte[] byteArray, int nStartIndex, int nLen)
        {
        	float fValue = 0;
    		
            //On crée un tableau de bytes
            byte[] result = new byte[nLen];

            for(int i=0; i < nLen; i++)
            {
              result[i] = byteArray[i + nStartIndex];
            }

    		String strMess = "";

            // Représentation hexadécimale des octets.
            for(int i=0; i < result.length; i++)
            {
                strMess += String.format("%02x", result[i]);
            }
     		
            try
            {
        		// The hex text is parsed as a long and its low 32 bits are used as IEEE 754 bits:
        		// 3F 80 00 00 becomes "3f800000", which gives 1.0f. Empty input or more than 8
        		// bytes fails to parse and yields 0.
        		Float myFloat = Float.intBitsToFloat(Long.valueOf(Long.parseLong(strMess, 16)).intValue());
        		fValue = myFloat.floatValue();
            }
            catch (Exception e)
            {
            	fValue = 0;
            } 

            return fValue;
        }
        
     // Numéro de série sur 8 octets dans la trame.
    	public static String CalculNewNumSerieInTrame(byte[] trame, int nStartIndex)
    	{
    		int nLen = 8;
            //On crée un tableau de bytes
            byte[] result = new byte[nLen];
    		System.arraycopy(trame, nStartIndex, result, 0, nLen);

    		String strNumSerie = BytesToNewNumSerie(result);
    		
    		return strNumSerie;
    	}
    	
        /**
         * Eight bytes become two characters, a space and three dot-separated numbers. For example
         * 41 42 05 00 07 39 30 00 gives "AB 05.07.12345": 0 × 256 + 5, then 7, then 0x3039 read
         * least significant byte first. Any other length, or an error while formatting, returns
         * the default string.
         */
        public static String BytesToNewNumSerie(byte[] myBytes)
        {
        	String strNumSerie = "0A 00.00.00000";
        	
            if (myBytes.length == 8)
            {
        		try
        		{
        			// Byte 3 is turned into an unsigned value from 0 to 255 before it is scaled by
        			// 256 and added to byte 2.
        			int nVersion = myBytes[3];
        			if (nVersion < 0)
                    {
                        nVersion += 256;
                    }

                    strNumSerie = String.format("%s%s %02d.%02d.%05d", 	(char)(myBytes[0]),
        													(char)myBytes[1],	
        													(int)nVersion*256 + (myBytes[2] & 0xFF),	
        													myBytes[4],
                                                            (long)CalculIntInTrame(myBytes, 5, 3));
        		} catch (Exception e) {} 
            }
                 		
            return strNumSerie;
        }        
        
    	/**
    	 * Copies four bytes and decodes them with BytesToFloat. Any exception, such as too few
    	 * bytes after nStartIndex, is swallowed and 0 is returned.
    	 */
    	public static float CalculFloatInTrame(byte[] trame, int nStartIndex)
        {
        	int nLen = 4;
        	float[] offset = new float[1];
            //On crée un tableau de bytes
            byte[] result = new byte[nLen];
    		
    		try{
                System.arraycopy(trame, nStartIndex, result, 0, nLen);
                offset[0] = (float) BytesToFloat(result, 0, nLen);
    		} catch (Exception e){} 
            		
    		return offset[0];
        }
    	
        /**
         * Decodes 2, 3 or 4 bytes as an unsigned integer, adding 256 to each negative byte; any
         * other length returns 0. Two bytes put the first byte high, so 01 02 gives 258. Three or
         * four bytes put it low, so 01 02 03 gives 1 + 2 × 256 + 3 × 65536 = 197121.
         */
        public static long CalculIntInTrame(byte[] trame, int nStartIndex, int nLen)
        {
        	long[] offset = new long[1];
        	offset[0] = 0;
            
            if (nLen==2)
            {
            	int nA, nB; 
            	
            	if (trame[nStartIndex]<0)
            	{
            		nA=256*(256 + (int)trame[nStartIndex]);
            	}
            	else
            	{
            		nA=256*((int)trame[nStartIndex]);
            	}

            	if (trame[nStartIndex+1]<0)
            	{
            		nB=(256 + (int)trame[nStartIndex+1]);
            	}
            	else
            	{
            		nB=((int)trame[nStartIndex+1]);
            	}        	        	
            	offset[0] = (long) (nA  + nB);
            }
            else if (nLen==3)
            {
            	int nA, nB, nC;

            	if (trame[nStartIndex]<0)
            	{
            		nA=(256 + (int)trame[nStartIndex]);
            	}
            	else
            	{
            		nA=((int)trame[nStartIndex]);
            	}

            	if (trame[nStartIndex+1]<0)
            	{
            		nB=256*(256 + (int)trame[nStartIndex+1]);
            	}
            	else
            	{
            		nB=256*((int)trame[nStartIndex+1]);
            	}        	        	

            	if (trame[nStartIndex+2]<0)
            	{
            		nC=65536*(256 + (int)trame[nStartIndex+2]);
            	}
            	else
            	{
            		nC=65536*((int)trame[nStartIndex+2]);
            	}        	        	
                      
            	offset[0] = (long) (nA + nB + nC);
            }
            else if (nLen==4)
            {
            	long nA, nB, nC, nD;

            	if (trame[nStartIndex]<0)
            	{
            		nA=(256 + (int)trame[nStartIndex]);
            	}
            	else
            	{
            		nA= (long)trame[nStartIndex];
            	}

            	if (trame[nStartIndex+1]<0)
            	{
            		nB=256*(256 + (int)trame[nStartIndex+1]);
            	}
            	else
            	{
            		nB=256*((int)trame[nStartIndex+1]);
            	}        	        	

            	if (trame[nStartIndex+2]<0)
            	{
            		nC=65536*(256 + (int)trame[nStartIndex+2]);
            	}
            	else
            	{
            		nC=65536*((int)trame[nStartIndex+2]);
            	}

            	if (trame[nStartIndex+3]<0)
            	{
            		// The top byte is widened to long before multiplying, so values up to
            		// 4294967295 do not overflow an int.
            		nD= (long)(256 + (int)trame[nStartIndex+3]) * 65536 * 256;
            	}
            	else
            	{
            		nD= (long)(trame[nStartIndex+3]) * 65536 * 256;
            	}        	        	
                      
            	offset[0] =  (nA + nB + nC + nD);
            }
            
            return offset[0];
        }
        
        /**
         * Keeps only the low 16 bits of i, least significant byte first: 0x1234 becomes {0x34,
         * 0x12}.
         */
        public static byte[] toBytes(int i)
        {
          byte[] result = new byte[2];

          result[1] = (byte) ((i & 0xFF00) >> 8);
          result[0] = (byte) (i & 0x00FF);

          return result;
        }        
}
