/*
 * Adds a string value and an end flag, which stays true unless the three-argument constructor says
 * otherwise.
 */
package com.torbevia.data;

public class TaggedString extends TaggedObject
{
	public TaggedString(String value, String tag)
	{
		this.value = value;
		this.tag = tag;
	}
	
	public String value;
	public boolean end = true;
	
	public TaggedString(String value, String tag, boolean end)
	{
		this.value = value;
		this.tag = tag;
		this.end = end;
	}
}
