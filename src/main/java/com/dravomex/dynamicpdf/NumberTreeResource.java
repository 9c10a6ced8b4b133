/*
 * Writes a number tree as one object whose dictionary holds a single key with an array of
 * alternating slot numbers and values. Each slot with entries becomes its index followed by either
 * one reference or an array of references. The object numbers come from the tree's map.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class NumberTreeResource extends Resource
{
	private static byte[] numberTreeKey = {(byte)0x4e, (byte)0x75, (byte)0x6d, (byte)0x73};
	private NumberTree tree;

	public NumberTreeResource(NumberTree tree)
	{
		this.tree = tree;
	}
	
	@Override
	public void draw (DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		
		writer.writeName(numberTreeKey);

		writer.writeArrayOpen();
		ElementList list = tree.getElements();
		for(int i = 0; i < list.capacity(); i++)
		{
			// Slots are skipped when empty, when their entry count is zero, or when a single-entry
			// slot has no first entry, so no index is written without a value.
			if (list.get(i) == null)
				continue;
			int count = list.get(i).getEntries().getCount();
			if (count == 0)
				continue;
			
			// A single entry is written as a reference, several as an array
			if (list.get(i).isSingle() && tree.getEntry(i, 0) == null)
				continue;
			writer.writeNumber(i);
			if (list.get(i).isSingle())
			{
				if (tree.getEntry(i, 0) == null)
					continue;
				writer.writeReferenceShallow(Integer.parseInt(tree.getObjectNumbers().get(tree.getEntry(i, 0)).toString()));
			}
			else
			{
				writer.writeArrayOpen();
								
				for( int j = 0; j < count; j++)
				{
					if (tree.getEntry(i, j) != null)
					{
						writer.writeReferenceShallow(Integer.parseInt(tree.getObjectNumbers().get(tree.getEntry(i, j)).toString()));
					}
					else
						writer.writeNull();
				}
				writer.writeArrayClose();
			}
		}
			
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
