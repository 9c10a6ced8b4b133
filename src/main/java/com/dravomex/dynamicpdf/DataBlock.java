/*
 * Serializes a named data block into one sequence-wrapped byte array. In order, it holds the
 * encoded object id 1, a CertificateEntry encoding of the name and data, an optional version and
 * an optional compression flag. The accessors return the constructor values.
 */
package com.dravomex.dynamicpdf;

class DataBlock
{
	private String name;
	private byte[] data;
	private boolean compressed;
	private int version;
	
	DataBlock(String name, byte[] data)
	{
		this(name, data, false);
	}
	
	DataBlock(String name, byte[] data, boolean compressed)
	{
		this(name, data, compressed, -1);
	}

	DataBlock(String name, byte[] data, boolean compressed, int version)
	{
		this.name = name;
		this.data = data;
		this.compressed = compressed;
		this.version = version;
	}
	
	byte[] build()
	{
		byte[] versionBytes = null;

		IntegerEncoder u = new IntegerEncoder();
		byte[] objIdBytes    = u.encode(1);
		byte[] compTypeBytes = null;
		
		// Add compression flag
		if (compressed)
		{
			BooleanEncoder c = new BooleanEncoder();
			compTypeBytes = c.encode(compressed);
		}

		CertificateEntry ce = new CertificateEntry(name, data);
		byte[] entry = ce.encodeBytes();
		
		int additional = entry.length;
		// A version of zero or below, including the default -1, is left out of the encoding.
		if (version > 0)
			versionBytes = new IntegerEncoder().encode(version);
		
		if (versionBytes != null)
			additional += versionBytes.length;
		
		if (compTypeBytes != null)
			additional += compTypeBytes.length;

		// Sized exactly for the parts chosen above, so the copies below fill it with no gap; a
		// part added to the copy order must also be added to this sum.
		byte[] unencryptedBlock = new byte[objIdBytes.length + additional];

		int index = 0;
		
		//Write object id
		System.arraycopy(objIdBytes, 0, unencryptedBlock, index, objIdBytes.length);
		index += objIdBytes.length;
		
		//Write data block
		System.arraycopy(entry, 0, unencryptedBlock, index, entry.length);
		
		index += entry.length;
		
		// Write version
		if (versionBytes != null)
		{
			System.arraycopy(versionBytes, 0, unencryptedBlock, index, versionBytes.length);
			index += versionBytes.length;
		}

		if (compTypeBytes != null)
		{
			//Write compression
			System.arraycopy(compTypeBytes, 0, unencryptedBlock, index, compTypeBytes.length);
			index += compTypeBytes.length;
		}
		
		return SequenceEncoder.encode(unencryptedBlock);
	}

	int getVersion()
	{
		return version;
	}

	byte[] getData()
	{
		return data;
	}
	
	String getName()
	{
		return name;
	}
}
