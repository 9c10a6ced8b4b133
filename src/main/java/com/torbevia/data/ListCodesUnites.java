package com.torbevia.data;

/**
 * The ordinal is the unit code beside each constant, e.g. UNIT_ppm is 10. MAX_UNITS (29) equals
 * the number of constants before it and must stay last.
 */
public enum ListCodesUnites
{
    UNIT_None,        // 0 - no unit
	UNIT_degC,                // 1 - °C
	UNIT_degF,                // 2 - °F
	UNIT_Pa,                // 3 - Pa
	UNIT_hPa,                // 4 - hPa
	UNIT_mbar,                // 5 - mbar
	UNIT_mmH2O,                // 6 - mmH2O
	UNIT_mmHg,                // 7 - mmHg
	UNIT_inWg,                // 8 - inWg
	UNIT_psi,                // 9 - psi
	UNIT_ppm,                // 10 - ppm
	UNIT_mg_m3,                // 11 - mg/m3 (@0°C 101325Pa)
	UNIT_mg_kWh,                // 12 - mg/kWh
	UNIT_g_kWh,                // 13 - g/kWh
	UNIT_g_GJ,                // 14 - g/GJ
	UNIT_g_m3,                // 15 - g/m3 (@0°C 101325Pa)
	UNIT_percent,                // 16 - %
	UNIT_percent_vol,                // 17 - %vol
	UNIT_LEL,                // 18 - %LEL
	UNIT_m_s,                // 19 - m/s
	UNIT_A,                // 20 - A
	UNIT_mA,                // 21 - mA
	UNIT_uA,                // 22 - uA
	UNIT_V,                // 23 - V
	UNIT_mV,                // 24 - mV
	UNIT_uV,                // 25 - uV
	UNIT_l_min,                // 26 - l/min
	UNIT_Unknown,                // 27 - Unknown unit
	UNIT_kWh,                // 28 - kWh
	MAX_UNITS                // 29
	
}
