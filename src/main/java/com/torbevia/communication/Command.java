/*
 * Maps each device protocol message to its one-byte code, which is the first byte of every request
 * and is matched against the first byte of every reply. Codes above 127 wrap to negative Java
 * bytes, so lookups compare signed bytes, while getCommandValueInt gives the unsigned 0 to 255
 * form.
 */
package com.torbevia.communication;

public enum Command
{
	ReadCampaignName((byte) 115),
	ReadCampaignComment((byte) 116),
	ReadCampaignState((byte) 117),
	ReadCampaignConfiguration((byte) 118),
	ReadTimeLagNumber((byte) 119),
	ReadTimeLag((byte) 120),
	ReadBatteryInformation((byte) 121),
	ReadChannelNumber((byte) 122),
	ReadChannelInformation((byte) 123),
	ReadDetailedChannelInformation((byte) 124),
	ReadChannelConversionInformation((byte) 125),
	ReadChannelStatistics((byte) 126),
	ReadDateTime((byte) 127),
    ReadPassword((byte) 128),
	WriteCampaignState((byte) 129),
	WriteCampaignName((byte) 130),
	WriteCampaignComment((byte) 131),
	WriteCampaignConfiguration((byte) 132),
	WriteCampaignIntervals((byte) 133),
	WriteTimeLagNumber((byte) 134),
	WriteTimeLag((byte) 135),
	WriteChannelName((byte) 136),
	WriteDetailedChannelInformation((byte) 137),
	WriteChannelConversionInformation((byte) 138),
	WriteChannelFreeUnit((byte) 139),
	WriteDateTime((byte) 140),

	Unloading((byte) 141),
	NumberDataPerChannel((byte) 142),

	ReadIdentification((byte) 198),
	DemandAgain((byte) 253),
	DeviceReady((byte) 254),
	Error((byte) 255);

	private byte value;
	Command(byte value)
	{
		this.value = value;
	}
	public byte getCommandValue()
	{
		return value;
	}
	public int getCommandValueInt()
	{
		// Masks off sign extension: ReadPassword stores (byte) 128 as -128, and -128 & 0xFF gives
		// back 128.
		return (int) value & 0xFF;
	}
	public static Command FindValue(byte value)
	{
		Command[] commands = Command.values();
		for (int i = 0; i < commands.length; i++)
		{
			if (commands[i].getCommandValue() == value)
				return commands[i];
		}
		// A byte with no matching code falls back to Error, so an unknown code and a genuine 255
		// give the same result.
		return Error;
	}
	public static Command FindValue(int value)
	{
		// Keeps only the low 8 bits: 384 & 0xFF is 128, which finds ReadPassword.
		return FindValue((byte) (value & 0xFF));
	}
}
