/*
 * Holds the setup of one measurement channel and the readings gathered for it, and turns that
 * setup into display text. The unit, the conversion flag, the conversion unit and the free-unit
 * text together decide how values are formatted, what label getFullName builds and which 8-byte
 * unit code getFreeUnitDigits returns. The probe, refined by the unit for combined temperature and
 * humidity probes, decides the measure type. Readings are appended to two parallel lists, values
 * and dates, which resetDatas empties together. Threshold and conversion-range settings are only
 * stored and returned here.
 */
package com.torbevia.product;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

public class Channel {

    /**
     * Stored position of the channel, kept apart from number; getFullName shows number, not index.
     */
    private int index = 0;
    /**
     * Channel number printed after the abbreviation in getFullName; it starts at 1, while index
     * starts at 0.
     */
    private int number = 1;
    /**
     * May hold NUL padding, which getName strips before the name is returned or shown.
     */
    private String name = "";
    private Unit unit = Unit.NoUnit;
    /**
     * Decimal count used only when isConverted is true; findDigitsNumber works out the unconverted
     * count from unit and ignores this field.
     */
    private int digitsNumber = 1;
    private Unit conversionUnit = Unit.NoUnit;
    /**
     * Unit text shown in getFullName only when the channel is converted and conversionUnit is
     * FreeUnit.
     */
    private String freeUnit = "";

    /**
     * Use the conversion digits number if isConverted is true, the unit's digits number otherwise
     * @param value Channel value
     * @return Formatted value, or "---" if the value is NaN
     */
    public String getFormattedValue(float value) {
        String currentValue = String.valueOf(value);
        // NaN is checked before formatting, so a missing reading shows as three dashes rather than
        // the text NaN.
        if(Float.isNaN(value)) return "---";
        // Example: 21.456 with unit C and no conversion gets 1 from findDigitsNumber and the
        // pattern %.1f, giving 21.5; when converted with conversion digits 2 it gives 21.46.
        // String.format uses the default locale, so the decimal separator may be a comma.
        return (isConverted) ? String.format("%."+digitsNumber+"f", value): String.format("%."+findDigitsNumber()+"f", value);
    }
    /**
     * Same NaN handling, but the caller picks the number of decimals, e.g. 3.14159 with digits 2
     * gives 3.14.
     */
    public String getFormattedValue(float value, int digits) {
        String currentValue = String.valueOf(value);
        if(Float.isNaN(value)) return "---";
        return String.format("%."+(digits)+"f", value);
    }

    /**
     * probe drives findMeasureType; measure is a separately stored value that findMeasureType
     * neither reads nor writes.
     */
    private Probe probe = Probe.NoProbe;
    private MeasureType measure = MeasureType.NoMeasure;

    /**
     * internal picks which abbreviation resource prefixes getFullName; isRecord and isDisplayed
     * are only stored and returned here.
     */
    private boolean internal = false;
    private boolean isRecord = false;
    private boolean isDisplayed = false;
    /**
     * Switches both the decimal count in getFormattedValue and the bracketed unit in getFullName
     * from unit to the conversion settings.
     */
    private boolean isConverted = false;

    /**
     * Alarm threshold settings; within this class they are only stored and returned, and no
     * reading is compared against them.
     */
    private boolean thresholdEnabled = false;
    private float lowThreshold = 0f;
    private float highThreshold = 0f;
    private int lowThresholdDelay = 0;
    private int highThresholdDelay = 0;
    private int lowThresholdNumber = 0;
    private int highThresholdNumber = 0;

    /**
     * Bounds of the conversion range, only stored and returned here.
     */
    private float minConversion = 0;
    private float maxConversion = 0;

    /**
     * Display color as an Android packed ARGB int, black by default.
     */
    private int color = Color.parseColor("#000000");

    private Statistics statistics = new Statistics();
    /**
     * values and dates are separate lists filled by addValue and addDate; nothing here keeps their
     * lengths equal, so pairing a value with its date by position holds only if each reading adds
     * one of each.
     */
    private ArrayList<Float> values = new ArrayList<Float>();
    private ArrayList<Date> dates = new ArrayList<Date>();

