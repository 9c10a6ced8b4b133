/*
 * Holds one recording campaign of a Kistock device: its settings, its channels with their
 * thresholds and statistics, its time lags and its recorded samples. Save writes the campaign as a
 * binary file through KilogFileDataWriter, and Load reads the same layout back through
 * KilogFileDataReader, filling both this object and the shared Kistock device. Load treats every
 * stored channel as recorded, and it derives the stop date and the graphic date range from the
 * samples. The formatted getters build localized text from the application resources, and
 * compatibleUnits looks up units for a channel's probe in the application SQLite database. The
 * channel array must be sized by setChannelsCount or Load before any channel accessor or Save is
 * used.
 */
package com.torbevia.product;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbevia.global.GeneralOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Campaign {
    /**
     * Stays empty until Save or Load succeeds; both set it only after the whole file has been
     * written or read.
     */
    private String path = "";
    private Kistock kistock = null;
    private String name = "";
    private String comment = "";
    private StartCondition startCondition = StartCondition.NoCondition;
    private StopCondition stopCondition = StopCondition.NoCondition;
    private boolean stopButton = false;
    /**
     * GregorianCalendar months start at 0, so month 1 is February; a year of 2000 makes the
     * formatted date getters return "---" until a real date is set.
     */
    private Date startDate = new GregorianCalendar(2000, 1, 1).getTime();
    private Date stopDate = new GregorianCalendar(2000, 1, 1).getTime();
    /**
     * Both durations are in seconds; only durationReal is written by Save and read by Load.
     */
    private int durationReal = 0;
    private int durationConfiguration = 0;
    private CampaignState state = CampaignState.Waiting;
    private int recordInterval = 0;
    private int measureInterval = 0;
    private int alarmInterval = 0;
    private RecordMode recordMode = RecordMode.NoMode;
    private DisplayMode displayMode = DisplayMode.Disabled;
    private boolean workingLed = false;
    private boolean alarmLed = false;
    private int pointsNumberToRecord = 0;
    private int pointsNumber = 0;
    private int sampleNumber = 0;
    /**
     * Empty arrays let every loop over them run zero times before setTimeLagsCount,
     * setChannelsCount or Load resizes them.
     */
    private TimeLag[] timeLags = new TimeLag[0];
    private Channel[] channels = new Channel[0];
    /**
     * Cache overwritten by each call to getRecordedChannelsCount; its value is only meaningful
     * right after that call.
     */
    private int numberChannelRecorded = 0;
    /**
     * The first date is set far in the future and the last date far in the past, so the first
     * sample read by Load replaces both.
     */
    private Date firstGraphicDate = new GregorianCalendar(3000, 1, 1).getTime();
    private Date lastGraphicDate = new GregorianCalendar(2000, 1, 1).getTime();

    /**
     * The device is kept by reference, so Load updates the caller's Kistock object in place.
     */
    public Campaign(Kistock device) {
        this.kistock = device;
    }

    /**
     * Writes the header, the device block, the campaign settings, one descriptor and one detail
     * block per recorded channel, then one row per sample. Returns false if any write fails inside
     * the try, and true otherwise; an IOException from opening the stream or from the final close
     * still propagates.
     */
    public boolean Save(File file) throws IOException {
        // Missing parent folders are created first so the output stream can be opened.
        File directory = new File(file.getParent());
        if (!directory.exists()) {
            directory.mkdirs();
        }

        FileOutputStream fileOutput = new FileOutputStream(file);
        KilogFileDataWriter writer = new KilogFileDataWriter(fileOutput);

        // The catch returns false, but the finally block still runs and closes the writer and the
        // stream on every path.
        try {
            int i;
            int j;
            Date date;
            int i2;
            int index;

            writer.writeByte(1);        //Version
            writer.writeByte(6);        // MBIN_SUBTYPE_CAMPAIGN
            writer.writeByte(0);        //no compression

            // Device block: code, a 10-character designation, the serial number bytes, the
            // version, the build, then 32 reserved zero bytes. Load reads exactly 8 serial bytes,
            // so getSerialNumberBytes must return 8 bytes for the file to read back.
            writer.writeInt32(kistock.getCode());
            writer.writeFixedString(kistock.getDesignation(), 10);
            writer.writeByteArray(kistock.getSerialNumberBytes());
            writer.writeSingle(kistock.getVersion());
            writer.writeInt16(kistock.getBuild());
            writer.writeByteArray(new byte[32]);

            writer.writeString(name, true);
            writer.writeString(comment, true);
            writer.writeInt32(recordInterval);
            writer.writeInt32(measureInterval);
            writer.writeInt32(alarmInterval);
            // Only the real duration is stored; the configuration duration is not part of the
            // file.
            writer.writeInt32(durationReal);

            writer.writeByte(recordMode.getValue());
            writer.writeByte(startCondition.getValue());
            writer.writeByte(stopCondition.getValue());
            // Only the start date is stored; Load rebuilds the stop date from the last sample.
            writer.writeDateTime(startDate);
            writer.writeByte(state.getValue());
            // The recorded-channel count is written twice; Load skips the first copy and sizes its
            // channel array from the second.
            writer.writeByte(getRecordedChannelsCount());
            writer.writeByte(getRecordedChannelsCount());
            writer.writeInt32(pointsNumber);
            writer.writeInt32(sampleNumber);
            // The first zero is the time-lag count, so no time-lag entries follow; the second is a
            // byte that Load reads and discards.
            writer.writeByte(0);
            writer.writeByte(0);

            // First pass over recorded channels only: w numbers them 0, 1, 2… without gaps, so a
            // non-recorded channel between two recorded ones leaves no hole.
            int w = 0;
            for (i = 0; i < channels.length; i++) {
                if (channels[i].getIsRecord()) {
                    writer.writeByte(w++);
                    writer.writeInt32(channels[i].getProbe().getValue());
                    // 56 zero bytes of padding per descriptor; Load skips exactly 56 bytes after
                    // each probe value.
                    writer.writeByteArray(new byte[56]);
                }
            }

            // Second pass in the same order as the first, so Load can pair each detail block with
            // the descriptor at the same position. i is the position in the full channel array, r
            // the rank among recorded channels.
            int r = 0;
            for (i = 0; i < channels.length; i++) {
                Channel channel = channels[i];
                if (!channel.getIsRecord()) {
                    continue;
                }
                writer.writeByte(i);
                writer.writeByte(r++);
                writer.writeFixedString(channel.getName(), 32);
                writer.writeByte(channel.getMeasure().getValue());
                // A converted channel stores its conversion unit in the unit slot, so after Load
                // that unit becomes the channel's plain unit.
                if (channel.getIsConverted()) {
                    writer.writeByte(channel.getConversionUnit().getValue());
                } else {
                    writer.writeByte(channel.getUnit().getValue());
                }
                // Stored digits number is read back by Load as the conversion digits number.
                writer.writeByte(channel.findDigitsNumber());
                writer.writeByte(channel.getThresholdEnabled() ? 1 : 0);
                writer.writeSingle(channel.getHighThreshold());
                writer.writeSingle(channel.getLowThreshold());
                writer.writeInt16(channel.getHighThresholdDelay());
                writer.writeInt16(channel.getLowThresholdDelay());
                writer.writeSingle(channel.getStatistics().getMinimum());
                writer.writeSingle(channel.getStatistics().getMaximum());
                writer.writeSingle(channel.getStatistics().getAverage());
                writer.writeSingle(channel.getStatistics().getStandardDeviation());
                writer.writeSingle(channel.getStatistics().getMKT());
                // Zero options, so Load's option loop reads no extra bytes for this channel.
                writer.writeByte(0); // options count
            }
            // Two 32-bit values that Load reads and discards.
            writer.writeInt32(0);
            writer.writeInt32(1);

            // Each row is one date followed by one float per recorded channel, in array order.
            // With 2 recorded channels and 3 samples, 3 rows of a date and 2 floats are written.
            // Every recorded channel needs at least sampleNumber entries in its dates and values
            // lists.
            for (i2 = 0; i2 < sampleNumber; i2++) {
                // The sample date is taken from the first recorded channel
                date = null;
                for (index = 0; index < channels.length; index++) {
                    if (channels[index].getIsRecord()) {
                        date = channels[index].getDates().get(i2);
                        break;
                    }
                }
                writer.writeDateTime(date);
                for (j = 0; j < channels.length; j++) {
                    if (channels[j].getIsRecord()) {
                        writer.writeSingle(channels[j].getValues().get(i2));
                    }
                }
            }

            // Buffered data is pushed out before the path is recorded as the campaign's file.
            writer.Flush();

            this.path = file.getPath();
        } catch (Exception ex) {
            return false;
        } finally {
            writer.close();
            fileOutput.close();
        }

        return true;
    }

    /**
     * Reads the file named fileName from the device's folder under the application data folder.
     * Returns true only when the subtype byte is 6 and every field, channel and sample is read
     * without an exception; otherwise it returns false.
     */
    public boolean Load(String deviceName, String fileName) throws IOException {
        // Folder and device name are joined by plain string concatenation, so any separator must
        // already be part of the data folder value.
        File rootDirectory = new File(GeneralOptions.getApplicationDataFolder() + deviceName);
        File file = new File(rootDirectory, fileName);
        FileInputStream fileInput = new FileInputStream(file);
        KilogFileDataReader reader = new KilogFileDataReader(fileInput);

        // Never set to true; the successful path returns true from inside the try, so this value
        // is only returned for a wrong subtype or a failure.
        boolean mbin_subtype_valid = false;

        int i;
        Date date;
        int j;

        byte[] serialNumberBytes;

        try {
            reader.readByte(); // version
            int mbin_subtype = reader.readByte();

            // Any other subtype skips parsing entirely, leaving the campaign untouched, and falls
            // through to return false.
            if (mbin_subtype == 0x06) {
                reader.readByte(); // format
                i = reader.readInt32();
                getDevice().setCode(i);
                kistock.setDesignation(reader.readFixedString(10));
                // Exactly 8 serial bytes are read and decoded into the device.
                serialNumberBytes = reader.readByteArray(8);
                kistock.decodeSerialNumberBytes(serialNumberBytes);
                kistock.setVersion(reader.readSingle());
                kistock.setBuild(reader.readInt16());
                // Rsrv
                reader.readByteArray(32);

                this.name = reader.readString();
                this.comment = reader.readString();

                this.recordInterval = reader.readInt32();
                this.measureInterval = reader.readInt32();
                this.alarmInterval = reader.readInt32();
                this.durationReal = reader.readInt32();

                // Each enum is rebuilt from a single byte through its FindValue lookup.
                this.recordMode = RecordMode.FindValue((byte) reader.readByte());
                this.startCondition = StartCondition.FindValue((byte) reader.readByte());
                this.stopCondition = StopCondition.FindValue((byte) reader.readByte());
                // Only the start date is stored; the stop date is set from the last sample at the
                // end.
                this.startDate = reader.readDateTime();

                this.state = CampaignState.FindValue((byte) reader.readByte());

                // The first copy of the recorded-channel count is skipped; the second sizes the
                // channel array.
                reader.readByte(); // recordedChannels
                int channelsCount = reader.readByte();
                this.channels = new Channel[channelsCount];

                this.pointsNumber = reader.readInt32();
                this.sampleNumber = reader.readInt32();

                // Time-lag count byte, then one date and one lag byte per entry. Files written by
                // Save hold a count of zero.
                this.timeLags = new TimeLag[(int) reader.readByte()];
                for (int t = 0; t < timeLags.length; t++) {
                    timeLags[t] = new TimeLag();
                    timeLags[t].setDateTime(reader.readDateTime());
                    timeLags[t].setLag(reader.readByte());
                }

                // Skips the byte that Save writes as its second zero after the time-lag count.
                reader.readByte();

                // Descriptor pass: creates each Channel and reads its index and probe. The probe
                // is stored as a 32-bit value but only its low byte is passed to Probe.findValue.
                for (i = 0; i < channels.length; i++) {
                    Channel channel = new Channel();

                    channel.setIndex(reader.readByte());
                    channel.setProbe(Probe.findValue((byte) reader.readInt32()));
                    // Only the probe types listed here mark a channel as internal; every other
                    // probe, NoProbe included, marks it external.
                    switch (channel.getProbe()) {
                        case AtmosphericPressureProbe:
                        case InternalCO2probe:
                        case InternalLightProbe:
                        case InternalPressureProbe_10000_Pa:
                        case InternalPressureProbe_1000_Pa:
                        case InternalTemperatureHumidityProbe:
                        case InternalTemperatureProbe:
                            channel.setInternal(true);
                            break;
                        default:
                            channel.setInternal(false);
                            break;
                    }

                    // Skips the 56 padding bytes that follow each descriptor.
                    reader.readByteArray(56);

                    channels[i] = channel;
                }

                // Detail pass over the same channels in the same order, so detail block i is
                // applied to the channel built from descriptor i.
                for (i = 0; i < channels.length; i++) {
                    Channel channel = channels[i];
                    channel.getValues().clear();
                    channel.getDates().clear();

                    // The file only holds recorded channels, so each loaded channel is flagged as
                    // recorded and Save would write all of them again.
                    channel.setIsRecord(true);

                    // The color is looked up by name: the channel at position 0 gets
                    // channel_color_1, position 1 gets channel_color_2, and so on. getIdentifier
                    // returns 0 for a missing name, getColor then throws, and the catch makes Load
                    // return false.
                    Resources res = KistockMobileApp.getContext().getResources();
                    String colorName = "channel_color_" + String.valueOf(i + 1);
                    int colorId = res.getIdentifier(colorName, "color", KistockMobileApp.getContext().getPackageName());
                    channel.setColor(KistockMobileApp.getContext().getResources().getColor(colorId));

                    // Replaces the descriptor index with the array position that Save wrote first
                    // in the detail block.
                    channel.setIndex(reader.readByte());

                    // For a device with this code, index 0 maps to number 1 and indices 1 to 4
                    // keep their value, so indices 0 and 1 both get number 1; any other index
                    // leaves the number unchanged. Every other device uses index + 1, so index 0
                    // becomes channel 1.
                    if (kistock.getCode() == 1630765344) {
                        switch (channel.getIndex()) {
                            case 0:
                                channel.setNumber(1);
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                channel.setNumber(channel.getIndex());
                                break;
                        }
                    } else {
                        channel.setNumber(channel.getIndex() + 1);
                    }

                    // The rank among recorded channels is read and not used.
                    reader.readByte(); // Probe index
                    channel.setName(reader.readFixedString(32));
                    channel.setMeasure(MeasureType.FindValue(reader.readByte()));
                    channel.setUnit(Unit.FindValue((byte) reader.readByte()));
                    // Reads the byte Save writes from findDigitsNumber.
                    channel.setConversionDigitsNumber(reader.readByte());
                    channel.setThresholdEnabled(reader.readByte() > 0);
                    channel.setHighThreshold(reader.readSingle());
                    channel.setLowThreshold(reader.readSingle());
                    channel.setHighThresholdDelay(reader.readInt16());
                    channel.setLowThresholdDelay(reader.readInt16());

                    channel.getStatistics().setMinimum(reader.readSingle());
                    channel.getStatistics().setMaximum(reader.readSingle());
                    channel.getStatistics().setAverage(reader.readSingle());
                    channel.getStatistics().setStandardDeviation(reader.readSingle());
                    channel.getStatistics().setMKT(reader.readSingle());

                    // Each option takes one byte here; Save always writes zero options.
                    int optionsCount = reader.readByte();
                    for (j = 0; j < optionsCount; j++) {
                        reader.readByte(); // option type
                    }
                }

                // Skips the two 32-bit values written after the channel blocks.
                reader.readInt32();
                reader.readInt32();

                // Each row has one date and one float per loaded channel; the same Date object is
                // added to every channel's dates list.
                for (i = 0; i < sampleNumber; i++) {
                    date = reader.readDateTime();

                    // Keeps the earliest and latest sample dates; the sentinel defaults guarantee
                    // the first sample replaces both.
                    if (date.getTime() < this.firstGraphicDate.getTime()) this.firstGraphicDate = date;
                    if (date.getTime() > this.lastGraphicDate.getTime()) this.lastGraphicDate = date;

                    for (j = 0; j < channels.length; j++) {
                        channels[j].getDates().add(date);
                        channels[j].getValues().add(reader.readSingle());
                    }
                }

                // The stop date is the last date of channel 0. With no channel or no sample this
                // lookup throws, and the catch makes Load return false.
                this.stopDate = channels[0].getDates().get(channels[0].getDates().size() - 1);
                this.path = file.getPath();
                // Returning here still runs the finally block, so the reader and the stream are
                // closed.
                return true;
            }
        } catch (Exception ex) {
            // The error is only printed. Fields and device values assigned before the failure keep
            // their new values, so a failed Load can leave the campaign partly overwritten.
            ex.printStackTrace();
        } finally {
            reader.close();
            fileInput.close();
        }

        return mbin_subtype_valid;
    }

    // ---------- CAMPAIGN ------------------

    /**
     * Path of the file the campaign was last saved to or loaded from.
     */
    public String getPath() {
        return path;
    }

    /**
     * Current product associated to the campaign.
     */
    public Kistock getDevice() {
        return kistock;
    }

    /**
     * Campaign name.
     */
    public String getName() {
        // An empty name is shown as the localized default campaign name; the stored field itself
        // is not changed.
        String defVal = KistockMobileApp.getContext().getResources().getString(R.string.Trad_Campagne);
        return !"".equals(this.name) ? this.name : defVal;
    }

    /**
     * Campaign name.
     */
    public void setName(final String val) {
        name = val;
    }

    /**
     * Campaign comment.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Campaign comment.
     */
    public void setComment(final String val) {
        comment = val;
    }

    /**
     * Campaign maximal record number.
     * This number depends only on the device selected channels number.
     */
    public int getMaxRecordNumber() {
        // Two million record slots are shared among the recorded channels using integer division:
        // 3 recorded channels give 666666 records each, and no recorded channel gives 1.
        int result = 1;
        int channelsCount = getRecordedChannelsCount();
        if (channelsCount > 0) {
            result = (int) Math.floor(2000000 / channelsCount);
        }

        return result;
    }

    /**
     * Get device start condition.
     */
    public StartCondition getStartCondition() {
        return startCondition;
    }

    /**
     * Set device start condition.
     */
    public void setStartCondition(final StartCondition val) {
        startCondition = val;
    }

    /**
     * Get device stop condition.
     */
    public StopCondition getStopCondition() {
        return stopCondition;
    }

    /**
     * Set device stop condition.
     */
    public void setStopCondition(final StopCondition val) {
        stopCondition = val;
    }

    /**
     * Is stop button enabled.
     */
    public boolean getStopButton() {
        return stopButton;
    }

    /**
     * Enables stop button.
     */
    public void setStopButton(final boolean val) {
        stopButton = val;
    }

    // ---------- CAMPAIGN DATE & DURATION ------------------

    /**
     * Start date for the campaign.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Formatted start date for the campaign, "---" if the year is not after 2000.
     */
    public String getFormattedStartDate() {
        // Date and time are formatted in UTC, short date style for the default locale, joined by a
        // single space.
        GregorianCalendar calendar = new GregorianCalendar();
        DateFormat azDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        DateFormat azTimeFormat = DateFormat.getTimeInstance();
        azDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        azTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        calendar.setTime(startDate);
        // The year test uses a calendar in the default time zone while the text is in UTC, so a
        // start date very close to the start of a year can be judged by a different year than the
        // one shown.
        return (calendar.get(Calendar.YEAR) > 2000) ? azDateFormat.format(startDate) + " " + azTimeFormat.format(startDate) : "---";
    }

    /**
     * Start date for the campaign.
     */
    public void setStartDate(final Date val) {
        startDate = val;
    }

    /**
     * Stop date for the campaign.
     */
    public Date getStopDate() {
        return stopDate;
    }

    /**
     * Formatted stop date for the campaign, "---" if the year is not after 2000.
     */
    public String getFormattedStopDate() {
        // Same rules as the formatted start date, applied to the stop date that Load derives from
        // the last sample.
        GregorianCalendar calendar = new GregorianCalendar();
        DateFormat azDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        DateFormat azTimeFormat = DateFormat.getTimeInstance();
        azDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        azTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        calendar.setTime(stopDate);
        return (calendar.get(Calendar.YEAR) > 2000) ? azDateFormat.format(stopDate) + " " + azTimeFormat.format(stopDate) : "---";
    }

    /**
     * Stop date for the campaign.
     */
    public void setStopDate(final Date val) {
        stopDate = val;
    }

    /**
     * Earliest sample date read from the campaign file.
     */
    public Date getFirstGraphicDate() {
        return firstGraphicDate;
    }

    /**
     * Latest sample date read from the campaign file.
     */
    public Date getLastGraphicDate() {
        return lastGraphicDate;
    }

    /**
     * Real duration of the campaign in seconds.
     */
    public int getDurationReal() {
        return durationReal;
    }

    /**
     * Formatted real duration of the campaign.
     */
    public String getFormattedDurationReal() {
        Context context = KistockMobileApp.getContext().getApplicationContext();
        Resources res = context.getResources();
        String val = "";
        // Splits the seconds into days, hours, minutes and seconds. For example 90061 gives 1 day,
        // 1 hour, 1 minute and 1 second, shown as four parts, each followed by its localized
        // abbreviation.
        long days = durationReal / 86400;
        long hours = (durationReal % 86400) / 3600;
        long minutes = (durationReal % 86400 % 3600) / 60;
        long seconds = (durationReal % 86400 % 3600 % 60);

        // Zero parts are left out, so 3600 gives only the hours part and 0 gives an empty string.
        // Every part except seconds ends with a trailing space.
        if (days > 0) {
            val += String.valueOf(days) + " " + res.getString(R.string.Trad_abrJour) + " ";
        }

        if (hours > 0) {
            val += String.valueOf(hours) + " " + res.getString(R.string.Trad_abrHeure) + " ";
        }

        if (minutes > 0) {
            val += String.valueOf(minutes) + " " + res.getString(R.string.Trad_abrMinute) + " ";
        }

        if (seconds > 0) {
            val += String.valueOf(seconds) + " " + res.getString(R.string.Trad_abrSeconde);
        }

        return val;
    }

    /**
     * Real duration of the campaign in seconds.
     */
    public void setDurationReal(final int val) {
        durationReal = val;
    }

    /**
     * Duration arming device.
     */
    public int getDurationConfiguration() {
        return durationConfiguration;
    }

    /**
     * Formatted duration for arming device.
     */
    public String getFormattedDurationConfiguration() {
        Context context = KistockMobileApp.getContext().getApplicationContext();
        Resources res = context.getResources();
        String val = "";
        // Same breakdown as the real duration: 7260 seconds gives 2 hours and 1 minute, and zero
        // parts are omitted.
        long days = durationConfiguration / 86400;
        long hours = (durationConfiguration % 86400) / 3600;
        long minutes = (durationConfiguration % 86400 % 3600) / 60;
        long seconds = (durationConfiguration % 86400 % 3600 % 60);

        if (days > 0) {
            val += String.valueOf(days) + " " + res.getString(R.string.Trad_abrJour) + " ";
        }

        if (hours > 0) {
            val += String.valueOf(hours) + " " + res.getString(R.string.Trad_abrHeure) + " ";
        }

        if (minutes > 0) {
            val += String.valueOf(minutes) + " " + res.getString(R.string.Trad_abrMinute) + " ";
        }

        if (seconds > 0) {
            val += String.valueOf(seconds) + " " + res.getString(R.string.Trad_abrSeconde);
        }

        return val;
    }

    /**
     * Duration arming device.
     */
    public void setDurationConfiguration(final int val) {
        durationConfiguration = val;
    }

    // ---------- CAMPAIGN STATE ------------------

    /**
     * Campaign state.
     */
    public CampaignState getState() {
        return state;
    }

    /**
     * Campaign state.
     */
    public void setState(final CampaignState val) {
        state = val;
    }

    /**
     * Campaign record interval in seconds.
     */
    public int getRecordInterval() {
        return recordInterval;
    }

    /**
     * Campaign record interval in seconds.
     */
    public String getFormattedRecordInterval() {
        Context context = KistockMobileApp.getContext().getApplicationContext();
        Resources res = context.getResources();

        // The hour test comes first, so 0 shows as "1" second, 7200 as 2 hours, 3600 as 1 hour,
        // 120 as 2 minutes and 90 as 90 seconds. Units come from localized lowercase resource
        // strings.
        return (recordInterval == 0) ? "1 " + res.getString(R.string.Trad_KiChart_Secondes_Minuscule) :
                (recordInterval % 3600) == 0 ? String.valueOf(recordInterval / 3600) + " " + res.getString(R.string.Trad_KiChart_Heures_Minuscule) :
                        (recordInterval % 60) == 0 ? String.valueOf(recordInterval / 60) + " " + res.getString(R.string.Trad_KiChart_Minutes_Minuscule) :
                                String.valueOf(recordInterval) + " " + res.getString(R.string.Trad_KiChart_Secondes_Minuscule);
    }

    /**
     * Campaign record interval in seconds.
     */
    public void setRecordInterval(final int val) {
        recordInterval = val;
    }

    /**
     * Campaign measure interval in seconds.
     */
    public int getMeasureInterval() {
        return measureInterval;
    }

    /**
     * Campaign measure interval in seconds.
     */
    public String getFormattedMeasureInterval() {
        Context context = KistockMobileApp.getContext().getApplicationContext();
        Resources res = context.getResources();

        // Same rules as the formatted record interval, applied to the measure interval.
        return (measureInterval == 0) ? "1 " + res.getString(R.string.Trad_KiChart_Secondes_Minuscule) :
                (measureInterval % 3600) == 0 ? String.valueOf(measureInterval / 3600) + " " + res.getString(R.string.Trad_KiChart_Heures_Minuscule) :
                        (measureInterval % 60) == 0 ? String.valueOf(measureInterval / 60) + " " + res.getString(R.string.Trad_KiChart_Minutes_Minuscule) :
                                String.valueOf(measureInterval) + " " + res.getString(R.string.Trad_KiChart_Secondes_Minuscule);
    }

    /**
     * Campaign measure interval in seconds.
     */
    public void setMeasureInterval(final int val) {
        measureInterval = val;
    }

    /**
     * Campaign alarm interval in seconds.
     */
    public int getAlarmInterval() {
        return alarmInterval;
    }

    /**
     * Campaign alarm interval in seconds.
     */
    public String getFormattedAlarmInterval() {
        Context context = KistockMobileApp.getContext().getApplicationContext();
        Resources res = context.getResources();

        // Same rules as the formatted record interval, applied to the alarm interval.
        return (alarmInterval == 0) ? "1 " + res.getString(R.string.Trad_KiChart_Secondes_Minuscule) :
                (alarmInterval % 3600) == 0 ? String.valueOf(alarmInterval / 3600) + " " + res.getString(R.string.Trad_KiChart_Heures_Minuscule) :
                        (alarmInterval % 60) == 0 ? String.valueOf(alarmInterval / 60) + " " + res.getString(R.string.Trad_KiChart_Minutes_Minuscule) :
                                String.valueOf(alarmInterval) + " " + res.getString(R.string.Trad_KiChart_Secondes_Minuscule);
    }

    /**
     * Campaign alarm interval in seconds.
     */
    public void setAlarmInterval(final int val) {
        alarmInterval = val;
    }

    /**
     * Campaign record mode.
     */
    public RecordMode getRecordMode() {
        return recordMode;
    }

    /**
     * Campaign record mode.
     */
    public void setRecordMode(final RecordMode val) {
        recordMode = val;
    }

    /**
     * Campaign display mode.
     */
    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * Campaign display mode.
     */
    public void setDisplayMode(final DisplayMode val) {
        displayMode = val;
    }

    /**
     * Campaign working led state.
     */
    public boolean getWorkingLed() {
        return workingLed;
    }

    /**
     * Campaign working led state.
     */
    public void setWorkingLed(final boolean val) {
        workingLed = val;
    }

    /**
     * Campaign alarm led state.
     */
    public boolean getAlarmLed() {
        return alarmLed;
    }

    /**
     * Campaign alarm led state.
     */
    public void setAlarmLed(final boolean val) {
        alarmLed = val;
    }

    /**
     * Campaign recording points number.
     */
    public int getPointsNumberToRecord() {
        return pointsNumberToRecord;
    }

    /**
     * Campaign recording points number.
     */
    public void setPointsNumberToRecord(final int val) {
        pointsNumberToRecord = val;
    }

    /**
     * Campaign recording points number.
     */
    public int getPointsNumber() {
        return pointsNumber;
    }

    /**
     * Campaign recording points number.
     */
    public void setPointsNumber(final int val) {
        pointsNumber = val;
    }

    /**
     * Campaign recorded samples number.
     */
    public int getSampleNumber() {
        return sampleNumber;
    }

    /**
     * Campaign recorded samples number.
     */
    public void setSampleNumber(final int val) {
        // Changing the sample count also clears each channel's stored data, so any samples must be
        // added after this call.
        sampleNumber = val;

        // Null entries are skipped because setChannel can place null into the array.
        if (channels != null) {
            for (Channel channel : channels) {
                if (channel != null) channel.resetDatas();
            }
        }
    }

    /**
     * Get time lag from index.
     */
    public TimeLag getTimeLag(final int index) {
        return timeLags[index];
    }

    /**
     * Set time lag from index.
     */
    public void setTimeLag(final int index, final TimeLag val) {
        timeLags[index] = val;
    }

    /**
     * Get time lag count.
     */
    public int getTimeLagsCount() {
        return timeLags.length;
    }

    /**
     * Set time lag count.
     */
    public void setTimeLagsCount(final int val) {
        // Replaces the whole array with new TimeLag objects, so earlier entries are lost; a count
        // of 0 leaves an empty array.
        TimeLag[] temp = new TimeLag[val];
        for (int s = 0; s < val; s++) {
            temp[s] = new TimeLag();
        }
        timeLags = temp;
    }

    // ---------- Channels ------------------

    /**
     * Access to channel from index.
     */
    public Channel getChannel(final int index) {
        return channels[index];
    }

    /**
     * Access to channel from index.
     */
    public void setChannel(final int index, final Channel channel) {
        channels[index] = channel;
    }

    /**
     * Campaign channels count.
     */
    public int getChannelsCount() {
        return channels.length;
    }

    /**
     * Campaign recorded channels count.
     */
    public int getRecordedChannelsCount() {
        // Recounts on every call instead of trusting the cached field; every array entry must be
        // non-null.
        numberChannelRecorded = 0;
        for (int i = 0; i < channels.length; i++) {
            if (channels[i].getIsRecord()) {
                numberChannelRecorded++;
            }
        }
        return numberChannelRecorded;
    }

    /**
     * Set channels count.
     */
    public void setChannelsCount(final int val) {
        // Replaces all channels with new ones whose index matches their position, discarding any
        // existing channel settings and data.
        Channel[] temp = new Channel[val];
        for (int s = 0; s < val; s++) {
            temp[s] = new Channel();
            temp[s].setIndex(s);
        }
        channels = temp;
    }

    /**
     * Access to compatible units from channel index.
     */
    public ArrayList<Unit> compatibleUnits(int chan) {

        ArrayList<Unit> unitList = new ArrayList<>();
        Channel channel = getChannel(chan);

        SQLiteDatabase db = null;
        Cursor cur = null;
        Cursor curUnits = null;

        try {
            // A channel without a probe skips the database entirely and gets an empty list.
            if (channel.getProbe() != Probe.NoProbe) {
                db = KistockMobileApp.openDataBase();
                // The doubled percent sign becomes a literal %, so LIKE matches every PROPRIETES
                // key that starts with SONDES_ followed by the device code and an underscore.
                curUnits = db.rawQuery(String.format(Locale.getDefault(), "SELECT PR_VALUE FROM PROPRIETES WHERE PR_KEY LIKE 'SONDES_%d_%%'", getDevice().getCode()), new String[]{});

                while (curUnits.moveToNext()) {
                    // A value holds lines separated by "!". In a line such as
                    // "x1:[A(12,15|0.1)#B(12|0.01)]", the text between the first character and the
                    // colon is the channel number, and the brackets hold parts separated by "#".
                    String[] lines = curUnits.getString(curUnits.getColumnIndex("PR_VALUE")).split("!");
                    int linesCount = lines.length;
                    for (int j = 0; j < linesCount; j++) {
                        String curLine = lines[j];
                        // The first character is skipped; a line without a colon or without a
                        // number makes substring or parseInt throw, and the catch returns an empty
                        // list.
                        int channelNumber = Integer.parseInt(curLine.substring(1, curLine.indexOf(":")));
                        String[] parts = curLine.substring(curLine.indexOf("[") + 1, curLine.indexOf("]")).split("#");
                        for (int k = 0, partsCount = parts.length; k < partsCount; k++) {
                            String curPart = parts[k];
                            // Inside the parentheses, the text before "|" lists probe values
                            // separated by commas and the text after it is the accuracy; the part
                            // key before "(" names the unit.
                            String[] types = curPart.substring(curPart.indexOf("(") + 1, curPart.indexOf(")")).split(Pattern.quote("|"))[0].split(",");
                            String typeAccuracy = curPart.substring(curPart.indexOf("(") + 1, curPart.indexOf(")")).split(Pattern.quote("|"))[1];
                            for (int l = 0; l < types.length; l++) {
                                // A part applies only when one of its probe values equals the
                                // channel's probe value, compared as decimal text.
                                if (types[l].equals(String.valueOf(channel.getProbe().getValue()))) {
                                    // The previous unit cursor is closed before the variable is
                                    // reused, so only one is open at a time.
                                    if (cur != null)
                                        cur.close();
                                    // The unit is looked up by its key prefixed with "U".
                                    cur = db.rawQuery(String.format("SELECT UN_ID FROM UNITES WHERE UN_KEY = 'U%s'", curPart.substring(0, curPart.indexOf("("))), new String[]{});
                                    while (cur.moveToNext()) {
                                        Unit u = Unit.FindValue(Integer.parseInt(cur.getString(cur.getColumnIndex("UN_ID"))));
                                        // 99 means the unit applies to every channel
                                        if (channelNumber == 99 || channelNumber == chan + 1) {
                                            // Accuracy is the number of characters left after
                                            // removing "0.": "0.01" becomes "01" and gives 2,
                                            // "0.1" gives 1, and "1" gives 0.
                                            byte accuracy = (byte) (typeAccuracy.contains("0.") ? typeAccuracy.replace("0.", "").length() : 0);
                                            u.setAccuracy(accuracy);
                                            unitList.add(u);
                                            // Only the first matching unit row is added for each
                                            // matching probe value; if the channel number does not
                                            // match, the next row is tried.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure discards units already collected, so callers never get a partial list.
            unitList.clear();
        } finally {

            // Both cursors and the database are closed whether the lookup succeeded or failed.
            if (cur != null)
                cur.close();
            if (curUnits != null)
                curUnits.close();
            if (db != null)
                db.close();
        }

        return unitList;
    }
}
