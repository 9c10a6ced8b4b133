/*
 * Decides where every part of the file goes and writes the parts in that order. The constructor
 * numbers the records by priority group and creates the header and cross-reference table. When the
 * writer encrypts, it lets each record read its children. It then builds the information
 * dictionary, computes file offsets and places the trailer. Offsets and writeTo follow one order:
 * header, information dictionary, records from typeOneEnd to typeTwoEnd, cross-reference table,
 * records from typeTwoEnd on, records before typeOneEnd, then the trailer.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

class DocumentLayout 
{
	private CrossReferenceTable crossRef;
	private DocumentHeader header;
	private PdfWriter encrypter;
	private Trailer trailer;
	private int headerIndex;
	private DocumentInfo info;
	private int typeTwoEnd;
	private int headerSpan;
	private int tailCount;
	private int typeOneEnd;
	private ObjectRecord[] objects;
	private int trailerOffset = 0;
	private int crossRefOffset = 0;
	
	DocumentLayout(PdfWriter parentWriter, ObjectRecord[] objs)
	{
		encrypter = parentWriter;
		objects = objs;
		// This must come first, because it creates the header and the cross-reference table, and
		// both the table and DocumentInfo read the header's number.
		assignIndexes();
		if(parentWriter.getEncrypter() != null)
		{
			applyEncrypter(encrypter);
		}
		info = new DocumentInfo(this);
		computeOffsets();
		crossRef.setStart(objects[headerIndex].getMark());
		layoutTrailer();
	}
	private void computeOffsets()
	{
		boolean isStrictMode = ObjectRecord.strictMode;
		// The first offset falls after the version line and the binary comment line that the
		// header writes.
		int offset = header.getSize() +  header.getPadding();
		info.setStart(offset);
		offset += info.getSize();
		int i = typeOneEnd;
		if(isStrictMode || i < typeTwoEnd)
		{
			do
			{
				objects[i].setMark(offset);
				offset += objects[i].computeSize();
			}
			while(++i < typeTwoEnd);
		}
		
		// The table's own offset is where the records before it end.
		crossRef.setOffset(offset);
		
		i = typeTwoEnd;
		if(isStrictMode || i < objects.length)
		{
			do
			{
				objects[i].setMark(offset);
				offset += objects[i].computeSize();
			}
			while(objects.length > ++i);
		}
		
		crossRefOffset = offset;
		int j = 0;
		if(isStrictMode || j < typeOneEnd)
		{
			do
			{
				objects[j].setMark(offset);
				offset += objects[j].computeSize();
			}
			while(typeOneEnd > ++j);

		}
	}
	private void applyEncrypter(PdfWriter encrypter)
	{
		int count = objects.length;
		int i=0;
		if(! ObjectRecord.strictMode && i >= count)
		
			return;
		
		do{
			objects[i].readChildren(encrypter);
		}
		while(objects.length > ++i);

	}
	private void layoutTrailer()
	{
		int i;
		// Restarts after the cross-reference table and its trailer text. It marks the records
		// written after the table again, replacing the marks computeOffsets gave them.
		int headerSize = crossRef.getSize() +  crossRef.getPadding();
		int offset = headerSize;
		int typeEnd = typeTwoEnd;
		int count = objects.length;
		boolean isStrictMode = ObjectRecord.strictMode;
		if((typeEnd < count) || isStrictMode)
		{
			i = typeTwoEnd;
			do{
				objects[i].setMark(offset);
				offset += objects[i].computeSize();
			}
			while(objects.length > ++i);
			
		}
		
		// At this point crossRefOffset is where the records before typeOneEnd begin.
		crossRefOffset = offset;
	    i = 0;
		if(i < typeOneEnd || isStrictMode)
			do
			{
				objects[i].setMark(offset);
				offset += objects[i].computeSize();
			}
			while(typeOneEnd > ++i);

		
		trailer = new Trailer(this);
		trailer.setOffset(offset);
		// trailerOffset is the offset just past the trailer.
		trailerOffset = offset + trailer.getSize();
	}
	// Numbers the objects group by group, the groups being split by priority thresholds.
	private void assignIndexes()
	{
		boolean isStrictMode = ObjectRecord.strictMode;
		// Numbering starts at 1 because the cross-reference table keeps entry 0 as its free entry.
		int number = 1;
		int i = 0;
		if(isStrictMode || objects[i].getPriority() < 2147483544)
		{
			do
			{
				objects[i].readFrom(encrypter, number);
				i++;
				number++;
			}
			while(objects[i].getPriority() < 2147483544);
		}
		
		headerIndex = i;
		if(isStrictMode || objects[i].getPriority() < 2147483645)
		{
			do
			{
				objects[i].readFrom(encrypter, number);
				i++;
				number++;
			}
			while(objects[i].getPriority() < 2147483645);
		}
		headerSpan = i - headerIndex;
		if(isStrictMode || objects[i].getPriority() < 2147483646)
		{
			do
			{
				objects[i].readFrom(encrypter, number);
				i++;
				number++;
			}
			while(objects[i].getPriority() < 2147483646);
		}
		
		typeOneEnd = i;
		// The value of number is skipped for the records and given to the header, and the
		// information dictionary uses it as its object number. For example, with five records and
		// typeOneEnd 3, the records get 1, 2, 3, 5 and 6, the information dictionary gets 4, and
		// the table is sized 7.
		int tailNumber = number + 1;
		if(isStrictMode || objects[i].getPriority() < Integer.MAX_VALUE)
		{
			do
			{
				objects[i].readFrom(encrypter, tailNumber);
				i++;
				tailNumber++;
			}
			while(objects[i].getPriority() < Integer.MAX_VALUE);
		}
		typeTwoEnd = i;
		// tailCount counts the records from typeTwoEnd on, which is the range of the last loop.
		tailCount = objects.length - i;
		if(isStrictMode || i < objects.length)
		{
			do
			{
				objects[i].readFrom(encrypter, tailNumber);
				i++;
				tailNumber++;
			}
			while(i < objects.length);
		}
		header = new DocumentHeader(this, number);
		// tailNumber is now one past the highest number given, which is the entry count the table
		// needs.
		crossRef = new CrossReferenceTable(this, tailNumber);
	}
	ObjectRecord getObject(int offset)
	{
		return objects[offset];
	}
	void writeTo(OutputStream output)
	{
		boolean isStrictMode = ObjectRecord.strictMode;
		header.writeTo(output);
		info.writeTo(output);
		int i = typeOneEnd;
		
		if(isStrictMode || i < typeTwoEnd) 
		{
			do {
				objects[i].writeTo(output);
			}
			while(++i < typeTwoEnd);
			
		}
		
		crossRef.writeTo(output);
		
		i = typeTwoEnd;
		if(isStrictMode || i < objects.length)
		{
			do{
				objects[i].writeTo(output);
			}
			while (objects.length > ++i);
		}
		
		 i = 0;
		 if(isStrictMode || i < typeOneEnd)
		 {
			 do{
				 objects[i].writeTo(output);
			 }
			 while(typeOneEnd > ++i);
		 }
		 
		 trailer.writeTo(output);
	}
	DocumentHeader getHeader()
	{
		return header;
	}
	CrossReferenceTable getCrossRef()
	{
		return crossRef;
	}
	Trailer getTrailer()
	{
		return trailer;
	}
	DocumentInfo getInfo()
	{
		return info;
	}
	PdfWriter getEncrypter()
	{
		return encrypter;
	}
	int getTypeTwoEnd()
	{
		return typeTwoEnd;
	}
	int getTailCount()
	{
		return tailCount;
	}
	int getHeaderIndex()
	{
		return headerIndex;
	}
	int getHeaderSpan()
	{
		return headerSpan;
	}
	int getTypeOneEnd()
	{
		return typeOneEnd;
	}
	int getObjectCount()
	{
		return objects.length;
	}
	int getTrailerOffset()
	{
		return trailerOffset;
	}
	int getCrossRefOffset()
	{
		return crossRefOffset;
	}
	
}
