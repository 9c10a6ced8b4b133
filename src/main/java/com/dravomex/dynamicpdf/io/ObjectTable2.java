/*
 * Keeps two growable arrays: all added entries in insertion order, and a second array holding only
 * the PdfReference entries passed to add(PdfReference). Measuring, serialising and encrypter
 * assignment walk the first array. The priority update, write, release and counting passes walk
 * the records of the second. Each loop runs its body once before checking its count when
 * ObjectRecord.strictMode is set, so in that mode the relevant array must already hold at least
 * one entry.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

class ObjectTable2 
{
	/**
	 * Starts with room for one entry and triples capacity when full, e.g. 1 becomes 3, then 9.
	 */
	private PdfItem[] items = new PdfItem[1];
	private int itemCount = 0;
	/**
	 * Created on the first add(PdfReference) with capacity 3; it stays null until then.
	 */
	private PdfReference[] objects = null;
	private int objectCount = 0;
	
	/**
	 * Sums each item's reported length.
	 */
	int getTotalLength()
	{
		int count = itemCount;
		int sum = 0;
		int i = 0;
		if(ObjectRecord.strictMode || count > i)		
		{
			do
			{
				sum += items[i].getLength();
			}
			while(count > ++i);
		}
		return sum;
	}
	/**
	 * Passes the generation to updatePriority on each reference record.
	 */
	void setGeneration(int generation)
	{
		int count = objectCount;
		int i = 0;
		if(ObjectRecord.strictMode || count > i)		
		{
			do
			{
				objects[i].getRecord().updatePriority(generation);
			}
			while(count > ++i);
		}
	}
	void applyVisitor(ObjectSink visitor)
	{
		int count = objectCount;
		int i = 0;
		if(ObjectRecord.strictMode || count > i)		
		{
			do
			{
				objects[i].getRecord().writeFlat(visitor);
			}
			while(count > ++i);
		}
	}
	void applyVisitor(ObjectSink visitor, int offset, ObjectOffsets offsets)
	{
		int count = objectCount;
		int i = 0;
		if(ObjectRecord.strictMode || count > i)		
		{
			do
			{
				objects[i].getRecord().writeWithOffsets(visitor, offset, offsets);
			}
			while(count > ++i);
		}
	}
	void add(PdfItem item)
	{
		int length = items.length;
		if(itemCount == length)
		{
			PdfItem[] mem = new PdfItem[itemCount * 3];
			System.arraycopy(items, 0, mem, 0, length);
			items = mem;
		}
		items[itemCount++] = item;
	}
	void add(PdfReference obj)
	{
		int length = items.length;
		if(itemCount == length)
		{
			PdfItem[] table = items;
			PdfItem[] mem = new PdfItem[itemCount * 3];
			System.arraycopy(table, 0, mem, 0, length);
			items =  mem;
		}
		// On the first reference outside strict mode, the entry is stored right away. In strict
		// mode it falls through to the shared append path below.
		if(objects ==null)
		{
			objects = new PdfReference[3];
			if(!ObjectRecord.strictMode)
			{
				items[itemCount++] = obj;
				objects[objectCount++] = obj;
				return;
			}
		}
		length = objects.length;
		if(objectCount == length)
		{
			int count = length * 3;
			PdfReference[] table = objects;
			PdfReference[] mem = new PdfReference[count];
			System.arraycopy(table, 0, mem, 0, length);
			objects = mem;
		}
		// A reference goes into both arrays, so it is written with the items and also reached by
		// the record passes.
		items[itemCount] = obj;
		++itemCount;
		objects[objectCount] = obj;
		++objectCount;
	}
	/**
	 * Hands the writer and id to each item implementing Encryptable; other items are skipped.
	 */
	void setEncrypter2(PdfWriter encrypter, int id)
	{
		Encryptable encItem;
		PdfItem[] table;
		int count = itemCount;
		int i = 0;
		if(ObjectRecord.strictMode || (i < count))
		{
			do 
			{
				table = items;
				if(table[i] instanceof Encryptable)
				{
					encItem = (Encryptable)table[i];
					encItem.setEncrypter(encrypter, id);
				}
			}
			while(count > ++i);
		}
	}
	void writeTo(OutputStream out)
	{
		int count = itemCount;
		int i = 0;
		if(ObjectRecord.strictMode || ((i < count)))
		{
			do 
			{
				items[i].writeTo(out);
			}
			while(count > ++i);
		}
	}
	/**
	 * Calls release on each reference record.
	 */
	void finish()
	{
		int i = 0;
		int count = objectCount;
		if(ObjectRecord.strictMode || ((i < count)))
		{
			do 
			{
				objects[i].getRecord().release();
			}
			while(count > ++i);
		}
	}
	/**
	 * Unlike add(PdfReference), this stores the reference only as an item, so the record passes
	 * never see it.
	 */
	void addReference(PdfReference _ref)
	{
		int length = items.length;
		if(itemCount == length)
		{
			PdfItem[] mem = new PdfItem[itemCount * 3];
			System.arraycopy(items, 0, mem, 0, length);
			items = mem;
		}
		items[itemCount++] = _ref;
	}
	/**
	 * Starts the total at 1 and adds countReferences only for records whose priority is below
	 * 2147483544. With no references the result is 1.
	 */
	int countEntries()
	{
		if(objectCount != 0)
		{
			int total = 1;
			int i = 0;
			int count = objectCount;
			if(ObjectRecord.strictMode || (i < count))
			{
				do
				{
					if(objects[i].getRecord().getPriority() < 2147483544)
					total += objects[i].getRecord().countReferences();
				}
				while(objectCount > ++i);
			}
			return total;
		}
		return 1;
	}
	/**
	 * Sums countStreamReferences over the reference records and returns 0 when there are none.
	 */
	int getDataLength()
	{
		int countLength = objectCount;
		int total;
		int i;
		boolean isStrictMode = ObjectRecord.strictMode;
		if(countLength == 0)
		{
			total = 0;
			return total;
		}
		i = 0;
		total = 0;
		if((isStrictMode) || i< objectCount)
		{
		
				do
				{
					total += objects[i].getRecord().countStreamReferences();
				}
				while((++i) < objectCount);
		}
		return total;
	}
	/**
	 * Starts at 1 and adds collectSubtree only for records whose priority is at least
	 * Integer.MAX_VALUE, which for an int means exactly that value. With no references it returns
	 * 1.
	 */
	int getDeferredCount()
	{
		int total;
		boolean isSet;
		int i;
		int objCount = objectCount;
		if(objCount != 0)
		{
			total = 1;
			isSet = ObjectRecord.strictMode;
			i = 0;
			if(isSet || (i< objectCount))
			{
				do
				{
				
					if(objects[i].getRecord().getPriority() >= Integer.MAX_VALUE)
					{ //2147483647
						total += objects[i].getRecord().collectSubtree();
					}
				}
				while (++i < objectCount);
			}
		return total;
		}
		
		return 1;
		
	}

}
