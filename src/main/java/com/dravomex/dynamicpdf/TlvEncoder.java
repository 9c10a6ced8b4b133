/*
 * Encodes and decodes tag-length-value headers. Lengths below 128 take one byte; longer ones take
 * a marker byte of 128 plus the count of following big-endian length bytes, one or two.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class TlvEncoder
{
	private byte[] buffer;

	public TlvEncoder(){}
	
	private byte lengthFieldSize(int tempLen)
	{
		byte fieldSize = 0;

		if (tempLen < 256)
		{
			fieldSize++;
			return fieldSize;
		}
		
		if ((tempLen >= 256) && (tempLen < 65536))
		{
			fieldSize += 2;
		}

		return fieldSize;
	}
	
	static int readLength(InputStream stream)
	{
		try
		{
			int header = stream.read();
			
			// Example: bytes 0x82 0x01 0x2C give 300. An end-of-stream -1 is returned as is, and
			// any other long form gives -1.
			if (header < 128)
			{
				return header;
			}
			else if (header >= 128)
			{
				int head = header - 128;
				if ( head == 1)
				{
					return stream.read();
				}
				else if ( head == 2)
				{
					// Java evaluates the left read first, so it supplies the high byte.
					return (stream.read() << 8) + stream.read();
				}
			}
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
		}
		return -1;
	}
	
	byte[] encodeTlv(byte type, byte[] val)
	{
		// val is up to 65535 bytes
		int realVal = val.length;
		if (realVal >= 0 && realVal < 128)
		{
			buffer = new byte[realVal + 2];
			buffer[0] = type;
			buffer[1] = (byte)realVal;
			
			System.arraycopy(val, 0, buffer, 2, realVal);
		}
		else if (realVal >= 128 && realVal < 256)
		{
			byte fieldSize = lengthFieldSize(realVal);
			
			buffer = new byte[fieldSize + realVal + 2];
			buffer[0] = type;
			buffer[1] = (byte)(fieldSize + 128);
			
			buffer[2] = (byte)realVal;
			System.arraycopy(val, 0, buffer, 3, realVal);
		}
		else if (realVal >= 256)
		{
			// Example: a 300-byte value gives a 304-byte buffer: type, 0x82, 0x01, 0x2C, then the
			// value.
			byte fieldSize = lengthFieldSize(realVal);
			
			buffer = new byte[fieldSize + realVal + 2];
			buffer[0] = type;
			buffer[1] = (byte)(fieldSize + 128);
			
			byte[] tempLengthBytes = new byte[2];
			tempLengthBytes[0] = (byte)((realVal & 0xFF00) >> 8);
			tempLengthBytes[1] = (byte)(realVal & 0x00FF);
			System.arraycopy(tempLengthBytes, 0, buffer, 2, 2);
			
			System.arraycopy(val, 0, buffer, 4, realVal);
		}
		return buffer;
	}
}
