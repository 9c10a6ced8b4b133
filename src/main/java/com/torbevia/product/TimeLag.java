package com.torbevia.product;

import java.util.Date;

/**
 * Décalage horaire (passage été/hiver): the date it applies from and the lag in minutes (+60 or -60),
 * sent to the device as one byte. The date defaults to the time of construction, never null.
 */
public class TimeLag
{
	private Date dateTime = new Date();
	private int lag = 0;

	public Date getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(Date dateTime)
	{
		this.dateTime = dateTime;
	}

	public int getLag()
	{
		return lag;
	}

	public void setLag(int lag)
	{
		this.lag = lag;
	}
}
