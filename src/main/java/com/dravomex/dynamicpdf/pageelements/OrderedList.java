package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectCursor;

/**
 * Represents an ordered (numbered) list.
 */
public class OrderedList extends List
{
	/**
	 * Public Constructors
	 */

	
	/**
	 * Constructs an OrderedList. 
	 * @param x The x coordinate of the OrderedList. 
	 * @param y The y coordinate of the OrderedList. 
	 * @param width The width of the OrderedList. 
	 * @param height The height of the OrderedList. 
	 */

	public OrderedList(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		// The field initializers have run by this point, since they run right after super()
		// returns, so numberingStyle is NUMERIC and sublistFlag is false here.
		subList =  new OrderedSubList(width, height, Font.getHelvetica(), 12, numberingStyle, sublistFlag);
		super.setSubList(subList);
	}

	/**
	 * Constructs an OrderedList. 
	 * @param x The x coordinate of the OrderedList. 
	 * @param y The y coordinate of the OrderedList. 
	 * @param width The width of the OrderedList. 
	 * @param height The height of the OrderedList. 
	 * @param font The OrderedList's font. 
	 * @param fontSize The OrderedList's font size. 
	 */

	public OrderedList(float x, float y, float width, float height, Font font, float fontSize)
	{
		super(x, y, width, height);
		// As in the first constructor, the numbering style is always the NUMERIC field default on
		// this path.
		subList =  new OrderedSubList(width, height, font, fontSize, numberingStyle, sublistFlag);
		super.setSubList(subList);
	}

	/**
	 * Constructs an OrderedList. 
	 * @param x The x coordinate of the OrderedList. 
	 * @param y The y coordinate of the OrderedList. 
	 * @param width The width of the OrderedList. 
	 * @param height The height of the OrderedList. 
	 * @param font The OrderedList's font. 
	 * @param fontSize The OrderedList's font size. 
	 * @param numberingStyle The OrderedList's numbering style. 
	 */

	public OrderedList(float x, float y, float width, float height, Font font, float fontSize, NumberingStyle numberingStyle)
	{
		super(x, y, width, height);		
		// On the next line the parameter shadows the field, so the sublist is built from the
		// argument itself.
		this.numberingStyle = numberingStyle;
		subList =  new OrderedSubList(width, height, font, fontSize, numberingStyle, sublistFlag);
		super.setSubList(subList);
	}
	
	/**
	 * Builds an overflow list that shares the sublist of the list it came from, so bullet prefix,
	 * suffix and style changes show on both. text is the cursor where drawing resumes.
	 */
	OrderedList(float x, float y, float width, float height, ObjectCursor text, OrderedSubList subList)
	{
		super(x, y, width, height);
		this.subList=subList;
		super.setSubList(subList);
		this.text = text; 
		super.setTextCursor(text); 
	}

	
	/**
	 * Public Properties
	 */

	/**
	 * Gets the ordered list's bullet prefix.
	 * @return The ordered list's bullet prefix.
	 */

	public String getBulletPrefix()
	{
		return this.subList.getBulletPrefix();
	}

	/**
	 * Gets the ordered list's bullet suffix.
	 * @return The ordered list's bullet suffix.
	 */

	public String getBulletSuffix()
	{
		return this.subList.getBulletSuffix();
	}

	/**
	 * Gets the ordered list's bullet (numbering) style
	 * @return The ordered list's bullet (numbering) style.
	 */
	

	
	public NumberingStyle getBulletType()
	{
		return this.subList.getBulletType();
	}

	/**
	 * Constructs an OrderedList overflow.
	 * @return A new OrderedList with the location and dimensions of this
	 * OrderedList. Returns null if no overflow exists.
	 */
	
	public OrderedList getOverFlowList()
	{
		return this.getOverFlowList(super.getX(),super.getY());
	}

	/**
	 * Gets the overflow of the list. 
	 * @param x The x coordinate of the overflow OrderedList. 
	 * @param y The y coordinate of the overflow OrderedList. 
	 * @return A new OrderedList with the specified location and the dimensions of this
	 * OrderedList. Returns null if no overflow exists.
	 */


	public OrderedList getOverFlowList(float x, float y)
	{
		// An overflow can only exist when the first item has at least one line. An empty list
		// returns null.
		if(this.subList.getListItems().size() > 0 && this.subList.getListItems().getItem(0).getLineCount() >= 1)
		{		
			overflowText= new ObjectCursor();
			// The available height must be set before splitting so the split measures against this
			// list's height.
			this.subList.setAvailableHeight(getHeight());
			this.subList.splitOverflow(this.text,this.overflowText,getHeight());
			// The cursor made above is replaced by the one the sublist holds after the split.
			this.overflowText = this.subList.getOverflowCursor();
			// Both cursors are rewound so the next reader starts at the front. text stays null
			// unless this list is itself an overflow.
			if (this.text!=null)
				this.text.reset(); 
			this.overflowText.reset();
			// An empty overflow cursor means every item fit, so there is nothing to continue.
			if (this.overflowText.length()>=1)
				return new OrderedList(x, y, getWidth(), getHeight(), this.overflowText, subList);
			else
				return null;
		}
		else
			return null;
	}

	/**
	 * Gets the ordered list's required height. 
	 * @return The ordered list's required height
	 */
	
	public float getRequiredHeight()
	{
		// The result is padded by 0.001 above the measured height. The cursor is rewound
		// afterwards so a later draw starts from the beginning.
		float requiredHeight= this.subList.getRequiredHeight(this.text)+0.001F;
		if (this.text!=null)
			this.text.reset();
		return requiredHeight;
	}

	/**
	 * sets the ordered list's bullet prefix.
	 * @param value The ordered list's bullet prefix.
	 */

	public void setBulletPrefix(String value)
	{
		this.subList.setBulletPrefix(value);
	}

	/**
	 * sets the ordered list's bullet suffix.
	 * @param value The ordered list's bullet suffix.
	 */

	public void setBulletSuffix(String value)
	{
		this.subList.setBulletSuffix(value);
	}
	
	
	/**
	 * Private Fields
	 */

	
	private NumberingStyle numberingStyle = NumberingStyle.NUMERIC;

	
	private OrderedSubList subList;
	private boolean sublistFlag = false;
	private ObjectCursor overflowText = null;
	private ObjectCursor text = null;

}
