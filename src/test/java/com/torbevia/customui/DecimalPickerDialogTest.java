/*
 * Checks DecimalPickerDialog under Robolectric: once shown it holds an integer picker, a decimal
 * picker and their separator, and getFloatValue gives back the starting value rounded to the asked
 * decimals and held within the bounds.
 */
package com.torbevia.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torbevia.kimolibrary.R;

@RunWith(RobolectricTestRunner.class)
public class DecimalPickerDialogTest
{
	@Test
	public void inflatesPickersAndGivesBackTheValue()
	{
		DecimalPickerDialog dialog = new DecimalPickerDialog(RuntimeEnvironment.getApplication(), 2, "Seuil", "Valeur", -2.75f, -5, 50);
		dialog.show();

		NumberPicker entiers = (NumberPicker) dialog.findViewById(R.id.numberPickerEntiers);
		NumberPicker decimales = (NumberPicker) dialog.findViewById(R.id.numberPickerDecimales);
		assertNotNull(entiers);
		assertEquals(View.VISIBLE, decimales.getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.textSepDecimals).getVisibility());
		// The integer picker counts from the minimum, so the bounds -5 and 50 give 50 - (-5) = 55
		// as its highest value.
		assertEquals(55, entiers.getMaxValue());
		assertEquals(-2.75f, dialog.getFloatValue(), 0.001f);
	}

	/** A fraction that rounds to a whole unit carries into it; a value past the bound is held at the bound. */
	@Test
	public void roundedAndOutOfRangeValuesComeBackWithinTheRange()
	{
		DecimalPickerDialog up = new DecimalPickerDialog(RuntimeEnvironment.getApplication(), 2, "Seuil", "Valeur", 2.999f, -5, 50);
		up.show();
		// At two decimals 2.999 rounds to 3.00, so the fraction carries into the whole part and
		// the result is 3.
		assertEquals(3f, up.getFloatValue(), 0.001f);
		DecimalPickerDialog low = new DecimalPickerDialog(RuntimeEnvironment.getApplication(), 2, "Seuil", "Valeur", -5.3f, -5, 50);
		low.show();
		// -5.3 lies below the minimum -5, so the value comes back held at -5.
		assertEquals(-5f, low.getFloatValue(), 0.001f);
	}

	/** A value between -1 and 0 has integer 0 on the picker and keeps its sign. */
	@Test
	public void aNegativeFractionKeepsItsSign()
	{
		DecimalPickerDialog dialog = new DecimalPickerDialog(RuntimeEnvironment.getApplication(), 1, "Seuil", "Valeur", -0.5f, -40, 99);
		dialog.show();
		assertEquals(-0.5f, dialog.getFloatValue(), 0.001f);
	}
}
