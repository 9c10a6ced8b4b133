/*
 * Represents one Bluetooth data logger: it holds the logger's identity, firmware, battery and lock
 * state and a Campaign, and talks to the device through the shared Bluetooth instance using
 * Protocol command builders and response decoders. The read methods decode responses into this
 * object and its Campaign, the write methods push the Campaign's settings back, and
 * downloadingCampaignData collects the recorded samples as notified packets. Each exchange chains
 * its commands so that a step runs only when every earlier step succeeded, and it disconnects the
 * link on any failure or exception. It also estimates battery autonomy from the campaign intervals
 * and recorded probes, and checks that estimate against the planned campaign length.
 */
package com.torbevia.product;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;

import com.torbevia.communication.Bluetooth;
import com.torbevia.communication.Command;
import com.torbevia.communication.ConnectionStateChangeListener;
import com.torbevia.communication.DataNotifiedListener;
import com.torbevia.communication.Protocol;
import com.torbevia.communication.ProtocolDataReader;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Kistock
{
    //region Variables

    private final int	                    BLOCK_SIZE = 100;
    private int 			                password;
    /**
     * Device code. It selects the battery capacity, the minimum interval and the channel numbering
     * below, and it filters the compatible-probe query.
     */
    private int		 		                code = 0;
    private String 			                designation = "";
    private String 			                serialNumber = "";
	private float			                version = 0;
	private int				                build = 0;
    private float			                batteryPercentage = 0;
    private float			                batteryVoltage = 0;
    private Campaign 		                campaign = null;
    private boolean			                protectionActive = false;
    private boolean			                isUnlocked = false;
    private BluetoothDevice                 bleDevice = null;
    private Bluetooth 			            bluetooth = null;
    /**
     * Payload bytes received during the current download. The notification callback writes it and
     * getSampleNumberDownloading reads it, so it is volatile to be visible across threads.
     */
    private volatile int	                nbUnloadingBytesReceived = 0;
    /**
     * Download payloads keyed by the packet index from each notification header. The callback
     * fills it while the download loop inspects it, so every access goes through packetsLock.
     */
    private SparseArray<byte[]>             packets = new SparseArray<>();
    private final Object                    packetsLock = new Object();
    private volatile int 		            sampleIndex = 0;
    /**
     * Number of packets the current download expects. It is derived from the sample count and the
     * sample size in downloadingCampaignData.
     */
    private int                             totalPacket = 0;
    /**
     * Time of the last notification or block request. The download wait gives up once one second
     * passes without this being refreshed.
     */
    private volatile Date	                oldNotifDateTime = new GregorianCalendar(2000,1,1).getTime();
    /**
     * Packets received since the last block request. Reaching BLOCK_SIZE ends the wait early.
     */
    private volatile int	                packetNumberInBlock = 0;
    /**
     * Consecutive failed attempts at the same missing packet. The download stops once this exceeds
     * three.
     */
    private int				                nbRetry = 0;

    //endregion Variables

    //region Communication

	/**
	 * Kistock Constructor
	 */
	public Kistock(BluetoothDevice bleDevice)
	{
        this.bleDevice = bleDevice;
        // Each logger starts with its own Campaign, linked back to this object. The Bluetooth link
        // comes from a shared getInstance, so all loggers use the same link.
        this.campaign = new Campaign(this);
        this.bluetooth = Bluetooth.getInstance();
	}

    public boolean connect()
    {
        return this.bluetooth.connect(this.bleDevice);
    }
	/**
	 * No device is passed, so this closes whatever the shared link is connected to.
	 */
	public boolean disconnect()
    {
        return this.bluetooth.disconnect();
    }

	//endregion Communication

    //region PublicMethods

    public void setBleDevice(BluetoothDevice device)
    {
        this.bleDevice = device;
    }

    public void  setOnConnectionStateChangeListener(ConnectionStateChangeListener listener)
    {
        this.bluetooth.setOnConnectionStateChangeListener(listener);
    }

    /**
     * Returns an empty string when no device is set, so comparisons such as the one in
     * getConnectedImage never see null from here.
     */
    public String getBleAdress()
    {
        return ((this.bleDevice != null) ? this.bleDevice.getAddress() : "");
    }

    public String getBleName()
    {
        return ((this.bleDevice != null) ? this.bleDevice.getName() : "");
    }

    public boolean getProtectionActive()
    {
        return this.protectionActive;
    }
    public void setProtectionActive(boolean value)
    {
        this.protectionActive = value;
    }
	/**
	 * Each sample takes 4 bytes per recorded channel plus 4 more. With 2 recorded channels a
	 * sample is 12 bytes, so 120 bytes received gives 10 samples. Integer division drops any
	 * partial sample, and with no recorded channels the divisor is still 4.
	 */
	public int getSampleNumberDownloading()
	{
		return (this.nbUnloadingBytesReceived / ((this.campaign.getRecordedChannelsCount() * 4) + 4));
	}
    public String getNameAndSerialAndBuild()
    {
        return this.designation + " - " + this.serialNumber + " (" + this.build +")";
    }
    public int getPassword()
    {
        return this.password;
    }
    public void setPassword(int value)
    {
        this.password = value;
    }
	public int getCode()
	{
		return this.code;
	}
	public void setCode(int value)
	{
		this.code = value;
	}
    public String getDesignation()
    {
        return this.designation.replace("\0", "");
    }
    public void setDesignation(String value)
    {
        this.designation = value;
    }
    public String getSerialNumber()
    {
        return this.serialNumber;
    }
    public void setSerialNumber(String value)
    {
        this.serialNumber = value;
    }
	/**
	 * Packs a serial of the form "AB 300.7.45678" into 8 bytes, the reverse of
	 * decodeSerialNumberBytes. The two letters are copied, the first number becomes 16 bits low
	 * byte first (44, 1), the second becomes one byte (7), and the third becomes 24 bits low byte
	 * first (110, 178, 0).
	 */
	public byte[] getSerialNumberBytes()
	{
		byte[] result = new byte[8];

		byte[] characters = this.serialNumber.getBytes();
		// Skipping three characters drops the two letters and the separator. This line is outside
		// the try, so a serial shorter than three characters, including the empty default, throws
		// to the caller instead of giving zeros.
		String[] substrings = ((String) this.serialNumber.subSequence(3, this.serialNumber.length())).split("\\.");

		try
		{
			result[0] = characters[0];
			result[1] = characters[1];
			result[2] = (byte)(Integer.parseInt(substrings[0]) % 256);
			result[3] = (byte)(Integer.parseInt(substrings[0]) / 256);
			result[4] = (byte)(Integer.parseInt(substrings[1]));
			result[5] = (byte)((Integer.parseInt(substrings[2]) % 65536) % 256);
			result[6] = (byte)((Integer.parseInt(substrings[2]) % 65536) / 256);
			result[7] = (byte)(Integer.parseInt(substrings[2]) / 65536);
		}
		catch(Exception ignored){result = new byte[8];}

		return result;
	}
	public void decodeSerialNumberBytes(byte[] serialNumberValues)
	{
		String serialNumber = "";

		try {
			serialNumber += String.valueOf((char)serialNumberValues[0]);
			serialNumber += String.valueOf((char)serialNumberValues[1]);
			serialNumber += " ";
			// Bytes 2 and 3 are read low byte first and padded to at least two digits. Example:
			// 'A', 'B', 44, 1, 7 begins "AB 300.07.". getSerialNumberBytes parses the padded "07"
			// back to 7.
			serialNumber += String.format("%02d", (256 * (0xFF & serialNumberValues[3])) + (0xFF & serialNumberValues[2]));
			serialNumber += ".";
			serialNumber += String.format("%02d", 0xFF & serialNumberValues[4]);
			serialNumber += ".";
			// The last three bytes form a 24-bit value. Example: 110,
			// 178, 0 gives 178*256 + 110 = 45678, printed as "45678". An array shorter than 8
			// bytes leaves the serial empty.
			serialNumber += String.format("%05d", (65536 * (0xFF & serialNumberValues[7])) +
					(256 * (0xFF & serialNumberValues[6])) +
					(0xFF & serialNumberValues[5]));
		}
		catch(Exception ignored){serialNumber = "";}

		this.serialNumber = serialNumber;
	}
	public float getVersion()
	{
		return this.version;
	}
	public void setVersion(float value)
	{
		this.version = value;
	}
	public int getBuild()
	{
		return this.build;
	}
	public void setBuild(int value)
	{
		this.build = value;
	}
	public String getFullVersionString()
	{
		// Example: version 1.5 and build 12 give "1.50 (b12)". The decimal separator follows the
		// default locale, so some locales give "1,50".
		return String.format(Locale.getDefault(), "%.2f (b%s)", this.version, this.build);
	}
	public float getBatteryPercentage()
	{
		return this.batteryPercentage;
	}
	public void setBatteryPercentage(float value)
	{
		this.batteryPercentage = value;
	}
	public Drawable getBatteryImage()
	{
		Drawable result;

		Resources resources = KistockMobileApp.getContext().getResources();

		// Each bound is inclusive. For example, 15 maps to icon_pile_10 while 15.5 maps to
		// icon_pile_25.
		if (this.batteryPercentage <= 5)
			result = resources.getDrawable(R.drawable.icon_pile_0);
		else if (this.batteryPercentage <= 15)
			result = resources.getDrawable(R.drawable.icon_pile_10);
		else if (this.batteryPercentage <= 35)
			result = resources.getDrawable(R.drawable.icon_pile_25);
		else if (this.batteryPercentage <= 65)
			result = resources.getDrawable(R.drawable.icon_pile_50);
		else if (this.batteryPercentage <= 85)
			result = resources.getDrawable(R.drawable.icon_pile_75);
		else if (this.batteryPercentage <= 95)
			result = resources.getDrawable(R.drawable.icon_pile_90);
		else
			result = resources.getDrawable(R.drawable.icon_pile_100);

		return result;
	}
	public float getBatteryVoltage()
	{
		return this.batteryVoltage;
	}
	public void setBatteryVoltage(float value)
	{
		this.batteryVoltage = value;
	}
	public Campaign getCampaign()
	{
		return this.campaign;
	}
	public void setCampaign(Campaign value)
	{
		this.campaign = value;
	}
	public int getLockedImage()
	{
		// Zero means no icon. It is returned whenever protection is off, whatever isUnlocked
		// holds.
		int result  = 0;

		if (this.protectionActive)
			result = ((this.isUnlocked) ? R.drawable.unlock : R.drawable.lock);

		return result;
	}
	public int getConnectedImage()
	{
		int result = 0;

		// The icon shows only when the shared link's connected device has exactly this logger's
		// address and the link also reports being connected.
		if (Bluetooth.getConnectedDevice() != null && Bluetooth.getConnectedDevice().getAddress().compareTo(this.getBleAdress()) == 0 && this.bluetooth.isConnected())
			result = R.drawable.bluetooth_on;

		return result;
	}
	public boolean getIsUnlocked()
	{
		return this.isUnlocked;
	}

	public void setIsUnlocked(boolean value)
	{
		this.isUnlocked = value;
	}
    /**
     * Collects the probes allowed on one channel from PROPRIETES rows keyed to this device code.
     * In each PR_VALUE it finds the first "V<channel+1>:" list of numbers and maps each number
     * through Probe.findValue. Example: channelIndex 0 and "V1:3,5;V2:7" give codes 3 and 5. Lists
     * from several rows are appended in order.
     */
    public ArrayList<Probe> getCompatibleProbes(int channelIndex)
    {
        ArrayList<Probe> compatibleProbes = new ArrayList<Probe>();

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try
        {
            try {
                database = KistockMobileApp.openDataBase();
            } catch (Exception e) {
                // With no database the query below throws, the exception is caught, and the method
                // returns an empty list.
                database = null;
            }

            try {
                // The %% becomes a literal %, so the key pattern is 'SONDES_<code>_%'.
                cursor = database.rawQuery(String.format(Locale.getDefault(), "SELECT PR_VALUE " +
                        "FROM PROPRIETES WHERE APPAREILSAP_CODE = '%d' AND PR_KEY LIKE 'SONDES_%d_%%'", this.code, this.code), new String[]{});
                while (cursor.moveToNext()) {
                    Matcher matcher = Pattern.compile("V" + String.valueOf(channelIndex + 1) + ":(\\d*,)*\\d*").matcher(cursor.getString(cursor.getColumnIndex("PR_VALUE")));
                    String[] probeList = new String[]{};
                    if (matcher.find())
                        probeList = matcher.group().replace("V" + String.valueOf(channelIndex + 1) + ":", "").split(",");

                    for (String probeCode : probeList) {
                        try
                        {
                            compatibleProbes.add(Probe.findValue(Integer.parseInt(probeCode)));
                        }
                        catch(Exception ignored){}
                    }
                }
            }
            catch (Exception ignored)
            {
				// Any query or cursor failure drops every probe already collected, so callers get
				// either a full list or an empty one.
				compatibleProbes.clear();
			}
        }
        finally
		{
            // The finally block runs on every path, closing the cursor before the database.
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }

        return compatibleProbes;
    }

    /**
     * Returns an estimated battery life in whole days. Worked example with 50% charge, the default
     * 5400 capacity, display disabled, measure interval 60 and no recorded probes: remaining
     * capacity 2700, hourly base 78 + 23.8 + 1.86 = 103.66, daily 2487.84, and the floor gives
     * 1053. With a measure interval of 0, the divisions give infinity instead of throwing, and the
     * result is 0.
     */
    public int getBatteryAutonomyInDay()
    {
        int result = 0;

        // The measure interval times 1000 is the period that every per-measurement cost below is
        // divided by.
        double dwMeasurePeriod = this.campaign.getMeasureInterval() * 1000;
        double dCapaciteBat;
        double dCs;

        // These device codes select their battery capacity. Any code not listed uses 5400.
        switch (this.code)
        {
            case 1630553920 :
            case 1630555456 :
            case 1630585792 :
            case 1630782880 :
                dCapaciteBat = 2500;
                break;
            case 1630783424 :
                dCapaciteBat = 2900;
                break;
            default:
                dCapaciteBat = 5400;
                break;
        }

        // Remaining capacity of the battery
        dCs = (this.batteryPercentage / 100) * dCapaciteBat;

        // Base consumption of the Kistock
        double dConsomation = ((this.campaign.getDisplayMode() != DisplayMode.Disabled) ? 23.0 : 18.0) + 60.0
                + 7000.0 * (204.0 / dwMeasurePeriod) + 248.0 / dwMeasurePeriod * 450.0;

        // Consumption of each recorded probe, counted once for consecutive channels of the same probe
        Probe probe_type = Probe.NoProbe;
        // Consecutive recorded channels with the same probe add its cost once. A non-recorded
        // channel resets probe_type, so the same probe after a gap is counted again. Example: K,
        // K, PT100 (all recorded) adds the thermocouple cost once and the PT100 cost once.
        for(int index = 0; index < this.campaign.getChannelsCount();index++)
        {
            Channel device = this.campaign.getChannel(index);
            if(device.getIsRecord())
            {
                if(probe_type != device.getProbe())
                {
                    switch(device.getProbe())
                    {
                        case Kthermocouple:
                        case Jthermocouple:
                        case Tthermocouple:
                        case Nthermocouple:
                        case Sthermocouple:
                            dConsomation = this.deviceConsumptionCalculation(450.0, 250.0, 380.0, 20.0, dConsomation);
                            break;

						case CurrentClamp_0_50_A:
						case CurrentClamp_0_100_A:
						case CurrentClamp_0_200_A:
						case CurrentClamp_0_600_A:
							dConsomation = this.probeConsumptionCalculation(1820.0, 442.0, dConsomation);
							break;

						case CurrentProbe_0_20_mA:
						case CurrentProbe_4_20_mA:
							dConsomation = this.probeConsumptionCalculation(1820.0, 442.0, dConsomation);
							break;

						case VoltageProbe_0_5_V:
						case VoltageProbe_0_10_V:
							dConsomation = this.probeConsumptionCalculation(1820.0, 442.0, dConsomation);
							break;

						case InternalPressureProbe_1000_Pa:
						case InternalPressureProbe_10000_Pa:
							dConsomation = this.deviceConsumptionCalculation(450.0, 200.0, 10000.0, 70.0, dConsomation);
							break;

						case InternalTemperatureHumidityProbe:
							dConsomation = this.deviceConsumptionCalculation(450.0, 300.0, 266.0, 60.0, dConsomation);
							break;

						case SensirionTemperatureHumidityProbe:
							dConsomation = this.probeConsumptionCalculation(780.0, 470.0, dConsomation);
							break;

						case PT100temperatureProbe:
							dConsomation = this.probeConsumptionCalculation(2050.0, 312.0, dConsomation);
							break;

						case AtmosphericPressureProbe:
							dConsomation = this.deviceConsumptionCalculation(450.0, 252.0, 8200.0, 42.0, dConsomation);
							break;

						case PulseProbe:
							dConsomation = dConsomation + 600.0 + 74.0 / dwMeasurePeriod * 450.0;
							break;

						case InternalTemperatureProbe:
							dConsomation = this.deviceConsumptionCalculation(450.0, 220.0, 980.0, 0.064, dConsomation);
							break;

						case InternalCO2probe:
							dConsomation = this.deviceConsumptionCalculation(450.0, 15000.0, 7500.0, 15000.0, dConsomation);
							break;

						case StainlessSteelTemperatureHumidityProbe:
							dConsomation = this.probeConsumptionCalculation(2400.0, 600.0, dConsomation);
							break;

                        // Probes not listed here add nothing to the consumption.
                        default:
                            break;
                    }
                }
                probe_type = device.getProbe();
            }
            else
                probe_type = Probe.NoProbe;
        }

        // Daily consumption
        double dAutonomie = dConsomation * 24.0;

        // Autonomy, including the self-discharge of the battery
        result = (int)Math.floor(dCs * (1.0 - dCs * 1000.0 / (365.0 * dAutonomie) / 100.0) * 1000.0 / dAutonomie);

        return result;
    }
    /**
     * Returns true when the estimated autonomy, in seconds, covers the campaign length implied by
     * its stop condition. A date stop counts only when the start is also by date and earlier.
     * Otherwise the length stays 0 and the check passes. Any exception returns false.
     */
    public boolean verifyCampaignDuration()
    {
        // The int product wraps above 24855 days, since 24856 * 86400 exceeds Integer.MAX_VALUE.
        int globalDuration = this.getBatteryAutonomyInDay() * 24 * 60 * 60;
        int locationDuration = 0;

        boolean result = false;


        try
        {
            switch (this.getCampaign().getStopCondition()) {
                case Date:
                    if (this.getCampaign().getStartCondition() == StartCondition.Date && this.getCampaign().getStopDate().getTime() > this.getCampaign().getStartDate().getTime()) {
                        long dateDifference = (this.campaign.getStopDate().getTime() - this.campaign.getStartDate().getTime());
                        locationDuration = (int) TimeUnit.MILLISECONDS.toSeconds(dateDifference);
                    }
                    break;
                case Duration:
                    locationDuration = this.getCampaign().getDurationConfiguration();
                    break;
                case TotalMemory:
                    if (this.getCampaign().getRecordedChannelsCount() > 0)
                        locationDuration = (int) Math.min(Integer.MAX_VALUE, (long) this.getCampaign().getRecordInterval() * (2000000 / this.getCampaign().getRecordedChannelsCount()));
                    break;
                case RecordNumber:
                    // Covers the gaps between points, one interval fewer than the point count.
                    // Example: interval 60 and 1000 points gives 59940.
                    locationDuration = (this.getCampaign().getRecordInterval() * this.getCampaign().getPointsNumberToRecord()) - this.getCampaign().getRecordInterval();
                    break;
            }

            result = (globalDuration >= locationDuration);
        }
        catch(Exception ignored){}


        return result;
    }

    //endregion PublicMethods

    //region PrivateMethods

    private double deviceConsumptionCalculation(double mA1, double ms1, double mA2, double ms2, double consumation)
    {
        double dwMeasurePeriod = this.campaign.getMeasureInterval() * 1000;

        return ((consumation) + ((mA2 * ms2) / (dwMeasurePeriod)) + ((mA1 * ms1) / (dwMeasurePeriod)));
    }
    /**
     * Single-term form of deviceConsumptionCalculation. It adds mA1*ms divided by the period.
     */
    private double probeConsumptionCalculation(double mA1, double ms, double consumation)
    {
        double dwMeasurePeriod = this.campaign.getMeasureInterval() * 1000;

        return ((consumation) + ((mA1 * ms) / (dwMeasurePeriod)));
    }

    /**
     * A packet counts as missing when no payload is stored under its index. The check locks
     * because the callback thread inserts concurrently.
     */
    private boolean isPacketMissing(int index)
    {
        synchronized (this.packetsLock)
        {
            return this.packets.indexOfKey(index) < 0;
        }
    }

    //endregion PrivateMethods

    //region CommunicationWithTheKistock

    /**
     * Reading the Kistock identification
     * @return True/False
     */
    public boolean readIdentification()
	{
		// Overwritten on every path before it is tested.
		boolean result = true;

        Log.i("IDENTIFICATION", "START");

		try
        {
			// Identification is decoded into this object first. The protection flag checked below
			// is read only after that decode, so the password is requested only for loggers
			// flagged as protected at that point.
			result = Protocol.decodeReadIdentificationResponse(this.bluetooth.execute(Protocol.createReadIdentificationCommand()), this);
			if(result)
                result = Protocol.decodeReadCampaignNameResponse(this.bluetooth.execute(Protocol.createReadCampaignNameCommand()), this.campaign);
            if(result)
                result = Protocol.decodeReadBatteryInformationResponse(this.bluetooth.execute(Protocol.createReadBatteryCommand()), this);
			if(result && this.protectionActive)
                result = Protocol.decodeReadPasswordResponse(this.bluetooth.execute(Protocol.createReadPasswordCommand()), this);
		}
		catch(Exception ignored)
		{
			result = false;
		}

		if(!result)
            this.bluetooth.disconnect();

        Log.i("IDENTIFICATION", "END");

		return result;
	}

    /**
     * Reading the Kistock campaign configuration
     * @return True/False
     */
	public boolean readCampaignConfiguration()
	{
		boolean result = false;

		try
        {
			result = Protocol.decodeReadCampaignNameResponse(this.bluetooth.execute(Protocol.createReadCampaignNameCommand()), this.campaign);
			if(result)
                result = Protocol.decodeReadCampaignCommentResponse(this.bluetooth.execute(Protocol.createReadCampaignCommentCommand()), this.campaign);
            if(result)
                result = Protocol.decodeReadCampaignStateResponse(this.bluetooth.execute(Protocol.createReadCampaignStateCommand()), this.campaign);
            if(result)
                result = Protocol.decodeReadCampaignConfigurationResponse(this.bluetooth.execute(Protocol.createReadCampaignConfigurationCommand()), this.campaign);
            if(result)
                result = Protocol.decodeReadNumberDataPerChannelResponse(this.bluetooth.execute(Protocol.createReadNumberDataPerChannelCommand()), this.campaign);
            if(result)
                result = Protocol.decodeReadTimeLagNumberResponse(this.bluetooth.execute(Protocol.createReadTimeLagNumberCommand()), this.campaign);
            if(result)
                result = Protocol.decodeReadChannelNumberResponse(this.bluetooth.execute(Protocol.createReadChannelNumberCommand()), this.campaign);
			if(result)
            {
                // Internal channels are numbered 1, 2, … apart from external ones. Example:
                // internal, external, internal become 1, 1, 2.
                int i=1,v=1;
				for(int m = 0; m < this.campaign.getChannelsCount(); m++)
				{
                    Channel channel = this.campaign.getChannel(m);

					result = Protocol.decodeReadChannelInformationResponse(this.bluetooth.execute(Protocol.createReadChannelInformationCommand(m)), channel);
					if(result)
					{
					    Context context = KistockMobileApp.getContext();
						// The colour resource is chosen by name, channel_color_1 and so on. A
						// channel with no matching resource gets id 0, getColor throws, and the
						// whole read fails and disconnects.
						int colorId = context.getResources().getIdentifier("channel_color_" + String.valueOf(m + 1), "color", context.getPackageName());
						channel.setColor(KistockMobileApp.getContext().getResources().getColor(colorId));

						// For this code every channel is marked external after its information is
						// decoded, so all channels share the external numbering.
						if(this.code == 1630585792)
							channel.setInternal(false);
					}

					if(result)
                        result = Protocol.decodeReadDetailedChannelInformationResponse(this.bluetooth.execute(Protocol.createReadDetailedChannelInformationCommand(m)), channel);
                    if(result)
                        result = Protocol.decodeReadChannelStatisticsResponse(this.bluetooth.execute(Protocol.createReadChannelStatisticsCommand(m)), channel);
                    // Conversion data is requested only for channels flagged as converted. Other
                    // channels skip this command.
                    if(result && channel.getIsConverted())
                        result = Protocol.decodeReadChannelConversionResponse(this.bluetooth.execute(Protocol.createReadChannelConversionCommand(m)), channel);
					if(result)
                    {
                        if(channel.getInternal())
                            channel.setNumber(v++);
                        else
                            channel.setNumber(i++);
                    }

					// The first channel that fails ends the loop. Later channels keep their
					// previous values.
					if(!result)
						break;
				}

			}
		}
		catch(Exception ignored){result = false;}

			if(!result)
                this.bluetooth.disconnect();

		return result;
	}

    /**
     * Reading the Kistock campaign state
     * @return True/False
     */
    public boolean readCampaignState()
    {
        boolean result = false;

        try
        {
            // A single state read. Failure closes the link like the longer exchanges.
            result = Protocol.decodeReadCampaignStateResponse(this.bluetooth.execute(Protocol.createReadCampaignStateCommand()), this.campaign);
        }
        catch(Exception ignored){result = false;}

        if(!result)
            this.bluetooth.disconnect();

        return result;
    }

    /**
     * Starts the Kistock recording
     * @return True/False
     */
    public boolean startCampaign()
    {
        boolean result = false;

        try
        {
            // Writing state true starts recording. stopCampaign sends the same command with false.
            result = Protocol.decodeWriteCampaignStateResponse(this.bluetooth.execute(Protocol.createWriteCampaignStateCommand(true)));
        }
        catch(Exception ignored){result = false;}

        if(!result)
            this.bluetooth.disconnect();

        return result;
    }

    /**
     * Stops the Kistock recording
     * @return True/False
     */
    public boolean stopCampaign()
    {
        boolean result = false;

        try
        {
            result = Protocol.decodeWriteCampaignStateResponse(this.bluetooth.execute(Protocol.createWriteCampaignStateCommand(false)));
        }
        catch(Exception ignored){result = false;}

        if(!result)
            this.bluetooth.disconnect();

        return result;
    }

	/**
	 * Writes the Kistock campaign configuration
	 * @param isStarting True to start the campaign once the configuration is written
	 * @return True/False
     */
	public boolean writeCampaignConfiguration(boolean isStarting)
	{
		boolean result = false;

		try
		{
            // Reading the state decodes into this same Campaign, so these four user-set values are
            // captured first and restored afterwards. That way the values written are the user's,
            // whatever the decode set. The restore runs even when the read failed.
            RecordMode recMode = this.campaign.getRecordMode();
            Date startDate = this.campaign.getStartDate();
            Date stopDate = this.campaign.getStopDate();
            int measureRate = this.campaign.getRecordInterval();

            result = Protocol.decodeReadCampaignStateResponse(this.bluetooth.execute(Protocol.createReadCampaignStateCommand()), this.campaign);

            this.campaign.setRecordMode(recMode);
            this.campaign.setStartDate(startDate);
            this.campaign.setStopDate(stopDate);
            this.campaign.setRecordInterval(measureRate);

			// A running campaign is stopped before its configuration is rewritten. This happens
			// only when the state read succeeded.
			switch (this.campaign.getState())
			{
                case InProgress:
				case InProgressWithBoucle:
                    if (result)
                        result = Protocol.decodeWriteCampaignStateResponse(this.bluetooth.execute(Protocol.createWriteCampaignStateCommand(false)));
					break;
				default:
					break;
			}

			if(result)
            {
                // The device clock is set to the phone's current time before the time lags and
                // texts are written.
                Date currentDate = GregorianCalendar.getInstance().getTime();
                result = Protocol.decodeWriteDateTimeResponse(this.bluetooth.execute(Protocol.createWriteDateTimeCommand(currentDate)));
            }
			if(result)
                result=writeTimeLags();

			if(result)
			{
				String tmp = this.campaign.getName();
				int offset = 0;

				// Texts longer than 12 characters go out in 11-character pieces at offsets 0, 11,
				// 22, …, and the last piece of up to 12 is sent at its offset. Example: 25
				// characters are sent as 11 at 0, 11 at 11 and 3 at 22. An empty text is sent as
				// one empty piece at offset 0.
				while (result && tmp.length() > 12)
				{
					result = Protocol.decodeWriteCampaignNameResponse(this.bluetooth.execute(Protocol.createWriteCampaignNameCommand(offset, tmp.substring(0, 11))));
					tmp = tmp.substring(11, tmp.length());
					offset += 11;
				}

				if (result && tmp.length() > 0)
                    result = Protocol.decodeWriteCampaignNameResponse(this.bluetooth.execute(Protocol.createWriteCampaignNameCommand(offset, tmp)));
				else if (offset == 0)
                    result = Protocol.decodeWriteCampaignNameResponse(this.bluetooth.execute(Protocol.createWriteCampaignNameCommand(0, "")));
			}

			if(result)
			{
				String tmp = this.campaign.getComment();
				int offset = 0;

				// Same chunking as the campaign name.
				while (result && tmp.length() > 12)
				{
					result = Protocol.decodeWriteCampaignCommentResponse(this.bluetooth.execute(Protocol.createWriteCampaignCommentCommand(offset, tmp.substring(0, 11))));
					tmp = tmp.substring(11, tmp.length());
					offset += 11;
				}

				if (result && tmp.length() > 0)
                    result = Protocol.decodeWriteCampaignCommentResponse(this.bluetooth.execute(Protocol.createWriteCampaignCommentCommand(offset, tmp)));
				else if (offset == 0)
                    result = Protocol.decodeWriteCampaignCommentResponse(this.bluetooth.execute(Protocol.createWriteCampaignCommentCommand(0, "")));
			}
			if(result)
			{
                // This code needs at least 15 and every other code at least 1. Lower intervals are
                // raised in the Campaign itself before being written. Example: a record interval
                // of 5 becomes 15.
                int minimumInterval = ((this.code != 1630783424) ? 1 : 15);

                if (this.campaign.getMeasureInterval() < minimumInterval)
                    this.campaign.setMeasureInterval(minimumInterval);
                if (this.campaign.getRecordInterval() < minimumInterval)
                    this.campaign.setRecordInterval(minimumInterval);
                if (this.campaign.getAlarmInterval() < minimumInterval)
                    this.campaign.setAlarmInterval(minimumInterval);

                result = Protocol.decodeWriteCampaignIntervalsResponse(this.bluetooth.execute(Protocol.createWriteCampaignIntervalsCommand(this.campaign)));
			}

			if (result)
			{
				// For each channel index k, the name is sent in the same chunks as the campaign
				// name, followed by its detailed information.
				for(int k = 0; k < this.campaign.getChannelsCount(); k++)
				{
					Channel device = this.campaign.getChannel(k);
					if(result)
					{
                        String tmp = device.getName();

                        int offset = 0;

                        while (result && tmp.length() > 12)
                        {
                            result = Protocol.decodeWriteChannelNameResponse(this.bluetooth.execute(Protocol.createWriteChannelNameCommand(k, offset, tmp.substring(0, 11))));
                            tmp = tmp.substring(11, tmp.length());
                            offset += 11;
                        }

                        if (result && tmp.length() > 0)
                            result = Protocol.decodeWriteChannelNameResponse(this.bluetooth.execute(Protocol.createWriteChannelNameCommand(k, offset, tmp)));
                        else if (offset == 0)
                            result = Protocol.decodeWriteChannelNameResponse(this.bluetooth.execute(Protocol.createWriteChannelNameCommand(k, 0, "")));
					}

					if(result)
                        result = Protocol.decodeWriteDetailedChannelInformationResponse(this.bluetooth.execute(Protocol.createWriteDetailedChannelInformationCommand(device)));
				}
			}

			if(result)
            {
                // The overall configuration is written only after every interval, text and channel
                // write has succeeded.
                result = Protocol.decodeWriteCampaignConfigurationResponse(this.bluetooth.execute(Protocol.createWriteCampaignConfigurationCommand(this.campaign)));
            }

            if(result)
                Thread.sleep(1000);

			// The campaign is started only when requested, after the one-second pause that follows
			// a successful configuration write.
			if(result && isStarting)
                result = Protocol.decodeWriteCampaignStateResponse(this.bluetooth.execute(Protocol.createWriteCampaignStateCommand(true)));
		}
		catch(Exception ignored){result = false;}

		if (!result)
            this.bluetooth.disconnect();

		return result;
	}

    /**
     * Writes the Kistock time lags
     * @return True/False
     */
    public boolean writeTimeLags()
	{
		boolean result = false;
        try
        {
            result = Protocol.decodeWriteTimeLagNumberResponse(this.bluetooth.execute(Protocol.createWriteTimeLagNumberCommand(this.campaign.getTimeLagsCount())));
            Thread.sleep(200);
            for(int timeLagIndex = 0 ; timeLagIndex < this.campaign.getTimeLagsCount(); timeLagIndex++)
                if (result)
                    result = Protocol.decodeWriteTimeLagResponse(this.bluetooth.execute(Protocol.createWriteTimeLagCommand(timeLagIndex, this.campaign.getTimeLag(timeLagIndex))));
        }
		catch(Exception ignored){ result = false;}

		if(!result)
			this.bluetooth.disconnect();

		return result;
	}

    /**
     * Downloads all recorded samples. It requests blocks of packets, collects the notified replies
     * by packet index, retries a missing packet up to four times in all, and decodes the
     * concatenated payload into the campaign. It returns false when any packet is still missing or
     * the decode throws.
     */
    public boolean downloadingCampaignData(Runnable runProgress)
    {
        // This read comes first so the campaign's counts are current when the packet total is
        // derived below. Its return value is not used.
        Protocol.decodeReadNumberDataPerChannelResponse(this.bluetooth.execute(Protocol.createReadNumberDataPerChannelCommand()), this.campaign);

        boolean result = false;

        this.nbUnloadingBytesReceived = 0;
        this.packetNumberInBlock = 0;
        this.nbRetry = 0;
        this.packets.clear();
        // A fresh array is created, so a download starts with no packets from an earlier run.
        this.packets = new SparseArray<>();

        int nbValPerSample = (this.campaign.getRecordedChannelsCount() * 4) + 4;
        // Rounded up to whole 17-byte packets. Example: 2 recorded channels give 12 bytes per
        // sample, and 100 samples give 1200 bytes, so 70 packets plus one for the remaining 10
        // bytes.
        this.totalPacket = (this.campaign.getSampleNumber() * nbValPerSample) / 17;

        if ((this.campaign.getSampleNumber() * nbValPerSample) % 17 != 0)
            this.totalPacket++;

        this.bluetooth.setOnNotifyReceivedListener(new DataNotifiedListener() {
            @Override
            public void notifyReceived(byte[] value)
            {
                ProtocolDataReader dataReader = new ProtocolDataReader(value);
                // Each frame is a command byte, a 2-byte packet index and the payload. Frames with
                // any other command byte are ignored.
                if((value.length > 0) && (dataReader.readByte() == Command.Unloading.getCommandValue()))
                {
                    sampleIndex = dataReader.readShort();
                    oldNotifDateTime = GregorianCalendar.getInstance().getTime();
                    // put replaces an entry with the same index, so a repeated packet leaves
                    // packets.size() unchanged while its bytes are still added to the counter.
                    synchronized (packetsLock) { packets.put(sampleIndex, dataReader.readBytes(value.length - 3)); }
                    nbUnloadingBytesReceived += (value.length - 3);
                    packetNumberInBlock++;

                    // Runs on the thread that delivers notifications, not on the download loop's
                    // thread.
                    if(runProgress != null)
                        runProgress.run();
                }
            }
        });

        int i = 0;

        // Every index below i is stored whenever the loop reaches i, because i only moves past an
        // index once its packet is present.
        while (i < this.totalPacket)
        {
            if (this.isPacketMissing(i))
            {
                int blockSize = -1;
                synchronized (this.packetsLock)
                {
                // When later packets exist, keyAt(i) is the first stored index after the gap.
                // Example: 0–4 and 10 stored gives 10 - 4 = 6, which requests indices 5 through
                // 10.
                if(i > 0 && i < this.packets.size() - 1)
                    blockSize =  this.packets.keyAt(i) - this.packets.keyAt(i - 1);

				// Otherwise, or when the estimate is out of range, the request covers the
				// remaining count capped at BLOCK_SIZE. Example: 71 expected and none stored gives
				// 71.
				if((blockSize <=0) || (blockSize > this.BLOCK_SIZE))
					blockSize = Math.min(this.totalPacket - this.packets.size(), this.BLOCK_SIZE);
                }

                // write is used instead of execute because the replies arrive through the
                // notification listener.
                this.bluetooth.write(Protocol.createCampaignDownloadingCommand(i, blockSize));
                this.packetNumberInBlock = 0;
                // Both counters are reset just before the busy wait, so the block count and the
                // one-second timeout are measured from this request.
                this.oldNotifDateTime = GregorianCalendar.getInstance().getTime();

                // Wait until the whole block is received or no packet arrived for one second
                while ((this.packetNumberInBlock < this.BLOCK_SIZE) && (GregorianCalendar.getInstance().getTime().getTime() - this.oldNotifDateTime.getTime() < 1000))
                {
                }
            }

            if (this.isPacketMissing(i))
            {
                this.nbRetry++;
                // Stepping back cancels the i++ below, so the same index is requested again.
                i--;
            }
            else
                this.nbRetry = 0;

            // The fourth consecutive failure on one index aborts the download with packets still
            // missing.
            if (this.nbRetry > 3)
                break;

            i++;
        }

        // The listener is removed so late notifications no longer change the download state.
        this.bluetooth.setOnNotifyReceivedListener(null);

        if (this.packets.size() == this.totalPacket)
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try
            {
                // A normal finish leaves keys 0 to totalPacket-1 all present, so get(i) appends
                // the payloads in packet order. With zero expected packets an empty array is
                // decoded.
                for (i = 0; i < this.packets.size(); i++)
                    outputStream.write(this.packets.get(i));

                Protocol.decodeCampaignDownloadingCommand(outputStream.toByteArray(), this.campaign);

                result = true;
            }
            catch (Exception e) {
                result = false;
            }
        }

        return result;
    }

//endregion CommunicationWithTheKistock
}
