/*
 * Serializable base pairing a public tag string with an arbitrary payload object.
 */
package com.torbevia.data;

import java.io.Serializable;

public class TaggedObject implements Serializable
{
	/**
	 * UID
	 */
	private static final long	serialVersionUID	= -3684055634631137648L;
	
	public String tag = "";
	
	public Object object = null;
}
