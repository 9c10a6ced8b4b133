/*
 * Builds an outgoing message in a fixed 256-byte buffer. Single bits are packed least significant
 * first into the current byte, and other values are written big-endian after stepping past any
 * partly filled byte. byteNumber counts the finished bytes and decides how much getBytes copies
 * out, and clear resets everything for reuse. Writing past 256 bytes makes the ByteBuffer throw.
 */
package com.torbevia.communication;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ProtocolDataWriter {
	
	private ByteBuffer buffer = null;
	private int byteNumber = 0;
	private int bitIndex = 0;
	
	public ProtocolDataWriter() {
		buffer = ByteBuffer.allocate(256);
	}
	
	/**
	 * The current byte is read back and only bit bitIndex is changed, so earlier bits survive. The
	 * position moves on, and byteNumber counts the byte, only after bit 7.
	 */
	public void writeBit(boolean bol) {
		byte bit = 0;
		
		bit = buffer.get(buffer.position());

		if(bol){
			bit = (byte) (bit | (byte)(1<<bitIndex));
		} else {
			bit = (byte) (bit & (byte)~(1<<bitIndex));
		}
		
		if(bitIndex >= 7) {
			byteNumber++;
			buffer.put(bit);
			bitIndex = 0;
		} else {
			buffer.put(buffer.position(), bit);
			bitIndex++;
		}
	}
	
	/**
	 * writeBits(5, 3) writes 1, 0, 1 from bit 0 upward, and nb outside 1 to 8 writes nothing.
	 */
	public void writeBits(int bloc, int nb) {
		if(0 < nb && nb < 9) {
			for(int i = 0 ; i < nb ; i++) {
				boolean value = ((1 << i) & bloc) > 0 ? true : false;
				
				this.writeBit(value);
			}
		}
	}
	
	/**
	 * Counts and steps over a byte holding fewer than eight bits, so aligned values start on a
	 * fresh byte. The unwritten high bits of that byte keep whatever the buffer held.
	 */
	private void skipPartialByte() {
		if(bitIndex > 0) {
			byteNumber++;
			((Buffer) buffer).position(buffer.position() + 1);
			bitIndex = 0;
		}
	}
	
	public void writeByte(byte value) {
		skipPartialByte();
		byteNumber++;
		
		buffer.put(value);
	}
	
	public void writeChar(char value) {
		skipPartialByte();
		byteNumber++;
		buffer.put((byte) value);
	}
	
	public void writeBytes(byte[] values) {
		skipPartialByte();
		byteNumber += values.length;
		
		buffer.put(values);
	}
	
	public void writeInt(int value) {
		skipPartialByte();
		byteNumber += 4;
		buffer.putInt(value);
	}
	
	public void writeFloat(float value) {
		skipPartialByte();
		byteNumber += 4;
		buffer.putFloat(value);
	}
	
	public void writeShort(short value) {
		skipPartialByte();
		byteNumber += 2;
		buffer.putShort(value);
	}
	
	/**
	 * Each char is cut to its low byte, and a zero byte ends the string.
	 */
	public void writeString(String value) {
		for(int i = 0 ; i < value.length() ; i++) {
			this.writeChar(value.charAt(i));
		}
		
		this.writeChar((char) 0);
	}
	
	public void writeDateTime(Date value) {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		GregorianCalendar date = new GregorianCalendar(utc);
		GregorianCalendar date_ref = new GregorianCalendar(utc);
		
		date.setTime(value);
		date_ref.clear();
		date_ref.set(2000, 0, 1, 0, 0, 0);
		
		// Adding the default zone's offset stores local wall-clock seconds since 2000. For
		// example, 2000-01-01T00:00:10Z with a UTC+1 default zone gives 10 + 3600 = 3610.
		this.writeInt((int) Math.round((date.getTimeInMillis() - date_ref.getTimeInMillis() + TimeZone.getDefault().getOffset(value.getTime())) / 1000.0));
	}
	
	public void writeDecalDateTime(Date value) {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		GregorianCalendar date = new GregorianCalendar(utc);
		GregorianCalendar date_ref = new GregorianCalendar(utc);
		
		date.setTime(value);
		date_ref.clear();
		date_ref.set(2000, 0, 1, 0, 0, 0);
		
		// Same count as writeDateTime, plus one second.
		this.writeInt((int) (Math.round((date.getTimeInMillis() - date_ref.getTimeInMillis() + TimeZone.getDefault().getOffset(value.getTime())) / 1000.0) + 1));
	}
	
	/**
	 * A trailing byte holding only some bits is not counted yet, so it is left out of the copy.
	 */
	public byte[] getBytes() {
		return (Arrays.copyOf(buffer.array(), byteNumber));
	}
	
	public void clear() {
		byteNumber = 0;
		bitIndex = 0;
		
		((Buffer) buffer).clear();
	}
}
