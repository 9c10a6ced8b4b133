/*
 * Holds a device's identity as a serializable value: name, serial, firmware version, build and
 * class strings, plus a connection flag. DecodeTrameBluetooth fills class, serial, version and
 * build from a received byte frame, and the Bluetooth device handle sits alongside without being
 * serialized.
 */
package com.torbevia.data;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * Objet type Produit
 */
public class Product implements Serializable
{
	/**
	 * UID
	 */
	private static final long	serialVersionUID	= -4048908574367505364L;
	
	private String				productName			= "";
	private String				productSerial		= "";
	private String				productVersion		= "";
	private String				productBuild		= "";
	private String				productClasse		= "";
	private boolean				connected			= false;
	
	/**
	 * Transient, so it comes back null after deserialization and has to be set again.
	 */
	public transient BluetoothDevice	bleDevice	= null;
	
	public Product()
	{
	}
	
	public Product(String name, String serial)
	{
		productName = name;
		productSerial = serial;
	}
	
	public String getProductName()
	{
		return productName;
	}
	
	public void setProductName(String productName)
	{
		this.productName = productName;
	}
	
	public String getProductVersion()
	{
		return productVersion;
	}
	
	public void setProductVersion(String productVersion)
	{
		this.productVersion = productVersion;
	}
	
	public String getProductBuild()
	{
		return productBuild;
	}
	
	public void setProductBuild(String productBuild)
	{
		this.productBuild = productBuild;
	}
	
	public String getProductClasse()
	{
		String reponse = "";
		try
		{
			reponse = productClasse;
		}
		catch( Exception e )
		{
			reponse = "";
		}
		return reponse;
	}
	
	public void setProductClasse(String productClasse)
	{
		this.productClasse = productClasse;
	}
	
	public String getProductSerial()
	{
		return productSerial;
	}
	
	public void setProductSerial(String productSerial)
	{
		this.productSerial = productSerial;
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}
	
	public String getNameAndSerial()
	{
		return productName + " - " + productSerial;
	}
	
	/**
	 * Returns false and leaves every field untouched for null or empty data; otherwise it sets
	 * four fields and returns true.
	 */
	public boolean DecodeTrameBluetooth(byte[] data)
	{
		if( data == null )
		{
			return false;
		}
		if( data.length == 0 )
		{
			return false;
		}
		
		// Class is the integer read at offset 0 over two bytes, zero-padded to three digits, so 45
		// gives "045"; 300, 200 and 100 are then rewritten to 310, 210 and 110.
		setProductClasse(String.format("%03d", Helpers.CalculIntInTrame(data, 0, 2)));
		
		if( Helpers.CalculIntInTrame(data, 0, 2) == 300 )
		{
			setProductClasse("310");
		}
		
		if( Helpers.CalculIntInTrame(data, 0, 2) == 200 )
		{
			setProductClasse("210");
		}
		
		if( Helpers.CalculIntInTrame(data, 0, 2) == 100 )
		{
			setProductClasse("110");
		}
		
		setProductSerial(Helpers.CalculNewNumSerieInTrame(data, 2));
		// Version uses two decimals in the default locale, so the separator may be a comma; build
		// is padded to four digits, so 7 gives "0007".
		setProductVersion(String.format("%1.2f", Helpers.CalculFloatInTrame(data, 10)));
		setProductBuild(String.format("%04d", Helpers.CalculIntInTrame(data, 14, 2)));
		
		return true;
	}
}
