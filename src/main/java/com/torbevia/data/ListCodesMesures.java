package com.torbevia.data;

/**
 * Each ordinal equals the hex code beside it, e.g. CELL_CO2_MEAS is ordinal 10, which is 0x000A.
 * Intervention.FindTaggedValue matches measure codes by ordinal. Inserting or reordering constants
 * shifts every code after that point.
 */
public enum ListCodesMesures
{
    NO_MEAS,                // 0x0000 - no measure
	CELL_O2_MEAS,                // 0x0001 - cell O2
	CELL_CO_MEAS,                // 0x0002 - cell CO
	CO_REF_O2_CALC,                // 0x0003 - CO (ref O2)
	PROB_CO_MEAS,                // 0x0004 - probe CO smoke
	CELL_NO_MEAS,                        // 0x0005 - cell NO
	CELL_NO2_MEAS,                          // 0x0006 - cell NO2
	CELL_SO_MEAS,                                // 0x0007 - cell SO
	CELL_SO2_MEAS,                                // 0x0008 - cell SO2
	CELL_CH4_MEAS,                                // 0x0009 - cell CH4
	CELL_CO2_MEAS,                                // 0x000A - cell CO2
	CELL_CXHY_MEAS,                                // 0x000B - cell CxHy
	PROB_CH4_MEAS,                                // 0x000C - probe CH4 air
	PROB_CO2_MEAS,                                // 0x000D - probe CO2 smoke
	NOX_CALC,                                // 0x000E - NOx
	CO_CO2_CALC,                                // 0x000F - CO (ref CO2)
	CO2_CALC,                                // 0x0010 - CO2 Smoke
	LOSS_CALC,                                // 0x0011 - Loss from measurement
	LAMBDA_CALC,                                // 0x0012 - Lambda
	ETAINF_CALC,                                // 0x0013 - Efficiency
	ETASUP_CALC,                                // 0x0014 - High level Efficiency
	// 0x0015 - Temperatures
	TEMP_CTN_SMOKE_MEAS,        // 0x0015 - Smoke temperature (contact)
	TSMOKE_TCK_MEAS,                                // 0x0016 - Smoke temperature (thick probe)
	TAMB_PROB_MEAS,                                // 0x0017 - Air temperature (probe)
	TEMP_CTN_CELLS_MEAS,                                // 0x0018 - Cells temperature (contact)
	TEMP_DEWPT_CALC,                                // 0x0019 - Window temperature
	TEMP_CTN_ALIM_MEAS,                                // 0x001A - Power supply temperature (contact)
	T1_TCK_MEAS,                // 0x001B - Delta T, T1
	T2_TCK_MEAS,                // 0x001C - Delta T, T2
	DELTAT_CALC,                        // 0x001D - Delta T
	// 0x001E - Pressure
	PRESS_CHAMBER_MEAS,                                // 0x001E - Chamber pressure
	PRESS_SMOKE_MEAS,                                // 0x001F - Smoke pressure
	PRESS_DIFF_MEAS,                                // 0x0020 - Differential pressure
	VSMOKE_CALC,                                // 0x0021 - Smoke speed
	// 0x0022 - Opacity
	OPACITY_VALUES,                // 0x0022 - Opacity circle 1 to 6 (Bacharach)
	OPACITY_AVG_CALC,                                // 0x0023 - Opacity average (Bacharach)
	ION_PROBE_MEAS,                                // 0x0024 - Ionization current (probe)
	DBG_VBAT_MEAS,                                // 0x0025 - Battery voltage (debug)
	CO_MAX_CALC,                                // 0x0026 - CO max (ref CO2)
	NO_REF_O2_CALC,                                // 0x0027
	NOX_REF_O2_CALC,                                // 0x0028
	ET,                                // 0x0029
	GI,                                // 0x002A
	COND,                                // 0x002B
	/**
	 * MAX_MEAS is not last. The calibration codes after it still keep ordinal equal to code.
	 */
	MAX_MEAS,                                // 0x002C
	MAIN_PUMP_CALIBRATION,                                // 0x002D - Main pump calibration (minimum measurement)
	DILUTION_PUMP_CALIBRATION,                        // 0x002E - Dilution pump calibration (maximum measurement)
	/**
	 * Has no code beside it; its ordinal is 47, which is 0x002F.
	 */
	MAX_CALIB_MEAS_SPE,
	
}
