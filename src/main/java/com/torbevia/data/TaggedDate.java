/*
 * Pairs a Date with a tag; the tag-only constructor stamps the current time.
 */
package com.torbevia.data;

import java.util.Calendar;
import java.util.Date;

public class TaggedDate extends TaggedObject
{
	public Date value;
	
	public TaggedDate(String tag)
	{
		value = Calendar.getInstance().getTime();
		this.tag = tag;
	}
	
	public TaggedDate(Date value, String tag)
	{
		this.value = value;
		this.tag = tag;
	}
}
