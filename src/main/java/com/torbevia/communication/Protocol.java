/*
 * Builds request frames and decodes reply frames for a device that speaks a one-byte command
 * protocol. Each create method writes a Command code and its arguments through ProtocolDataWriter
 * and returns the bytes. Each matching decode method first checks through checkResponse that the
 * reply starts with the same code, then reads fields in a fixed order through ProtocolDataReader
 * and stores them on the Kistock, Campaign or Channel passed in. No field carries a tag, so the
 * order and bit widths of these read and write calls are the wire layout, and decoding a sample
 * download relies on counts and channel flags stored by earlier decodes.
 */
package com.torbevia.communication;

import com.torbevia.product.Campaign;
import com.torbevia.product.CampaignState;
import com.torbevia.product.Channel;
import com.torbevia.product.DisplayMode;
import com.torbevia.product.Kistock;
import com.torbevia.product.Probe;
import com.torbevia.product.RecordMode;
import com.torbevia.product.StartCondition;
import com.torbevia.product.Statistics;
import com.torbevia.product.StopCondition;
import com.torbevia.product.TimeLag;
import com.torbevia.product.Unit;

import java.util.Date;

/**
 * All members are static, and each call builds its own writer or reader, so calls share no state
 * except the objects passed in.
 */
public class Protocol
{
    /**
     * Identification, battery, password and campaign reads send only the command code byte, with
     * no arguments.
     */
    public static byte[] createReadIdentificationCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadIdentification.getCommandValue());
        return writer.getBytes();
    }

    /**
     * Stores into device only when the reply's first byte is the ReadIdentification code;
     * otherwise it returns false and leaves device untouched, as every decode*Response method here
     * does.
     */
    public static boolean decodeReadIdentificationResponse(byte[] data, Kistock device)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadIdentification))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            // Skips the echoed code byte that checkResponse has already matched; every decoder
            // here that reads fields starts this way.
            reader.readByte();

            // Order is int code, protection flag, designation string, serial string, float
            // version, short build; moving any read shifts every later field.
            device.setCode(reader.readInt());
            device.setProtectionActive(reader.readBoolean());
            device.setDesignation(reader.readString());
            device.setSerialNumber(reader.readString());
            device.setVersion(reader.readFloat());
            device.setBuild(reader.readShort());
            output = true;
        }
        return output;
    }

    public static byte[] createReadBatteryCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadBatteryInformation.getCommandValue());
        return writer.getBytes();
    }

    public static boolean decodeReadBatteryInformationResponse(byte[] data, Kistock device)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadBatteryInformation))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();

            // Percentage is read before voltage, both as floats.
            device.setBatteryPercentage(reader.readFloat());
            device.setBatteryVoltage(reader.readFloat());
            output = true;
        }
        return output;
    }

    public static byte[] createReadPasswordCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadPassword.getCommandValue());
        return writer.getBytes();
    }

    public static boolean decodeReadPasswordResponse(byte[] data, Kistock device)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadPassword))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();

            // The password arrives as a short, not as a string.
            device.setPassword(reader.readShort());
            output = true;
        }
        return output;
    }

    public static byte[] createReadCampaignNameCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadCampaignName.getCommandValue());
        return writer.getBytes();
    }

    public static boolean decodeReadCampaignNameResponse(byte[] data, Campaign campaign)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadCampaignName))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            // Campaign name and comment replies carry a single string after the code byte.
            campaign.setName(reader.readString());
            output = true;
        }
        return output;
    }

    public static byte[] createReadCampaignCommentCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadCampaignComment.getCommandValue());
        return writer.getBytes();
    }

    public static boolean decodeReadCampaignCommentResponse(byte[] data, Campaign campaign)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadCampaignComment))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            campaign.setComment(reader.readString());
            output = true;
        }
        return output;
    }

    public static byte[] createReadCampaignStateCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadCampaignState.getCommandValue());
        return writer.getBytes();
    }

    public static boolean decodeReadCampaignStateResponse(byte[] data, Campaign campaign)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadCampaignState))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            // State and record mode take 4 bits each, 8 bits together, state first; the
            // configuration reply gives record mode only 3 bits.
            campaign.setState(CampaignState.FindValue(reader.readBits(4)));
            campaign.setRecordMode(RecordMode.FindValue(reader.readBits(4)));
            campaign.setPointsNumber(reader.readInt());
            // Start and stop dates come back to back, then the real duration and the record
            // interval as ints.
            campaign.setStartDate(reader.readDateTime());
            campaign.setStopDate(reader.readDateTime());
            campaign.setDurationReal(reader.readInt());
            campaign.setRecordInterval(reader.readInt());
            output = true;
        }
        return output;
    }

    public static byte[] createReadCampaignConfigurationCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadCampaignConfiguration.getCommandValue());
        return writer.getBytes();
    }

    public static boolean decodeReadCampaignConfigurationResponse(byte[] data, Campaign campaign)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadCampaignConfiguration))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            // The flag bits total 16: display mode 2, two LED flags, record mode 3 and one skipped
            // bit make the first 8; start condition 3, stop condition 3, stop button and one
            // skipped bit make the next 8.
            campaign.setDisplayMode(DisplayMode.FindValue(reader.readBits(2)));
            campaign.setWorkingLed(reader.readBit());
            campaign.setAlarmLed(reader.readBit());
            campaign.setRecordMode(RecordMode.FindValue(reader.readBits(3)));
            // Skipped padding bit, read so that the start condition lands on the right bits.
            reader.readBit();
            campaign.setStartCondition(StartCondition.FindValue(reader.readBits(3)));
            campaign.setStopCondition(StopCondition.FindValue(reader.readBits(3)));
            campaign.setStopButton(reader.readBit());
            reader.readBit();
            // Record and measure intervals are always present; everything after them is optional.
            campaign.setRecordInterval(reader.readInt());
            campaign.setMeasureInterval(reader.readInt());
            // Which trailing fields exist depends on the modes just stored, so these checks must
            // follow the flag reads. Example: Surveillance with a Duration stop reads alarm
            // interval then duration; another record mode with a RecordNumber stop reads only the
            // point count.
            if (campaign.getRecordMode() == RecordMode.Surveillance)
            {
                campaign.setAlarmInterval(reader.readInt());
            }
            if (campaign.getStopCondition() == StopCondition.Duration)
            {
                campaign.setDurationConfiguration(reader.readInt());
            } else if (campaign.getStopCondition() == StopCondition.RecordNumber)
            {
                campaign.setPointsNumberToRecord(reader.readInt());
            }
            if (campaign.getStartCondition() == StartCondition.Date)
            {
                // Start and stop dates are read only to move the reader past them; their values
                // are not stored on the campaign.
                reader.readDateTime();
            }
            if (campaign.getStopCondition() == StopCondition.Date)
            {
                reader.readDateTime();
            }
            output = true;
        }
        return output;
    }

    public static byte[] createReadNumberDataPerChannelCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.NumberDataPerChannel.getCommandValue());
        return (writer.getBytes());
    }

    public static boolean decodeReadNumberDataPerChannelResponse(byte[] data,
                                                                 Campaign campaign)
    {
        boolean output = false;
        if (checkResponse(data, Command.NumberDataPerChannel))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            // Samples per channel; decodeCampaignDownloadingCommand uses this as its outer loop
            // bound, so this reply must be decoded before a download.
            campaign.setSampleNumber(reader.readShort());
            output = true;
        }
        return output;
    }

    public static byte[] createReadChannelNumberCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadChannelNumber.getCommandValue());
        return (writer.getBytes());
    }

    public static boolean decodeReadChannelNumberResponse(byte[] data, Campaign campaign)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadChannelNumber))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            // Channel count, the inner loop bound of decodeCampaignDownloadingCommand.
            campaign.setChannelsCount(reader.readByte());
            output = true;
        }
        return output;
    }

    public static byte[] createReadChannelInformationCommand(int iChannelIndex)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadChannelInformation.getCommandValue());
        // Only the low 8 bits of the index are sent, so 300 would go out as 44; every per-channel
        // request here sends code then index this way.
        writer.writeByte((byte) iChannelIndex);
        return (writer.getBytes());
    }

    public static boolean decodeReadChannelInformationResponse(byte[] data, Channel output)
    {
        boolean success = false;
        if (checkResponse(data, Command.ReadChannelInformation))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            // Probe code takes 7 bits and the internal flag 1, 8 bits together, followed by the
            // channel name string.
            output.setProbe(Probe.findValue(reader.readBits(7)));
            output.setInternal(reader.readBit());
            output.setName(reader.readString());
            success = true;
        }
        return success;
    }

    public static byte[] createReadDetailedChannelInformationCommand(int iChannelIndex)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadDetailedChannelInformation.getCommandValue());
        writer.writeByte((byte) iChannelIndex);
        return (writer.getBytes());
    }

    public static boolean decodeReadDetailedChannelInformationResponse(byte[] data, Channel output)
    {
        boolean success = false;
        if (checkResponse(data, Command.ReadDetailedChannelInformation))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            // The record flag decides whether each downloaded sample holds a value for this
            // channel, so decodeCampaignDownloadingCommand needs it stored first.
            output.setIsRecord(reader.readBit());
            output.setIsDisplayed(reader.readBit());
            output.setThresholdEnabled(reader.readBit());
            output.setIsConverted(reader.readBit());
            // Four 1-bit flags, 3 bits of digit count and one padding bit make 8 bits, the same
            // group createWriteDetailedChannelInformationCommand writes.
            output.setConversionDigitsNumber(reader.readBits(3));
            reader.readBit();

            // Unit is one byte mapped through Unit.FindValue, followed by float thresholds, short
            // delays and int threshold counts.
            output.setUnit(Unit.FindValue(reader.readByte()));
            output.setLowThreshold(reader.readFloat());
            output.setHighThreshold(reader.readFloat());
            output.setLowThresholdDelay(reader.readShort());
            output.setHighThresholdDelay(reader.readShort());
            output.setLowThresholdNumber(reader.readInt());
            output.setHighThresholdNumber(reader.readInt());
            // Called last, after every decoded field above is already set on the channel.
            output.setMeasure(output.findMeasureType());
            success = true;
        }
        return success;
    }

    public static byte[] createReadChannelStatisticsCommand(int iChannelIndex)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadChannelStatistics.getCommandValue());
        writer.writeByte((byte) iChannelIndex);
        return (writer.getBytes());
    }

    public static boolean decodeReadChannelStatisticsResponse(byte[] data, Channel output)
    {
        boolean success = false;
        if (checkResponse(data, Command.ReadChannelStatistics))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            // Each reply builds a fresh Statistics, fills it with five floats from minimum to MKT,
            // and hands it to the channel.
            Statistics stat = new Statistics();
            reader.readByte();
            stat.setMinimum(reader.readFloat());
            stat.setMaximum(reader.readFloat());
            stat.setAverage(reader.readFloat());
            stat.setStandardDeviation(reader.readFloat());
            stat.setMKT(reader.readFloat());
            output.setStatistics(stat);
            success = true;
        }
        return success;
    }

    public static byte[] createReadChannelConversionCommand(int iChannelIndex)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadChannelConversionInformation.getCommandValue());
        writer.writeByte((byte) iChannelIndex);
        return (writer.getBytes());
    }

    public static boolean decodeReadChannelConversionResponse(byte[] data, Channel output)
    {
        boolean success = false;
        if (checkResponse(data, Command.ReadChannelConversionInformation))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();

            // Conversion unit byte, free-unit string, 8 raw digit bytes kept as an array, then
            // minimum and maximum floats.
            output.setConversionUnit(Unit.FindValue(reader.readByte()));
            output.setFreeUnit(reader.readString());
            output.setFreeUnitDigits(reader.readBytes(8));
            output.setMinConversion(reader.readFloat());
            output.setMaxConversion(reader.readFloat());
            success = true;
        }
        return success;
    }

    public static byte[] createReadTimeLagNumberCommand()
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.ReadTimeLagNumber.getCommandValue());
        return (writer.getBytes());
    }

    public static boolean decodeReadTimeLagNumberResponse(byte[] data, Campaign campaign)
    {
        boolean output = false;
        if (checkResponse(data, Command.ReadTimeLagNumber))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            // Time lag count is a single byte after the code.
            campaign.setTimeLagsCount(reader.readByte());
            output = true;
        }
        return output;
    }

    public static byte[] createWriteCampaignStateCommand(boolean started)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.WriteCampaignState.getCommandValue());
        // Started goes out as 1 and stopped as 0.
        writer.writeByte(started ? (byte) 1 : (byte) 0);
        return writer.getBytes();
    }

    public static boolean decodeWriteCampaignStateResponse(byte[] data)
    {
        // The campaign-state and date-time acknowledgements are judged on the echoed code alone;
        // no status byte is read.
        return checkResponse(data, Command.WriteCampaignState);
    }

    public static byte[] createWriteDateTimeCommand(Date dtNow)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.WriteDateTime.getCommandValue());
        // The date follows the code in the writer's date-time form.
        writer.writeDateTime(dtNow);
        return (writer.getBytes());
    }

    public static boolean decodeWriteDateTimeResponse(byte[] data)
    {
        return checkResponse(data, Command.WriteDateTime);
    }

    public static byte[] createWriteCampaignNameCommand(int iLength, String sName)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        // Names longer than 12 characters are cut to their first 11, while a 12-character name is
        // kept whole; a 14-character name goes out as 11 characters with length byte 12.
        if (sName.length() > 12)
        {
            sName = sName.substring(0, 11);
        }
        writer.writeByte(Command.WriteCampaignName.getCommandValue());
        // The caller's iLength byte goes first, then the actual name length plus one, so "Test"
        // gives a second length byte of 5.
        writer.writeByte((byte) iLength);
        writer.writeByte((byte) (sName.length() + 1));
        writer.writeString(sName);
        return (writer.getBytes());
    }

    public static boolean decodeWriteCampaignNameResponse(byte[] buffer)
    {
        boolean success = false;
        if (checkResponse(buffer, Command.WriteCampaignName))
        {
            ProtocolDataReader reader = new ProtocolDataReader(buffer);
            reader.readByte();
            // The byte after the echoed code is a status; only 0 counts as success, and any other
            // value returns false.
            if (reader.readByte() == 0)
            {
                success = true;
            }
        }
        return success;
    }

    public static byte[] createWriteCampaignCommentCommand(int iLength, String
            sComment)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        // Comments follow the same rule as names: over 12 characters they are cut to 11, with the
        // length byte one more than the kept text.
        if (sComment.length() > 12)
        {
            sComment = sComment.substring(0, 11);
        }
        writer.writeByte(Command.WriteCampaignComment.getCommandValue());
        writer.writeByte((byte) iLength);
        writer.writeByte((byte) (sComment.length() + 1));
        writer.writeString(sComment);
        return (writer.getBytes());
    }

    public static boolean decodeWriteCampaignCommentResponse(byte[] data)
    {
        boolean success = false;
        if (checkResponse(data, Command.WriteCampaignComment))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            if (reader.readByte() == 0)
            {
                success = true;
            }
        }
        return success;
    }

    public static byte[] createWriteCampaignIntervalsCommand(Campaign campaign)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.WriteCampaignIntervals.getCommandValue());
        // Record, measure and alarm intervals go out as three ints, and the alarm interval is sent
        // whatever the record mode.
        writer.writeInt(campaign.getRecordInterval());
        writer.writeInt(campaign.getMeasureInterval());
        writer.writeInt(campaign.getAlarmInterval());
        return (writer.getBytes());
    }

    public static boolean decodeWriteCampaignIntervalsResponse(byte[] data)
    {
        boolean success = false;
        if (checkResponse(data, Command.WriteCampaignIntervals))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            if (reader.readByte() == 0)
            {
                success = true;
            }
        }
        return success;
    }

    public static byte[] createWriteChannelNameCommand(int iChannelIndex, int iLengh, String sName)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        if (sName.length() > 12)
        {
            sName = sName.substring(0, 11);
        }
        writer.writeByte(Command.WriteChannelName.getCommandValue());
        // Channel index comes before the caller's iLengh byte and the name length plus one; the
        // name is cut to 11 characters when longer than 12.
        writer.writeByte((byte) iChannelIndex);
        writer.writeByte((byte) iLengh);
        writer.writeByte((byte) (sName.length() + 1));
        writer.writeString(sName);
        return (writer.getBytes());
    }

    public static boolean decodeWriteChannelNameResponse(byte[] data)
    {
        boolean success = false;
        if (checkResponse(data, Command.WriteChannelName))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            if (reader.readByte() == 0)
            {
                success = true;
            }
        }
        return success;
    }

    public static byte[] createWriteDetailedChannelInformationCommand(Channel channel)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.WriteDetailedChannelInformation.getCommandValue());
        // Follows the detailed-information reply's flag group, then sends unit, probe code,
        // thresholds and delays; the threshold counts found in that reply are not written.
        writer.writeByte((byte) channel.getIndex());
        writer.writeBit(channel.getIsRecord());
        writer.writeBit(channel.getIsDisplayed());
        writer.writeBit(channel.getThresholdEnabled());
        writer.writeBit(channel.getIsConverted());
        writer.writeBits(channel.getConversionDigitsNumber(), 3);
        // Padding bit completes the 8-bit flag group.
        writer.writeBit(false);
        writer.writeByte(channel.getUnit().getValue());
        writer.writeByte(channel.getProbe().getValue());
        writer.writeFloat(channel.getLowThreshold());
        writer.writeFloat(channel.getHighThreshold());
        // Delays are cast to short, so values above 32767 wrap to negative.
        writer.writeShort((short) channel.getLowThresholdDelay());
        writer.writeShort((short) channel.getHighThresholdDelay());
        return (writer.getBytes());
    }

    public static boolean decodeWriteDetailedChannelInformationResponse(byte[] data)
    {
        boolean success = false;
        if (checkResponse(data, Command.WriteDetailedChannelInformation))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            if (reader.readByte() == 0)
            {
                success = true;
            }
        }
        return success;
    }

    public static byte[] createWriteCampaignConfigurationCommand(Campaign campaign)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.WriteCampaignConfiguration.getCommandValue());
        // Flags use the same 16-bit layout the configuration reply is read with.
        writer.writeBits(campaign.getDisplayMode().getValue(), 2);
        writer.writeBit(campaign.getWorkingLed());
        writer.writeBit(campaign.getAlarmLed());
        writer.writeBits(campaign.getRecordMode().getValue(), 3);
        writer.writeBit(false);
        writer.writeBits(campaign.getStartCondition().getValue(), 3);
        writer.writeBits(campaign.getStopCondition().getValue(), 3);
        writer.writeBit(campaign.getStopButton());
        writer.writeBit(false);
        // After the flags, the start date comes first when starting on a date, then at most one
        // stop field picked by the stop condition. Intervals are not part of this frame;
        // createWriteCampaignIntervalsCommand sends them.
        if (campaign.getStartCondition() == StartCondition.Date)
        {
            writer.writeDateTime(campaign.getStartDate());
        }
        if (campaign.getStopCondition() == StopCondition.Date)
        {
            writer.writeDateTime(campaign.getStopDate());
        } else if (campaign.getStopCondition() == StopCondition.Duration)
        {
            writer.writeInt(campaign.getDurationConfiguration());
        } else if (campaign.getStopCondition() == StopCondition.RecordNumber)
        {
            writer.writeInt(campaign.getPointsNumberToRecord());
        }
        return (writer.getBytes());
    }

    public static boolean decodeWriteCampaignConfigurationResponse(byte[] data)
    {
        boolean success = false;
        if (checkResponse(data, Command.WriteCampaignConfiguration))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();

            if (reader.readByte() == 0)
            {
                success = true;
            }
        }
        return success;
    }

    public static byte[] createCampaignDownloadingCommand(int first, int last)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.Unloading.getCommandValue());
        // first and last are each cast to short, so values above 32767 wrap to negative.
        writer.writeShort((short) first);
        writer.writeShort((short) last);
        return (writer.getBytes());
    }

    /**
     * Reads the download with no code-byte check, so data must begin with the first sample's date.
     * Sample count, channel count and each channel's record flag must already be set on the
     * campaign by the NumberDataPerChannel, ChannelNumber and detailed-channel decodes, or the
     * reads drift. Always returns true.
     */
    public static boolean decodeCampaignDownloadingCommand(byte[] data, Campaign campaign)
    {
        ProtocolDataReader reader = new ProtocolDataReader(data);
        Channel channel;
        float value;
        for (int iSample = 0; iSample < campaign.getSampleNumber(); iSample++)
        {
            // Each sample is one date followed by one float for each recording channel in index
            // order; with 3 channels where only 0 and 2 record, a sample reads date, float, float.
            Date dt = reader.readDateTime();
            for (int iChannel = 0; iChannel < campaign.getChannelsCount(); iChannel++)
            {
                channel = campaign.getChannel(iChannel);
                if (channel.getIsRecord())
                {
                    value = reader.readFloat();
                    // The sample's date is added to every recording channel with its value, so
                    // each channel gets one date per value.
                    channel.addDate(dt);
                    channel.addValue(value);
                }
            }
        }
        return true;
    }

    public static byte[] createWriteTimeLagNumberCommand(int iNumber)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.WriteTimeLagNumber.getCommandValue());
        // The count is cut to its low 8 bits.
        writer.writeByte((byte) iNumber);
        return (writer.getBytes());
    }

    public static boolean decodeWriteTimeLagNumberResponse(byte[] data)
    {
        boolean success = false;
        if (checkResponse(data, Command.WriteTimeLagNumber))
        {
            ProtocolDataReader reader = new ProtocolDataReader(data);
            reader.readByte();
            if (reader.readByte() == 0)
            {
                success = true;
            }
        }
        return success;
    }

    public static byte[] createWriteTimeLagCommand(int iLength, TimeLag timeLag)
    {
        ProtocolDataWriter writer = new ProtocolDataWriter();
        writer.writeByte(Command.WriteTimeLag.getCommandValue());
        // The caller's iLength byte comes first, then the lag's date through writeDecalDateTime,
        // then the lag as a single byte cut to 8 bits.
        writer.writeByte((byte) iLength);
        writer.writeDecalDateTime(timeLag.getDateTime());
        writer.writeByte((byte) timeLag.getLag());
        return (writer.getBytes());
    }

    public static boolean decodeWriteTimeLagResponse(byte[] buffer)
    {
        boolean success = false;
        if (checkResponse(buffer, Command.WriteTimeLag))
        {
            ProtocolDataReader reader = new ProtocolDataReader(buffer);
            reader.readByte();
            if (reader.readByte() == 0)
            {
                success = true;
            }
        }
        return success;
    }

    private static boolean checkResponse(byte[] response, Command command)
    {
        // False for an empty array or for a reply that starts with any other code, including Error
        // (255); a null response throws NullPointerException.
        return response.length > 0 && response[0] == command.getCommandValue();
    }
}
