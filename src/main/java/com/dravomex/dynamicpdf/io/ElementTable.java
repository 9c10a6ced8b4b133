/*
 * Collects table entries built from EntrySource items, lays them out, and writes them as a
 * bit-packed table. Callers fill every slot with add, then call layout, then write. layout runs a
 * forward pass that records the lowest and highest start and the largest extent, then a backward
 * pass that records the end range. write stores each base value and bit width in a header, then
 * packs one column per property, each value offset from its base and padded to a byte boundary.
 */
package com.dravomex.dynamicpdf.io;

class ElementTable
{
	private TableEntry[] items;

	/**
	 * Minima start at Integer.MAX_VALUE so the first entry checked always replaces them; maxima
	 * start at 0 and change only when a value exceeds 0.
	 */
	private int minStart = Integer.MAX_VALUE;
	private int maxStart = 0;

	private int maxExtent = 0;

	private int minEnd = Integer.MAX_VALUE;
	private int maxEnd = 0;

	private int count = 0;

	/**
	 * The array is sized once and add fills it in order. The layout and write loops walk its full
	 * length, so every slot must be filled before they run.
	 */
	ElementTable(int count)
	{
		items = new TableEntry[count];
	}

	/**
	 * Walks from the last entry to the first. Each entry is laid out against endIndex, which then
	 * becomes that entry's source position, so every entry is bounded by the position of the entry
	 * after it.
	 */
	private void layoutReverse(int endIndex)
	{
	   
	   int index = items.length - 1;
	   if(EntrySource.strictMode || index >= 0)
	   do
	   {
	      items[index].layoutBackward(endIndex);
	      endIndex = items[index].getSource().getPosition();
	      
	      if(items[index].getEnd() < minEnd)
	      {
		     minEnd = items[index].getEnd();
	      }
	      
	      if (items[index].getEnd() > maxEnd)
	      {
	    	  maxEnd = items[index].getEnd();
	      }
	   }
	   while (--index >= 0);
	}
	
	/**
	 * The first entry uses layoutFirst and counts toward the start range but not toward maxExtent.
	 * Each later entry uses layoutNext and counts toward both.
	 */
	private void layoutForward()
	{
		items[0].layoutFirst();

		if (items[0].getStart() < minStart)
		{
			minStart = items[0].getStart();
		}

		if (items[0].getStart() > maxStart)
		{
			maxStart = items[0].getStart();
		}
		         
  	    int index = 1;
  	    if(EntrySource.strictMode || index < items.length)
  	    do
  	    {
 		   items[index].layoutNext();

 		   if (items[index].getStart() < minStart)
 		   {
 			   minStart = items[index].getStart();
 		   }

 		   if (items[index].getStart() > maxStart)
 		   {
 			   maxStart = items[index].getStart();
 		   }

 		   if (items[index].getExtent() > maxExtent)
 		   {
 			  maxExtent = items[index].getExtent();
 		   }
  	    }
  	    while(++index < items.length);
	}

	TableEntry first()
	{
		return items[0];
	}

	public void setMinStart(int minStart)
	{
		this.minStart = minStart;
	}

	void write(BitWriter writer, SharedTable shared)
	{
         
    	// Widths come from the ranges gathered during layout, so layout must run before write.
    	int startWidth = writer.bitsForRange(minStart, maxStart);
	    int endWidth = writer.bitsForRange(minEnd, maxEnd);
		int extentWidth = writer.bitsFor(maxExtent);
		int sharedWidth = writer.bitsFor(shared.getCount());

	   writer.writeInt(minStart);

	   writer.writeInt(items[0].getSource().getPosition());
	   writer.writeShort(startWidth);

	   writer.writeInt(minEnd);
	   writer.writeShort(endWidth);

	   writer.writeNumber(10);
	   writer.writeShort(endWidth);

	   writer.writeShort(extentWidth);
	   writer.writeShort(sharedWidth);

	   writer.writeShort(2);
	   writer.writeShort(1);

	   // Starts are written as offsets from minStart: with minStart 100, an entry starting at 115
	   // is packed as 15 in startWidth bits.
	   int index = 0;
	   if(EntrySource.strictMode || index < items.length)
	   do
	   {
		  writer.writeBits(items[index].getStart() - minStart, startWidth);        
	   }
	   while(++index < items.length);
	   writer.flushBits();

	   index = 0;
	   if(EntrySource.strictMode || index < items.length)
	   do
	   {
		  writer.writeBits(items[index].getEnd() - minEnd, endWidth);
	   } 
	   while(++index < items.length);
	   writer.flushBits();

	   index = 0;
	   if(EntrySource.strictMode || index < items.length)
	   do
	   {
		  writer.writeBits(items[index].getExtent(), extentWidth);
	   }
	   while(++index < items.length);
	   writer.flushBits();

	   // Shared references and details are written only for entries after the first.
	   index = 1;
	   if(EntrySource.strictMode || index < items.length)
	   do
	   {
		  items[index].writeShared(writer, sharedWidth, shared);        
	   }
	   while(++index < items.length);
	   writer.flushBits();

	   index = 1;
	   if(EntrySource.strictMode || index < items.length)
	   do
	   {
		  items[index].writeDetails(writer);
	   }
	   while(++index < items.length);
	   writer.flushBits();

	   index = 0;
	   if(EntrySource.strictMode || index < items.length)
	   do
	   {
	      writer.writeBits(items[index].getEnd() - minEnd, endWidth);
	   }
	   while(++index < items.length);
	   writer.flushBits();
	}

	void add(EntrySource item)
	{
		// A call beyond the capacity given to the constructor throws
		// ArrayIndexOutOfBoundsException.
		items[this.count++] = new TableEntry(item);
	}

	public int getMinStart()
	{
		return minStart;
	}

	public void setMaxStart(int maxStart)
	{
		this.maxStart = maxStart;
	}

	/**
	 * write subtracts minStart from every start, so a value set above any entry's start gives a
	 * negative offset.
	 */
	public int getMaxStart()
	{
		return maxStart;
	}

	/**
	 * maxZ is the end position the backward pass gives the last entry.
	 */
	void layout(int maxZ)
	{
		layoutForward();
		layoutReverse(maxZ);
	}

	/**
	 * The first entry gets setFirstLevel. Later entries get consecutive levels counting up from
	 * Integer.MIN_VALUE, so the second gets MIN_VALUE and the third MIN_VALUE + 1.
	 */
	void assignLevels()
	{      
	   items[0].setFirstLevel();

	   int level = Integer.MIN_VALUE;

	   int i = 1;
	   if(EntrySource.strictMode || i < items.length)
	   do
	   {
	      items[i].setLevel(level++);
	   }
	   while(++i < items.length);
	}
}
