package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/**
 * Represents an (ordered) list.
 */

public class OrderedSubList extends SubList implements com.dravomex.dynamicpdf.pageelements.IListProperties 
{

	
	/**
	 * The item list gets a back reference to this sublist, so bullet settings changed later still
	 * apply when drawing.
	 */
	OrderedSubList(float width, float height, Font font, float fontSize, NumberingStyle bulletType,boolean sublistFlag)
	{
		super(width, height, font, fontSize, sublistFlag);
		this.setBulletType(bulletType);
		super.setListItems(new OrderedListItemList(this));
	} 
	
	void  setBulletType(NumberingStyle value)
	{
		this.bulletType=value;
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
		return this.bulletPrefix;
	}

	/**
	 * Gets the ordered list's bullet suffix.
	 * @return The ordered list's bullet suffix.
	 */

	public String getBulletSuffix()
	{
		return this.bulletSuffix;
	}

	/**
	 * Gets the ordered list's bullet (numbering) style
	 * @return The ordered list's bullet (numbering) style.
	 */

	public NumberingStyle getBulletType()
	{
		return this.bulletType;
	}

	public void setBulletPrefix(String value)
	{
		this.bulletPrefix=value;
	}

	public void setBulletSuffix(String value)
	{
		this.bulletSuffix=value;
	}
	
	/**
	 * Bullet text is prefix + number + suffix, so by default it is the number followed by a period
	 * with nothing before it.
	 */
	private NumberingStyle bulletType= NumberingStyle.NUMERIC;
	private String bulletSuffix=".";
	private String bulletPrefix="";
}
