/*
 * Serializable base class for objects that expose named values through a list of tagged fields.
 * Subclasses fill taggedFields, and FindValueByTag resolves a tag to text.
 */
package com.torbevia.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DataBackBone  implements Serializable
{
	/**
	 * Each element is cast to TaggedObject during lookup, so anything else in this list throws
	 * ClassCastException.
	 */
	protected ArrayList taggedFields = new ArrayList();

    public String FindValueByTag(String strTag)
    {
        String strValue = null;

        for (int i=0; i<taggedFields.size(); i++)
        {
            if (((TaggedObject)taggedFields.get(i)).tag.equals(strTag))
            {
                if ( taggedFields.get(i) instanceof TaggedString )
                {
                    TaggedString oTaggedString = (TaggedString) taggedFields.get(i);

                    // A null or empty result so far is replaced rather than prefixed, which avoids
                    // a leading space.
                    if (strValue == null || strValue.isEmpty())
                    {
                        strValue = oTaggedString.value;
                    }
                    else
                    {
                        strValue = strValue + " " +oTaggedString.value;
                    }

                    // Stops joining after a field whose end flag is set. For example, "X" without
                    // end followed by "Y" with end gives "X Y".
                    if (oTaggedString.end) break;
                }
                else if ( taggedFields.get(i) instanceof TaggedDate )
                {
                    TaggedDate oTaggedDate = (TaggedDate) taggedFields.get(i);
                    java.text.DateFormat df = DateFormat.getDateInstance( DateFormat.SHORT, Locale.getDefault() );
                    // The first matching date returns at once as a short date in the device
                    // locale, ignoring any strings joined before it. No match at all gives null.
                    return df.format(oTaggedDate.value);
                }
            }
        }

        return strValue;
    }
}
