package com.torbevia.product;

import android.content.res.Resources;

import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

/**
 * Display mode enum
 */
public enum DisplayMode {
    Disabled ((byte) 0),
    Enabled ((byte) 1),
    Protected ((byte) 2),
    ;

    private byte value;

    private DisplayMode(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Get text binded to display mode value
     * @return Text value
     */
    public String getText() {
        Resources resources = KistockMobileApp.getContext().getResources();
        String text = "";
        // The switch is on the stored byte, not the declaration order. Only values 0 to 2 have
        // text, and any other value would return an empty string.
        switch (value)
        {
            case 0:
                text = resources.getString(R.string.Trad_Desactive);
                break;
            case 1:
                text = resources.getString(R.string.Trad_Active);
                break;
            case 2:
                text = resources.getString(R.string.Trad_prot);
                break;
        }

        return text;
    }

    /**
     * Find DisplayMode enum value from BYTE value
     * @param value Byte value
     * @return Matching DisplayMode
     */
    public static DisplayMode FindValue(byte value)
    {
        for (DisplayMode state : DisplayMode.values()) {
            if (state.getValue() == value)
                return state;
        }
        // Unknown byte values fall back to Disabled rather than null.
        return Disabled;
    }

    /**
     * Find DisplayMode enum value from INTEGER value
     * @param value Integer value
     * @return Matching DisplayMode
     */
    public static DisplayMode FindValue(int value)
    {
        // Only the low 8 bits are compared, so 258 becomes 2 and maps to Protected.
        return FindValue((byte)(value & 0xFF));
    }
}
