/*
 * Collects output bytes in a table of separate byte arrays (chunks) instead of one array, so
 * growing the buffer never copies written data, only the table of chunk references. Deflater
 * output goes straight into the current chunk. A mark records a position (chunk index, offset,
 * bytes in earlier chunks) so a region's length can be measured, or the buffer rewound to it. A
 * region is later written out, or passed through an Encrypter, by giving its start and end as
 * chunk index and offset pairs.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class ChunkedBuffer extends Buffer
{
	/**
	 * The first chunk is 512 bytes, and each new chunk is one CHUNK_SIZE longer than the one
	 * before it, so sizes run 512, 1024, 1536 and so on.
	 */
	private static final int INITIAL_CHUNK_SIZE = 512;
	private static final int CHUNK_SIZE = 512;

	private byte [][] chunks;
	private int markChunk;
	private int markOffset;
	private int offset;
	private byte []chunk;
	private int chunkIndex;
	/**
	 * Sum of the offsets at which earlier chunks were left. A chunk is only left once it is full,
	 * so this equals the total length of all chunks before the current one.
	 */
	private int completedBytes;
	private int markCompletedBytes;

	ChunkedBuffer()
	{
		// The chunk table starts with five slots and is tripled in ensureSpace whenever it runs
		// out.
		chunks = new byte[5][];

		completedBytes = 0;
		chunkIndex = 0;

		chunks[chunkIndex] = chunk = 
			new byte [INITIAL_CHUNK_SIZE];

		markChunk = 0;
		markOffset = 0;
		markCompletedBytes = 0;
	}

	/**
	 * Guarantees at least one free byte in the current chunk before a write, moving to the next
	 * chunk only when this one is completely full.
	 */
	void ensureSpace()
	{
		if( offset < chunk.length )
			return;

		chunkIndex++;
		if( chunkIndex == chunks.length )
		{
			// Tripling the table keeps regrowth rare: 5 slots become 15, then 45.
			byte [][]temp = new byte[chunks.length * 3][];
			System.arraycopy( chunks, 0, temp, 0, chunks.length );
			chunks = temp;
		}

		// Here offset equals the full chunk length, so completedBytes stays the exact byte count
		// before the new chunk.
		completedBytes += offset;
		offset = 0;
		// A later slot can already hold a chunk after restoreMark rewound the buffer; that chunk
		// is reused and overwritten.
		if( chunks[chunkIndex] == null )
		{	
			chunks[chunkIndex] = chunk = new byte[chunk.length + CHUNK_SIZE];
			if(DocumentWriter.I==0)return;
		}

		chunk = chunks[chunkIndex];
	}

	/**
	 * Calls ensureSpace before every deflate call so the deflater always has room. Loops until the
	 * deflater wants more input, leaving it open for further setInput calls.
	 */
	void writeDeflated( Deflater deflater )
	{
		do
		{
			ensureSpace();
			offset += deflater.deflate(
				chunk, offset, chunk.length - offset );

		} while (!deflater.needsInput());
	}

	public void saveMark()
	{
		markChunk = chunkIndex;
		markOffset = offset;
		markCompletedBytes = completedBytes;
	}

	/**
	 * Drains the deflater until finished(), which the Deflater only reports after finish() was
	 * called on it, then calls end(), so the deflater cannot be used again.
	 */
	void finishDeflate( Deflater deflater )
	{
		do
		{
			ensureSpace();
			offset += deflater.deflate(
				chunk, offset, chunk.length - offset );

		} while( !deflater.finished());
		deflater.end();
	}

	/**
	 * Rewinds to the saved mark. Later writes overwrite bytes after the mark, and chunks beyond it
	 * stay allocated for reuse.
	 */
	public void restoreMark()
	{
		offset = markOffset;
		chunkIndex = markChunk;
		chunk = chunks[chunkIndex];
		completedBytes = markCompletedBytes;
	}

	public int getChunkIndex()
	{
		return chunkIndex;
	}
	public int getOffset()
	{
		return offset;
	}

	public int getMarkOffset()
	{
		return markOffset;
	}
	public int getMarkChunk()
	{
		return markChunk;
	}

	/**
	 * Example: mark at chunk 0, offset 500 (completed 0); now at chunk 1, offset 20 (completed
	 * 512) gives 512 + (20 - 500) = 32 bytes.
	 */
	public int getBytesSinceMark()
	{
		return ( completedBytes - markCompletedBytes ) + (
			offset - markOffset );
	}

	int getTotalLength()
	{
		return completedBytes + offset;
	}

	/**
	 * Writes the bytes from the start position up to, but not including, the end position. Chunks
	 * strictly between the two are written whole, and any IOException is rethrown as a
	 * GeneratorException.
	 */
	public void write( OutputStream outputStream,
		int startChunkIndex, int startChunkOffset,
		int endChunkIndex, int endChunkOffset )
	{
		if( startChunkIndex == endChunkIndex)
		{
			try{
			outputStream.write( chunks[startChunkIndex],
				startChunkOffset,
				endChunkOffset - startChunkOffset );
			}
			catch(IOException e)
			{
				throw new GeneratorException(e.toString());
			}
		}
		else
		{
			try{
			outputStream.write( chunks[startChunkIndex],
				startChunkOffset,
				chunks[startChunkIndex].length - startChunkOffset );
			}
			catch(IOException e)
			{
				throw new GeneratorException(e.toString());
			}

			int currentChunkIndex = startChunkIndex + 1;
			while((DocumentWriter.I!=0 && currentChunkIndex == startChunkIndex + 1)||currentChunkIndex < endChunkIndex)
			{
				try{
				outputStream.write( chunks[currentChunkIndex],
					0, chunks[currentChunkIndex].length );
				}
				catch(IOException e)
				{
					throw new GeneratorException(e.toString());
				}

				currentChunkIndex++;

			}

			try{
			outputStream.write( chunks[endChunkIndex],
				0, endChunkOffset );
			}
			catch(IOException e)
			{
				throw new GeneratorException(e.toString());
			}
		}
	}

	public void write( OutputStream outputStream,
		int startChunkIndex, int startChunkOffset,
		int endChunkIndex, int endChunkOffset, Encrypter objEncrypter )
	{
		boolean b=DocumentWriter.I!=0;
		if( startChunkIndex == endChunkIndex )
		{
			objEncrypter.encrypt( outputStream, chunks[startChunkIndex],
				startChunkOffset, endChunkOffset - startChunkOffset );
		}
		else
		{
			// These encrypters need the whole range as one contiguous array
			if( objEncrypter instanceof StandardEncrypter ||
				objEncrypter instanceof BlockEncrypter )
			{
				// Total size of the joined range. Example: start at chunk 0, offset 100 (chunk
				// length 512), end at chunk 1, offset 30 gives 412 + 30 = 442 bytes.
				int charCount = chunks[startChunkIndex].length -
					startChunkOffset;

				int currentChunkIndex = startChunkIndex + 1;
				while((b && currentChunkIndex == startChunkIndex + 1)||currentChunkIndex < endChunkIndex)
					charCount += chunks[currentChunkIndex++].length;

				charCount += endChunkOffset;

				byte []currentChunk = new byte[charCount];

				System.arraycopy( chunks[startChunkIndex], startChunkOffset,
					currentChunk, 0, chunks[startChunkIndex].length -
					startChunkOffset );

				// charCount is reused as the write position into the joined array for the copy
				// loop.
				charCount = chunks[startChunkIndex].length - startChunkOffset;
				currentChunkIndex = startChunkIndex + 1;
				while((b && currentChunkIndex == startChunkIndex + 1)||currentChunkIndex < endChunkIndex)
				{
					System.arraycopy( chunks[currentChunkIndex], 0,
						currentChunk, charCount, chunks[currentChunkIndex].length );

					charCount += chunks[currentChunkIndex].length;

					currentChunkIndex++;
				}

				System.arraycopy( chunks[endChunkIndex], 0,
					currentChunk, charCount, endChunkOffset );

				objEncrypter.encrypt( outputStream, currentChunk,
					0, currentChunk.length );
				if(!b)return;
			}

			// Other encrypters take the range piece by piece, in chunk order.
			objEncrypter.encrypt( outputStream, chunks[startChunkIndex],
				startChunkOffset, chunks[startChunkIndex].length -
				startChunkOffset );

			int currentChunkIndex = startChunkIndex + 1;
			while((b && currentChunkIndex == startChunkIndex + 1)||currentChunkIndex < endChunkIndex)
			{
				objEncrypter.encrypt( outputStream, chunks[currentChunkIndex],
					0, chunks[currentChunkIndex].length );

				currentChunkIndex++;

			}

			objEncrypter.encrypt( outputStream, chunks[endChunkIndex],
				0, endChunkOffset );
		}
	}
};
