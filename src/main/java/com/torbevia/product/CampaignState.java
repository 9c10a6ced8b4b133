package com.torbevia.product;

import android.content.Context;
import android.content.res.Resources;

import com.torbevia.global.KistockMobileApp;

/**
 * Campaign state enum
 */
public enum CampaignState {
    Waiting ((byte) 0),
    InProgress ((byte) 1),
    Finish ((byte) 2),
    InProgressWithBoucle ((byte) 3);

    private byte value;

    private CampaignState(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Get text for state
     * @return Text
     */
    public String getText() {
        Context context = KistockMobileApp.getContext();
        Resources resources = context.getResources();
        // The resource name is built from the byte value, so InProgress looks up
        // "Trad_etatCampagne1". A new state needs a string resource with its value appended.
        return resources.getString(resources.getIdentifier("Trad_etatCampagne"+value, "string", context.getPackageName()));
    }

    /**
     * Find CampaignState enum value from BYTE value
     * @param value Byte value
     * @return Matching state
     */
    public static CampaignState FindValue(byte value)
    {
        for (CampaignState state : CampaignState.values()) {
            if (state.getValue() == value)
                return state;
        }
        // Unknown byte values fall back to Waiting rather than null.
        return Waiting;
    }

    /**
     * Find CampaignState enum value from INTEGER value
     * @param value Integer value
     * @return Matching state
     */
    public static CampaignState FindValue(int value)
    {
        // Only the low 8 bits are compared, so 256 maps like 0, to Waiting.
        return FindValue((byte)(value & 0xFF));
    }
}
