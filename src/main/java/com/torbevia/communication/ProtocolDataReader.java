/*
 * Decodes a byte array field by field. Single bits are read least significant first from the
 * current byte, and whole values use the ByteBuffer's big-endian order and advance its position.
 * The buffer position and bitIndex together form the read cursor, and every non-bit read sets
 * bitIndex back to 0.
 */
package com.torbevia.communication;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ProtocolDataReader {
	
	private ByteBuffer buffer = null;
	private int bitIndex = 0;
	
	public ProtocolDataReader(byte[] array) {
		buffer = ByteBuffer.wrap(array);
	}

	public void reset() {
		bitIndex = 0;
		// No mark is ever set on the buffer, so go back to its start
		((Buffer) buffer).rewind();
	}
	
	public int getPosition() {
		return buffer.position();
	}
	
	/**
	 * Bits 0 to 6 are peeked without moving the position, and reading bit 7 consumes the byte, so
	 * eight calls use up exactly one byte.
	 */
	public boolean readBit() {
		boolean bit = false;
		
		if(bitIndex >= 7) {
			bit = (((buffer.get() >> bitIndex) & 1) == 1);
			bitIndex = 0;
		} else {
			bit = (((buffer.get(buffer.position()) >> bitIndex) & 1) == 1);
			bitIndex++;
		}
		
		return bit;
	}
	
	/**
	 * Bits come least significant first, so nb 3 reading 1, 0, 1 gives 5, and nb outside 1 to 8
	 * returns 0. The sum is held in a byte, so nb 8 with the last bit set comes back negative.
	 */
	public int readBits(int nb) {
		byte value = 0;
		
		if(0 < nb && nb < 9) {
			for(int i = 0 ; i < nb ; i++) {
				if(readBit()) {
					value += Math.pow(2, i);
				}
			}
		}
		
		return value;
	}
	
	public byte readByte() {
		bitIndex = 0;
		return buffer.get();
	}
	
	public byte[] readBytes(int nb) {
		byte[] value = new byte[nb];
		
		bitIndex = 0;
		
		buffer.get(value, 0, nb);
		
		return value;
	}
	
	public char readChar() {
		bitIndex = 0;
		return (char) buffer.get();
	}
	
	public int readInt() {
		bitIndex = 0;
		return buffer.getInt();
	}
	
	public float readFloat() {
		bitIndex = 0;
		return buffer.getFloat();
	}
	
	public short readShort() {
		bitIndex = 0;
		return buffer.getShort();
	}
	
	public boolean readBoolean() {
		bitIndex = 0;
		return buffer.get() == 1;
	}
	
	/**
	 * Bytes are taken one at a time as ISO-8859-1 characters up to a zero byte, which is consumed
	 * but not returned. If no zero byte remains, readBytes throws at the buffer's end.
	 */
	public String readString() {
		String str = "";
		char c = 0;
		
		try{
            c = new String(readBytes(1), 0, 1, "ISO-8859-1").charAt(0);       
            
            while (c != 0) {
                str += c;
                c = new String(readBytes(1), 0, 1, "ISO-8859-1").charAt(0);
            }
        } catch (UnsupportedEncodingException uee) {
        }
		
		bitIndex = 0;
		return str;
	}
	
	/**
	 * The stored int counts seconds from 2000-01-01 00:00:00 UTC.
	 */
	public Date readDateTime() {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		GregorianCalendar date = new GregorianCalendar(utc);
		
		date.set(2000, 0, 1, 0, 0, 0);
		date.set(Calendar.MILLISECOND, 0);
		date.add(Calendar.SECOND, this.readInt());
		
		return date.getTime();
	}
}
