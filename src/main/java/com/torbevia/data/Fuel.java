/*
 * Describes a fuel by its type, display name and energy family, built in one of two ways. The
 * Context constructor derives the energy from the type through a switch, and the name from the
 * string resource "COMBUSTIBLE_" plus the type's ordinal. DecodeTrameBluetooth instead takes the
 * energy code and name from a received frame and sets the type to a fixed value. The no-argument
 * constructor leaves the type and energy null.
 */
package com.torbevia.data;

import android.content.Context;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class Fuel  implements Serializable
{
	private static final long serialVersionUID = -3898677649940413790L;

	private int fuelIndex;

    // Combustible.
    private ListTypeCombustible fuelType;
    private String fuelName;
    private ListTypeEnergie energieType;

    public Fuel()
    {
    	fuelIndex = 0;
        fuelName = "";
    }
    
    /**
     * The type is set before FindFuelEnergie and FindFuelName run, because both read fuelType.
     */
    public Fuel(int nIndex, ListTypeCombustible type, Context oContext)
    {
        fuelName = "";
    	fuelIndex = nIndex;
    	setFuelType(type);
    	energieType = FindFuelEnergie();
        fuelName = FindFuelName(oContext);
    }

    private String FindFuelName(Context oContext)
    {
        // The resource name uses the enum position, so reordering ListTypeCombustible changes
        // which string is loaded.
        int nCode = fuelType.ordinal();
        String strPackageName = oContext.getPackageName();
        int resid = oContext.getResources().getIdentifier("COMBUSTIBLE_" + nCode, "string", strPackageName);
        return oContext.getString(resid);
    }

    private ListTypeEnergie FindFuelEnergie()
    {
        ListTypeEnergie oEnergie = ListTypeEnergie.Gaz;

        String strCode = fuelType.toString();
             ListTypeCombustible oCombustible = ListTypeCombustible.valueOf(strCode);

        // Constants not listed here keep the Gaz value set at the start of the method.
        switch (oCombustible)
        {
            case Gaz_Nat_Sahara:
            case Gaz_Nat_Groningue:
            case Gaz_Nat_Russie:
            case Propane:
            case Butane:
            case Gaz_de_coke:
                oEnergie = ListTypeEnergie.Gaz;
                break;

            case GPL:
            case Fioul_domestique:
            case Fioul_lourd:
            case Bio_carburant:
                oEnergie = ListTypeEnergie.Liquide;
                break;

            case Charbon_gras:
            case Charbon_maigre:
            case Bois_20:
            case Bois_dechiquete:
            case Granules:
                oEnergie = ListTypeEnergie.Solide;
                break;


        }

        return oEnergie;
    }

    @Override
    public String toString() {
        return fuelName;
    }

    public ListTypeCombustible getFuelType() {
        return fuelType;
    }

    public void setFuelType(ListTypeCombustible fuelType) {
        this.fuelType = fuelType;
    }

    public String getFuelName() {
	return fuelName;
    }

    public void setFuelName(String fuelName) {
	this.fuelName = fuelName;
    }

    public ListTypeEnergie getEnergieType() {
        return energieType;
    }

    public void setEnergieType(ListTypeEnergie energieType) {
        this.energieType = energieType;
    }

    public boolean DecodeTrameBluetooth(byte[] trame)
    {
        if (trame == null) return false;
        if (trame.length == 0) return false;

        String s = "";
        try
        {
            // Byte 0 is the energy code and the remaining bytes are the name, one ISO-8859-1
            // character each. A frame of length 1 gives an empty name.
            s = new String(trame, 1, trame.length-1, "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        byte bytCode = trame[0];
        // Code 1 maps to Solide and 2 to Liquide; 0, 3 and any other code map to Gaz.
        switch (bytCode)
        {
            case 0:
            {
                setEnergieType(ListTypeEnergie.Gaz);
                break;
            }
            case 1: // SOL
            {
                setEnergieType(ListTypeEnergie.Solide);
                break;
            }
            case 2: // LIQ
            {
                setEnergieType(ListTypeEnergie.Liquide);
                break;
            }
            case 3: // GAZ
            {
                setEnergieType(ListTypeEnergie.Gaz);
                break;
            }
            default:
            {
                setEnergieType(ListTypeEnergie.Gaz);
                break;
            }
        }

        this.setFuelName(s);
        // The type is always set to Gaz_Nat_Sahara here, whatever the frame contains, so
        // energieType can differ from what FindFuelEnergie would give for that type.
        this.setFuelType(ListTypeCombustible.Gaz_Nat_Sahara);
        return true;
    }
}
