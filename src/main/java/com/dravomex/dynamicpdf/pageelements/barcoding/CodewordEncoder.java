/*
 * Turns a byte array into a sequence of barcode codewords, using either one fixed compaction mode
 * or a mixed mode that splits the input into digit, text and byte runs, each run introduced by a
 * latch or shift codeword from Pdf417Codewords. encode handles the whole input at once.
 * encodeWithGeometry first stores a start offset and a codeword budget, then has the encoders work
 * from that state. Each helper encoder is built with this instance, so state flows both ways
 * through the package getters and setters: position, remaining and the byte count set by
 * setBytesConsumed.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.ArrayList;

/*package*/ class CodewordEncoder
{
	/**
	 * Mode selector read through getValue in encode and encodeWithGeometry: 0 is byte, 1 text, 2
	 * numeric and 3 mixed.
	 */
	private Compaction compaction;
	
	/**
	 * Raw input; Java bytes are signed, so both mixed encoders map each one into 0..255 before
	 * classifying it.
	 */
	private byte[] data;
	
	/**
	 * The helper encoders are built afresh on each encode call, and each gets this instance so it
	 * can reach the data and the shared position and budget.
	 */
	private TextCompactionEncoder textEncoder;
	private DataMatrixNumericEncoder numericEncoder;
	private Pdf417Encoder byteEncoder;
	
	/**
	 * Holds the start offset given to encodeWithGeometry. In encodeMixedLimited it is also read as
	 * the number of bytes a limited encoder took from the current run, and finally it is set to
	 * the offset where encoding should resume.
	 */
	private int position;
	/**
	 * Codewords still allowed. encodeMixedLimited starts it at columns, spends one per latch or
	 * shift, and stops scanning once it reaches zero.
	 */
	private int remaining;
	/**
	 * Byte count used only to choose the latch after a byte-mode encodeWithGeometry; only
	 * setBytesConsumed assigns it.
	 */
	private int dataLength;
	private int columns;
	
	/*package*/ CodewordEncoder(
		byte[] data,
		Compaction compaction)
	{
		this.data = data;
		this.compaction = compaction;
	}
	
	/**
	 * Returns a new array twice as long, with the old bytes at the front and zeros after them.
	 */
	private byte[] expandBytes(
		byte[] bytes)
	{	
		byte[] _bytes = new byte[bytes.length * 2];	
		System.arraycopy(bytes, 0, _bytes, 0, bytes.length);
		bytes = _bytes; 
		return bytes;
	}
	
	/**
	 * Same growth for codeword buffers: capacity 4 becomes 8 with the first four values kept, so
	 * callers must use the returned array.
	 */
	private int[] expandInts(
		int[] ints)
	{	
		int[] _ints = new int[ints.length * 2];	
		System.arraycopy(ints, 0, _ints, 0, ints.length);
		ints = _ints; 
		return ints;
	}
	
	// splits the data into numeric, text and byte runs, each preceded by its latch
	private int[] encodeMixed()
	{
		// The buffers start at the input length; result is grown later if the latches plus encoded
		// fragments outnumber the input bytes.
		int limit = this.data.length;
		
		int[] data = new int[limit];
		int[] result = new int[limit];
		
		int temp;
		int start;
		int position = 0;
		int numeric = 0;
		int text = 0;
		int bytes = 0;
		int count;
		int length;
			
		ArrayList fragments;
		Object fragment;
		Object marker;
	
		this.numericEncoder = new DataMatrixNumericEncoder(this);
		this.textEncoder = new TextCompactionEncoder(this);
		this.byteEncoder = new Pdf417Encoder(this);

		count = 0;
		while (count < this.data.length)
		{
			temp = this.data[count];
			
			// Values above 127 arrive negative, so adding 256 maps -1 to 255 and -128 to 128, and
			// the range tests below work on unsigned values.
			if (temp < 0)
			{
				temp = temp + 256;
			}
			data[count] = temp;
			
			count++;
		}
		
		fragments = new ArrayList();
		
		// The fragment list always opens with a text compaction latch, whatever the first run is.
		// An Integer in the list is a single codeword and an int array is an encoded run.
		marker = new Integer(Pdf417Codewords.getTextCompactionLatch());
		fragments.add(marker);
		
		// Worked case: for "Hello, 12345678901234 ok" the seven characters before the digits
		// become a text run, the fourteen digits a numeric run, and " ok" (three characters, too
		// short for text) a byte run with the plain byte latch.
		while (position < data.length)
		{
			start = position;
			
			// Counts the leading ASCII digits '0'..'9' (48..57) from the run start.
			while ((position < data.length) && (data[position] >= 48) && (data[position] <= 57))
			{
				numeric++;
				position++;
			}
			
			// Thirteen or more digits in a row get numeric compaction; shorter digit runs fall
			// through and are handled as text or bytes.
			if (numeric >= 13)
			{
				marker = new Integer(Pdf417Codewords.getNumericCompactionLatch());
				
				fragments.add(marker);
				
				byte[] temp2 = new byte[numeric];
				
				count = 0;
				temp = start;
				while (temp < (start + numeric))
				{
					temp2[count] = (byte)data[temp];
					
					count++;
					temp++;
				}
				
				position = start + numeric;
				
				fragment = this.numericEncoder.encodeDigits(temp2);
				fragments.add(fragment);
				
				numeric = 0;
				continue;
			}
			
			// text run, cut short before a run of 13 digits
			temp = start;
			text = 0;
			numeric = 0;
			// Text characters are printable ASCII 32..126 plus tab (9), line feed (10) and
			// carriage return (13).
			while (
				(temp < data.length) &&
				((
					(data[temp] >= 32) &&
					(data[temp] <= 126)
				) ||
				(data[temp] == 9) ||
				(data[temp] == 10) ||
				(data[temp] == 13)))
			{
				text++;
				
				if ((data[temp] >= 48) && (data[temp] <= 57))
				{ 
					numeric++;
				}
				else
				{	
					numeric = 0;
				}
			
				// On the thirteenth digit in a row the text run is trimmed to end before those
				// digits, so they start the next numeric run; for "AB" followed by 13 digits, text
				// becomes 15 - 13 = 2.
				if (numeric >= 13)
				{
					text = text - numeric;
					numeric = 0;
					break;
				}

				temp++;
			}
			bytes = 0;
			
			// Five or more text characters earn a text latch; fewer fall through to byte handling.
			if (text >= 5)
			{
				marker = new Integer(Pdf417Codewords.getTextCompactionLatch());
				
				fragments.add(marker);
				
				byte[] temp2 = new byte[text];
				
				count = 0;
				temp = start;
				while (temp < (start + text))
				{
					temp2[count] = (byte)data[temp];
					
					count++;
					temp++;
				}
				
				position = start + text;
				
				fragment = this.textEncoder.encodeBytes(temp2);
				fragments.add(fragment);
				
				text = 0;
				continue;
			}
			
			// byte run, cut short before a run of 5 text characters or 13 digits
			temp = start;
			numeric = 0;
			text = 0;
			bytes = 0;
			while (temp < data.length)
			{
				// Every mapped value is in 0..255, so each scanned item counts as a byte. text
				// counts non-digit text characters since the last digit or non-text byte, numeric
				// counts digits since the last non-digit text character, and either reaching its
				// limit trims those characters off the byte run.
				if ((data[temp] >= 0) && (data[temp] <= 255))
				{
					bytes++;
				
					if (
						((
							(data[temp] >= 32) &&
							(data[temp] <= 126)
						) ||
						(data[temp] == 9) ||
						(data[temp] == 10) ||
						(data[temp] == 13)))
					{
						if ((data[temp] >= 48) && (data[temp] <= 57))
						{ 
							numeric++;
							text = 0;
						}
						else
						{
							text++;
							numeric = 0;
						}
					}
					else
					{	
						text = 0;
					}
				}
				
				if (text >= 5)
				{
					bytes = bytes - text;
					numeric = 0;
					text = 0;
					break;
				}
				
				if (numeric >= 13)
				{
					bytes = bytes - numeric;
					numeric = 0;
					text = 0;
					break;
				}
				
				temp++;
			}
			
			// A lone byte uses a byte shift instead of a latch.
			if (bytes == 1)
			{
				marker = new Integer(Pdf417Codewords.getByteShift());
				
				fragments.add(marker);
				
				byte[] temp2 = new byte[1];
				temp2[0] = (byte)data[start];
				
				fragment = this.byteEncoder.encodeBytes(temp2);
				fragments.add(fragment);
				
				position = start + bytes;
				
				bytes = 0;
				continue;
			}
			
			if (bytes > 1)
			{
				byte[] temp2 = new byte[bytes];
				
				count = 0;
				temp = start;
				while (temp < (start + bytes))
				{
					temp2[count] = (byte)data[temp];
					
					count++;
					temp++;
				}
				
				position = start + bytes;
				
				// Whole groups of six take byte latch six and other lengths take the plain byte
				// compaction latch: a 12-byte run gets the former and a 7-byte run the latter.
				if ((temp2.length % 6) == 0)
				{
					marker = new Integer(Pdf417Codewords.getByteLatchSix());
				}
				else
				{
					marker = new Integer(Pdf417Codewords.getByteCompactionLatch());
				}
				fragments.add(marker);
				
				fragment = this.byteEncoder.encodeBytes(temp2);
				fragments.add(fragment);
				
				bytes = 0;
				continue;
			}
			
			position = start;
		}
		
		// Flattens the fragments in list order: an Integer adds one codeword, an int array adds
		// all its values, and any other object adds nothing.
		limit = fragments.size();
		length = 0;
	
		count = 0;
		while (count < limit)
		{
			fragment = fragments.get(count);
			
			if (fragment instanceof Integer)
			{
				temp = ((Integer)fragment).intValue();

				if (length >= result.length)
				{	
					result = expandInts(result);
				}

				result[length] = temp;
				length++;
			}
			
			if (fragment instanceof int[])
			{
				data = (int[])fragment;
				
				temp = 0;
				while (temp < data.length)
				{				
					if (length >= result.length)
					{	
						result = expandInts(result);
					}

					result[length] = data[temp];
					length++;
					
					temp++;
				}
			}
			
			count++;
		}
		
		// Copies into an exactly sized array so that no spare capacity is returned.
		data = new int[length];
		System.arraycopy(result, 0, data, 0, length);
		result = data;

		return result;
	}
	
	// like encodeMixed, but starts at the stored position and stops once the codeword budget is used up
	private int[] encodeMixedLimited()
	{
		int limit = this.data.length;
		
		int[] data = new int[limit];
		int[] result = new int[limit];
		
		int temp;
		int start;
		int numeric = 0;
		int text = 0;
		int bytes = 0;
		int count;
		int length;
		
		ArrayList fragments;
		Object fragment;
		Object marker;
	
		this.numericEncoder = new DataMatrixNumericEncoder(this);
		this.textEncoder = new TextCompactionEncoder(this);
		this.byteEncoder = new Pdf417Encoder(this);

		// The budget is the column count given to encodeWithGeometry, and the opening text latch
		// spends one of it straight away.
		this.remaining = this.columns;
		
		// local scan position; this.position is read again after each encoder call as the count to advance by
		int position = this.position;
		
		count = 0;
		while (count < this.data.length)
		{
			data[count] = this.data[count];
			if (data[count] < 0)
			{
				data[count] = data[count] + 256;
			}
			
			count++;
		}
		
		fragments = new ArrayList();
		
		marker = new Integer(Pdf417Codewords.getTextCompactionLatch());
		fragments.add(marker);
		
		this.remaining--;
		
		// Stops when the input runs out or the budget reaches zero. Each branch first spends one
		// codeword on its latch or shift, then passes what is left to a limited encoder.
		while ((position < data.length) && (this.remaining > 0))
		{
			start = position;
			
			while ((position < data.length) && (data[position] >= 48) && (data[position] <= 57))
			{
				numeric++;
				position++;
			}
			
			if (numeric >= 13)
			{
				marker = new Integer(Pdf417Codewords.getNumericCompactionLatch());
				
				fragments.add(marker);
				
				this.remaining--;
				
				byte[] temp2 = new byte[numeric];
				
				count = 0;
				temp = start;
				while (temp < (start + numeric))
				{
					temp2[count] = (byte)data[temp];
					
					count++;
					temp++;
				}
				
				fragment = this.numericEncoder.encodeDigitsUpTo(temp2, this.remaining); 
				fragments.add(fragment);
				
				// this.position is read as the number of digits taken. If it equals the run length
				// the whole run fit; otherwise scanning resumes just after the encoded part, so
				// start 10 with 6 digits taken resumes at 16.
				if (numeric == this.position)
				{
					position = start + numeric;
				}
				else
				{
					position = start + this.position;
				}
				
				// Once the budget is spent or the input is finished, the absolute offset is stored
				// in this.position, where getPosition returns it as the resume point.
				if (this.remaining == 0)
				{
					this.setPosition(position);
				}
				else if (position == this.data.length)
				{
					this.setPosition(position);
				}
				
				numeric = 0;
				continue;
			}
			
			// text run, cut short before a run of 13 digits
			temp = start;
			text = 0;
			numeric = 0;
			while (
				(temp < data.length) &&
				((
					(data[temp] >= 32) &&
					(data[temp] <= 126)
				) ||
				(data[temp] == 9) ||
				(data[temp] == 10) ||
				(data[temp] == 13)))
			{
				text++;
				
				if ((data[temp] >= 48) && (data[temp] <= 57))
				{ 
					numeric++;
				}
				else
				{	
					numeric = 0;
				}
			
				if (numeric >= 13)
				{
					text = text - numeric;
					numeric = 0;
					break;
				}

				temp++;
			}
			bytes = 0;
			
			if (text >= 5)
			{
				marker = new Integer(Pdf417Codewords.getTextCompactionLatch());
				
				fragments.add(marker);
				
				this.remaining--;
				
				byte[] temp2 = new byte[text];
				
				count = 0;
				temp = start;
				while (temp < (start + text))
				{
					temp2[count] = (byte)data[temp];
					
					count++;
					temp++;
				}
				
				fragment = this.textEncoder.encodeBytesAt(temp2, this.remaining);
				fragments.add(fragment);
				
				// Same read-back as the numeric branch, compared against the text run length.
				if (this.position == text)
				{
					position = start + text;
				}
				else
				{
					position = start + this.position;
				}
				
				if (this.remaining == 0)
				{
					this.setPosition(position);
				}
				else if (position == this.data.length)
				{
					this.setPosition(position);
				}
				
				text = 0;
				continue;
			}

			// byte run, cut short before a run of 5 text characters or 13 digits
			temp = start;
			bytes = 0;
			numeric = 0;
			text = 0;
			while (temp < data.length)
			{
				if ((data[temp] >= 0) && (data[temp] <= 255))
				{
					bytes++;
				
					if (
						((
							(data[temp] >= 32) &&
							(data[temp] <= 126)
						) ||
						(data[temp] == 9) ||
						(data[temp] == 10) ||
						(data[temp] == 13)))
					{
						if ((data[temp] >= 48) && (data[temp] <= 57))
						{ 
							numeric++;
							text = 0;
						}
						else
						{
							text++;
							numeric = 0;
						}
					}
					else
					{	
						text = 0;
					}
				}
				
				if (text >= 5)
				{
					bytes = bytes - text;
					numeric = 0;
					text = 0;
					break;
				}
				
				if (numeric >= 13)
				{
					bytes = bytes - numeric;
					numeric = 0;
					text = 0;
					break;
				}
				
				temp++;
			}
			
			if (bytes == 1)
			{
				marker = new Integer(Pdf417Codewords.getByteShift());
				
				fragments.add(marker);
				
				this.remaining--;
				
				byte[] temp2 = new byte[1];
				temp2[0] = (byte)data[start];
				
				fragment = this.byteEncoder.encodeBytesUpTo(temp2, this.remaining);
				fragments.add(fragment);
				
				if (this.position == bytes)
				{
					position = start + bytes;
				}
				else
				{
					position = start + this.position;
				}
				
				if (this.remaining == 0)
				{
					this.setPosition(position);
				}
				else if (position == this.data.length)
				{
					this.setPosition(position);
				}
				
				bytes = 0;
				continue;
			}
			
			// Rewinds to the run start; the byte branch then recomputes position from the consumed
			// count.
			position = start;

			if (bytes > 1)
			{
				byte[] temp2 = new byte[bytes];
				
				count = 0;
				temp = start;
				while (temp < (start + bytes))
				{
					temp2[count] = (byte)data[temp];
					
					count++;
					temp++;
				}
				
				// The prefix decrement charges the latch before the encoder sees the budget,
				// although the latch codeword joins the list only after the encoder returns.
				fragment = this.byteEncoder.encodeBytesUpTo(temp2, --this.remaining);
				
				// the latch depends on how many bytes the encoder took
				if (this.position == bytes)
				{
					position = start + bytes;
					
					if ((temp2.length % 6) == 0)
					{
						marker = new Integer(Pdf417Codewords.getByteLatchSix());
					}
					else
					{
						marker = new Integer(Pdf417Codewords.getByteCompactionLatch());
					}
				}
				else
				{
					position = start + this.position;
					
					// With a partial take the latch follows the consumed count: 12 of 20 bytes
					// taken gets latch six, while 7 taken gets the plain latch.
					if ((this.position % 6) == 0)
					{
						marker = new Integer(Pdf417Codewords.getByteLatchSix());
					}
					else
					{
						marker = new Integer(Pdf417Codewords.getByteCompactionLatch());
					}
				}
				
				fragments.add(marker);
				fragments.add(fragment);
				
				if (this.remaining == 0)
				{
					this.setPosition(position);
				}
				else if (position == this.data.length)
				{
					this.setPosition(position);
				}
				
				bytes = 0;
			}
		}
		
		// Flattening and trimming work as in encodeMixed.
		limit = fragments.size();
		length = 0;
		
		count = 0;
		while (count < limit)
		{
			fragment = fragments.get(count);
			
			if (fragment instanceof Integer)
			{
				temp = ((Integer)fragment).intValue();

				if (length >= result.length)
				{	
					result = expandInts(result);
				}

				result[length] = temp;
				length++;
			}
			
			if (fragment instanceof int[])
			{
				data = (int[])fragment;
				
				temp = 0;
				while (temp < data.length)
				{		
					if (length >= result.length)
					{	
						result = expandInts(result);
					}
					
					result[length] = data[temp];
					length++;
				
					temp++;
				}
			}
			
			count++;
		}
		
		data = new int[length];
		System.arraycopy(result, 0, data, 0, length);
		result = data;

		return result;
	}
	
	/*package*/ void setRemaining(
		int remaining)
	{
		// Package-visible, so encoders holding this instance can change the budget that
		// encodeMixedLimited's loop and branches test.
		this.remaining = remaining;
	}
	
	/*package*/ int[] encode()
	{
		int[] result = null;
		
		// Any compaction value other than 0..3 leaves result null. Text mode returns the text
		// encoder's codewords with no latch prepended, while numeric and byte modes put their
		// latch at index 0.
		switch (compaction.getValue())
		{
			// text
			case 1:
			{
				this.textEncoder = new TextCompactionEncoder(this);
				result = this.textEncoder.encodeBytes(this.data);
				break;
			}
			
			// numeric
			case 2:
			{
				int temp = Pdf417Codewords.getNumericCompactionLatch();
				this.numericEncoder = new DataMatrixNumericEncoder(this);
				result = this.numericEncoder.encodeDigits(this.data);
				
				int[] _result = new int[result.length + 1];
				_result[0] = temp;
				System.arraycopy(result, 0, _result, 1, result.length);
				result = _result;
				break;
			}
			
			// mixed
			case 3:
			{
				result = this.encodeMixed();
				break;
			}
			
			// byte
			case 0:
			{	
				int temp;
				this.byteEncoder = new Pdf417Encoder(this);				
				result = this.byteEncoder.encodeBytes(data);
				
				// Multiples of six are tested before length one, so 12 bytes get latch six, 1 byte
				// gets a byte shift and 7 bytes get the plain latch; an empty array counts as a
				// multiple of six.
				if ((data.length % 6) == 0)
				{
					temp = Pdf417Codewords.getByteLatchSix();
				}
				else if (data.length == 1)
				{
					temp = Pdf417Codewords.getByteShift();
				}
				else
				{
					temp = Pdf417Codewords.getByteCompactionLatch();
				}
				
				int[] _result = new int[result.length + 1];
				_result[0] = temp;
				System.arraycopy(result, 0, _result, 1, result.length);
				result = _result;
				
				break;
			}
		}
		
		return result;
	}
	
	/*package*/ int[] encodeWithGeometry(
		int position,
		int columns)
	{
		int[] result = null;

		// Stored before any encoder is built, because the encoders receive this instance and the
		// mixed path reads both values from it.
		this.position = position;
		this.columns = columns;
		
		switch (compaction.getValue())
		{
			// text
			case 1:
			{
				this.textEncoder = new TextCompactionEncoder(this);
				result = this.textEncoder.encodeSource();
				break;
			}
			
			// numeric
			case 2:
			{
				int temp = Pdf417Codewords.getNumericCompactionLatch();
				this.numericEncoder = new DataMatrixNumericEncoder(this);
				result = this.numericEncoder.encodeNumeric();
				
				int[] _result = new int[result.length + 1];
				_result[0] = temp;
				System.arraycopy(result, 0, _result, 1, result.length);
				result = _result;				
				break;
			}
			
			// mixed
			case 3:
			{
				result = this.encodeMixedLimited();
				break;
			}
			
			// byte
			case 0:
			{	
				int temp;
				this.byteEncoder = new Pdf417Encoder(this);				
				result = this.byteEncoder.encode();
				
				// Unlike encode, the latch is chosen from dataLength, read after
				// byteEncoder.encode returns; if setBytesConsumed was never called it is zero,
				// which selects latch six.
				if ((this.dataLength % 6) == 0)
				{
					temp = Pdf417Codewords.getByteLatchSix();
				}
				else if (this.dataLength == 1)
				{
					temp = Pdf417Codewords.getByteShift();
				}
				else
				{
					temp = Pdf417Codewords.getByteCompactionLatch();
				}
				
				int[] _result = new int[result.length + 1];
				_result[0] = temp;
				System.arraycopy(result, 0, _result, 1, result.length);
				result = _result;
				
				break;
			}
		}

		return result;
	}
	
	/*package*/ void setPosition(
		int position)
	{
		this.position = position;
	}
	
	/*package*/ void setBytesConsumed(
		int dataLength)
	{
		this.dataLength = dataLength;
	}
	
	/*package*/ int getRemaining()
	{
		return this.remaining;
	}
	
	/*package*/ byte[] getData()
	{
		return this.data;
	}
	
	/*package*/ int getPosition()
	{
		// Returns the start offset before encoding, and the resume offset once encodeMixedLimited
		// has stored it.
		return this.position;
	}
	
	/*package*/ int getColumns()
	{
		return this.columns;
	}
}
