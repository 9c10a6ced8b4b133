/*
 * Builds the main activity with the location, Bluetooth scan and Bluetooth connect permissions
 * already granted, then checks the home screen: the application state, the version text, the
 * connect switch, the three main buttons and which options-menu items are visible.
 */
package com.torbevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.torbevia.global.ApplicationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class Activity_mainTest
{
	@Test
	public void startsOnTheHomeScreenWithItsMenu()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		// setup() takes the activity through create, start and resume, so the views checked below
		// are laid out.
		Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();

		assertEquals(ApplicationState.Home, ((KistockMobileApp) main.getApplication()).applicationState);
		assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.textHomeAppVersion)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.switchConnect).getVisibility());
		for (int id : new int[] { R.id.button_configuration, R.id.button_dechargement, R.id.button_campagnes })
			assertTrue(main.findViewById(id).isShown());

		// The menu is a RoboMenu filled by calling onCreateOptionsMenu directly; on the home
		// screen about and settings show while delete and export stay hidden.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_about).isVisible());
		assertTrue(menu.findItem(R.id.action_settings).isVisible());
		assertFalse(menu.findItem(R.id.action_delete).isVisible());
		assertFalse(menu.findItem(R.id.action_export).isVisible());
	}
}
