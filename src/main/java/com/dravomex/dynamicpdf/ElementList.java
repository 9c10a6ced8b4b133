package com.dravomex.dynamicpdf;

/**
 * A growable list of elements addressed by position.
 */
public class ElementList 
{
	private ElementListItem[] items;
	private int size = 0;

	/** 
	 * Creates a new instance of ElementList
	 */
	public ElementList()
	{
		items = new ElementListItem[1];
	}
	
	/** 
	 * Creates a new instance of ElementList
	 * 
	 * @param capacity the capacity of the ElementList
	 */
	public ElementList(int capacity)
	{
		items = new ElementListItem[capacity];
	}

	/**
	 * Gets the number of objects contained in the specified ElementList
	 */
	public int size()
	{
		return size;
	}
	
	/**
	 * Gets the element at the specified position within the list.
	 */
	public ElementListItem get(int position)
	{
		return items[position];
	}
	
	/**
	 * Sets the element at the specified position within the list.
	 */
	public void set(ElementListItem element, int position)
	{
		if (size == items.length)
		{
			ElementListItem[] temp = items;
			items = new ElementListItem[size * 2];
			System.arraycopy(temp, 0, items, 0, temp.length);
		}
		if (items.length > position)
		{
			items[position] = element;
		}
		else
		{
			ElementListItem[] temp = items;
			items = new ElementListItem[position + 1];
			System.arraycopy(temp, 0, items, 0, temp.length);
			items[position] = element;
		}
		size++;
	}

	int capacity()
	{
		return items.length;
	}
}