    public int getIndex()
    {
        return index;
    }
    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        // Removes every NUL character, so a name read from a zero-padded fixed field such as
        // "Room\0\0\0" comes back as "Room".
        return name.replace("\0", "");
    }

    /**
     * Get channel fullname
     * @return
     */
    public String getFullName() {
        String fullname = "";
        // The prefix is a string resource that differs for internal and external channels,
        // followed by number, e.g. the external abbreviation plus "2".
        if(internal)
            fullname += KistockMobileApp.getContext().getResources().getString(R.string.Trad_AbbrVint)+number;
        else
            fullname += KistockMobileApp.getContext().getResources().getString(R.string.Trad_abrVoie)+number;

        // The null check guards getName, which would throw on a null name; an empty name still
        // adds a trailing space.
        if(name != null)
            fullname += " " + getName();

        // Unconverted channels show the base unit text in brackets. Example: number 2, name
        // "Room", unit C, not converted gives the prefix, then "2 Room [", then C's text and "]".
        if(!isConverted)  {
            fullname += " [";
            fullname += unit.getText();
            fullname += "]";
        } else {
            // Converted channels show conversionUnit's own text, except FreeUnit, which shows the
            // caller-set freeUnit string instead.
            if(conversionUnit != Unit.FreeUnit) {
                fullname += " [";
                fullname += conversionUnit.getText();
                fullname += "]";
            }
            else {
                fullname += " [";
                fullname += freeUnit;
                fullname += "]";
            }
        }

        return fullname;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    /**
     * Returns the decimals set by setConversionDigitsNumber, not the unit-based count from
     * findDigitsNumber.
     */
    public int getConversionDigitsNumber() {
        return digitsNumber;
    }

    public int findDigitsNumber() {
        // This local shadows the digitsNumber field, so the result depends only on unit and not on
        // the conversion digits.
        int digitsNumber = 0;
        // Listed units get 1 decimal, mA and V get 3, and any other unit, NoUnit included, gets 0;
        // a null unit here would throw NullPointerException.
        switch (this.unit)
        {
            case A:
            case C:
            case F:
            case bar:
            case PSI:
            case kPa:
            case daPa:
            case HR:
            case HumidityPercent:
            case fc:
            case C_Td:
            case F_Td:
            case K:
            case LIE_percent:
            case F_Tw:
            case C_Tw:
                digitsNumber = 1;
                break;

            case mA:
            case V:
                digitsNumber = 3;
                break;
            default:
                digitsNumber = 0;
                break;
        }
        return digitsNumber;
    }

    public void setConversionDigitsNumber(int digitsNumber)
    {
        this.digitsNumber = digitsNumber;
    }

    public Unit getConversionUnit() {
        return conversionUnit;
    }

    public void setConversionUnit(Unit conversionUnit) {
        this.conversionUnit = conversionUnit;
    }

    public String getFreeUnit()
    {
        return freeUnit;
    }

    public void setFreeUnit(String freeUnit) {
        this.freeUnit = freeUnit;
    }

    /**
     * Caller-supplied 8-byte unit code, returned by getFreeUnitDigits only when conversionUnit is
     * FreeUnit; the setter stores the array reference as given.
     */
    private byte[] freeUnitDigits = new byte[8];

    public byte[] getFreeUnitDigits() {
        // The result always has 8 bytes, all zero at first, so a conversion unit with no case
        // below yields eight zero bytes.
        ByteBuffer freeUnitdigitsOut = ByteBuffer.allocate(8);
        // put throws BufferOverflowException if the stored array is longer than 8 bytes; a shorter
        // one leaves the remaining bytes zero.
        if(conversionUnit == Unit.FreeUnit)
            freeUnitdigitsOut.put(freeUnitDigits);
        else {
            // Encoded display digits of the conversion unit, keyed by Unit ordinal
            switch (conversionUnit.ordinal())
            {
                // Each case writes four shorts in ByteBuffer's default big-endian order, two bytes
                // apiece, filling all 8 bytes. Because the keys are ordinals, inserting or
                // reordering constants in Unit changes which code each unit receives.
                case 64:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4407);
                    freeUnitdigitsOut.putShort((short) 0);
                    break;

                case 15:
                    freeUnitdigitsOut.putShort((short) 4387);
                    freeUnitdigitsOut.putShort((short) 57);
                    freeUnitdigitsOut.putShort((short) 4152);
                    freeUnitdigitsOut.putShort((short) 2614);
                    break;

                case 16:
                    freeUnitdigitsOut.putShort((short) 4387);
                    freeUnitdigitsOut.putShort((short) 4401);
                    freeUnitdigitsOut.putShort((short) 4152);
                    freeUnitdigitsOut.putShort((short) 2614);
                    break;

                case 7:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 1728);
                    freeUnitdigitsOut.putShort((short) 0);
                    break;

                case 19:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 4397);
                    freeUnitdigitsOut.putShort((short) 1088);
                    break;

                case 18:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4412);
                    freeUnitdigitsOut.putShort((short) 5144);
                    freeUnitdigitsOut.putShort((short) 4112);
                    break;

                case 26:
                    freeUnitdigitsOut.putShort((short) 4382);
                    freeUnitdigitsOut.putShort((short) 5144);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 5144);
                    break;

                case 20:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 1728);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 5144);
                    break;

                case 61:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 2224);
                    freeUnitdigitsOut.putShort((short) 0);
                    break;

                case 63:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 4407);
                    freeUnitdigitsOut.putShort((short) 0);
                    break;

                case 38:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4406);
                    freeUnitdigitsOut.putShort((short) 2185);
                    freeUnitdigitsOut.putShort((short) 0);
                    break;

                case 12:
                    freeUnitdigitsOut.putShort((short) 1728);
                    freeUnitdigitsOut.putShort((short) 30);
                    freeUnitdigitsOut.putShort((short) 1728);
                    freeUnitdigitsOut.putShort((short) 317);
                    break;

                case 27:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 5144);
                    freeUnitdigitsOut.putShort((short) 0);
                    break;

                case 34:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4376);
                    freeUnitdigitsOut.putShort((short) 4401);
                    freeUnitdigitsOut.putShort((short) 5396);
                    break;

                case 29:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4145);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 5396);
                    break;

                case 11:
                    freeUnitdigitsOut.putShort((short) 317);
                    freeUnitdigitsOut.putShort((short) 2176);
                    freeUnitdigitsOut.putShort((short) 1728);
                    freeUnitdigitsOut.putShort((short) 317);
                    break;

                case 22:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 5168);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 5144);
                    break;

                case 21:
                    freeUnitdigitsOut.putShort((short) 1024);
                    freeUnitdigitsOut.putShort((short) 5136);
                    freeUnitdigitsOut.putShort((short) 2614);
                    freeUnitdigitsOut.putShort((short) 317);
                    break;

                case 33:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 56);
                    freeUnitdigitsOut.putShort((short) 2176);
                    freeUnitdigitsOut.putShort((short) 4397);
                    break;

                case 32:
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 4367);
                    freeUnitdigitsOut.putShort((short) 2176);
                    freeUnitdigitsOut.putShort((short) 5168);
                    break;

                case 35:
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 4367);
                    freeUnitdigitsOut.putShort((short) 2176);
                    freeUnitdigitsOut.putShort((short) 4397);
                    break;

                case 60:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 2224);
                    freeUnitdigitsOut.putShort((short) 0);
                    break;

                case 28:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 2176);
                    freeUnitdigitsOut.putShort((short) 4397);
                    break;

                case 23:
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 4412);
                    freeUnitdigitsOut.putShort((short) 5144);
                    freeUnitdigitsOut.putShort((short) 4112);
                    break;

                case 25:
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 20790);
                    freeUnitdigitsOut.putShort((short) 63);
                    break;

                case 24:
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 4406);
                    freeUnitdigitsOut.putShort((short) 317);
                    break;

                case 45:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 5396);
                    break;

                case 40:
                    freeUnitdigitsOut.putShort((short) 0);
                    freeUnitdigitsOut.putShort((short) 4915);
                    freeUnitdigitsOut.putShort((short) 4403);
                    freeUnitdigitsOut.putShort((short) 5396);
                    break;

                case 39:
                    freeUnitdigitsOut.putShort((short) 4152);
                    freeUnitdigitsOut.putShort((short) 2176);
                    freeUnitdigitsOut.putShort((short) 5396);
                    freeUnitdigitsOut.putShort((short) 1300);
                    break;

                default:
                    break;
            }
        }

        // array() hands back the whole backing array of the buffer, which is newly allocated on
        // each call.
        return freeUnitdigitsOut.array();
    }

    public void setFreeUnitDigits(byte[] freeUnitDigits) {
        this.freeUnitDigits = freeUnitDigits;
    }

    public Probe getProbe() {
        return probe;
    }

    public void setProbe(Probe probe) {
        this.probe = probe;
    }

    public MeasureType getMeasure() {
        return measure;
    }

    public void setMeasure(MeasureType measure) {
        this.measure = measure;
    }

    /**
     * Find measure type to display metric
     * @return Measure type
     */
    public MeasureType findMeasureType() {
        // Starts as NoMeasure, which stays the result for PulseProbe and for any probe not listed
        // below.
        MeasureType type = MeasureType.NoMeasure;

        // A null probe here would throw NullPointerException; the field starts as NoProbe.
        switch (probe) {
            case AtmosphericPressureProbe:
                type = MeasureType.Pression_Atmo;
                break;
            case CurrentClamp_0_50_A:
            case CurrentClamp_0_100_A:
            case CurrentClamp_0_200_A:
            case CurrentClamp_0_600_A:
            case CurrentProbe_0_20_mA:
            case CurrentProbe_4_20_mA:
                type = MeasureType.Courant;
                break;
            case InternalCO2probe:
                type = MeasureType.CO2;
                break;
            case InternalLightProbe:
                type = MeasureType.Lux;
                break;
            case WaterPressureSensor:
            case InternalPressureProbe_1000_Pa:
            case InternalPressureProbe_10000_Pa:
                type = MeasureType.Pression;
                break;
            case PulseProbe:
                break;
            case InternalTemperatureProbe:
            case NTCexternalTemperatureProbe:
            case PT100temperatureProbe:
            case Jthermocouple:
            case Kthermocouple:
            case Sthermocouple:
            case Tthermocouple:
            case Nthermocouple:
                type = MeasureType.Temperature;
                break;
            case InternalTemperatureHumidityProbe:
            case SensirionTemperatureHumidityProbe:
            case StainlessSteelTemperatureHumidityProbe:
            case ABStemperatureHumidityProbe:
                // Combined temperature and humidity probes are refined by unit: HR gives Hygro,
                // C_Td or F_Td gives Temperature_humide, and any other unit gives Temperature.
                if(unit == Unit.HR)
                    type = MeasureType.Hygro;
                else if(unit == Unit.C_Td ||unit == Unit.F_Td )
                    type = MeasureType.Temperature_humide;
                else
                    type = MeasureType.Temperature;
                break;
            case VoltageProbe_0_5_V:
            case VoltageProbe_0_10_V:
                type = MeasureType.Tension;
                break;
        }
        return type;
    }

    public boolean getInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public boolean getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public boolean getIsDisplayed() {
        return isDisplayed;
    }

    public void setIsDisplayed(boolean isDisplayed) {
        this.isDisplayed = isDisplayed;
    }

    public boolean getIsConverted() {
        return isConverted;
    }

    public void setIsConverted(boolean isConverted) {
        this.isConverted = isConverted;
    }

    public boolean getThresholdEnabled() {
        return thresholdEnabled;
    }

    public void setThresholdEnabled(boolean thresholdEnabled) {
        this.thresholdEnabled = thresholdEnabled;
    }

    public float getLowThreshold() {
        return lowThreshold;
    }

    public void setLowThreshold(float lowThreshold) {
        this.lowThreshold = lowThreshold;
    }

    public float getHighThreshold() {
        return highThreshold;
    }

    public void setHighThreshold(float highThreshold) {
        this.highThreshold = highThreshold;
    }

    public int getLowThresholdDelay() {
        return lowThresholdDelay;
    }

    public void setLowThresholdDelay(int lowThresholdDelay) {
        this.lowThresholdDelay = lowThresholdDelay;
    }

    public int getHighThresholdDelay() {
        return highThresholdDelay;
    }

    public void setHighThresholdDelay(int highThresholdDelay) {
        this.highThresholdDelay = highThresholdDelay;
    }

    public int getLowThresholdNumber() {
        return lowThresholdNumber;
    }

    public void setLowThresholdNumber(int lowThresholdNumber) {
        this.lowThresholdNumber = lowThresholdNumber;
    }

    public int getHighThresholdNumber() {
        return highThresholdNumber;
    }

    public void setHighThresholdNumber(int highThresholdNumber) {
        this.highThresholdNumber = highThresholdNumber;
    }

    public float getMinConversion() {
        return minConversion;
    }

    public void setMinConversion(float minConversion) {
        this.minConversion = minConversion;
    }

    public float getMaxConversion() {
        return maxConversion;
    }

    public void setMaxConversion(float maxConversion) {
        this.maxConversion = maxConversion;
    }

    /**
     * Channel color display
     * @return
     */
    public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this channel.
     */
    public ArrayList<Float> getValues() {
        return values;
    }
    public ArrayList<Date> getDates() {
        return dates;
    }

    public void addValue(float value) {
        values.add(value);
    }
    public void addDate(Date date) {
        dates.add(date);
    }

    /**
     * Clear stored values and dates
     */
    public void resetDatas() {
        // Clears in place, so lists returned earlier by getValues and getDates are emptied too.
        if(values != null)
            values.clear();
        if(dates != null)
            dates.clear();
    }

    /**
     * Get image to display as warning state
     * @param warningLevel Warning level to display
     * @return Associated image
     */
    public Drawable getAlarmImage(int warningLevel) {
        Resources resources = KistockMobileApp.getContext().getResources();
        // Any level above zero shows the alarm image; zero or a negative level shows the OK image.
        return (warningLevel > 0) ? resources.getDrawable(R.drawable.alarm_non) : resources.getDrawable(R.drawable.alarm_ok);
    }
}
