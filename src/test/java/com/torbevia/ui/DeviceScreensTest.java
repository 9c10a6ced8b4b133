package com.torbevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torbevia.Phone;
import com.torbevia.global.ApplicationState;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.CampaignState;
import com.torbevia.product.Kistock;
import com.torbevia.stubs.DataLogger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest
{
	@Rule
	public Phone phone = new Phone();

	private final DataLogger logger = new DataLogger("00:11:22:33:44:55", "KISTOCK 1");
	private Activity_main main;
	private KistockMobileApp app;

	@Before
	public void start()
	{
		logger.channels.add(new DataLogger.Channel(0x11, "Temp", 0x10, t -> 4 + (int) t / 60 % 10 / 2.0));
		logger.channels.add(new DataLogger.Channel(0x16, "Hum", 0x20, t -> 50));
		main = Robolectric.buildActivity(Activity_main.class).setup().get();
		app = (KistockMobileApp) main.getApplication();
	}

	private String text(int id)
	{
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String savedDevices() throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(GeneralOptions.getApplicationBLEFolder(), "BLEDevices.xml")));
	}

	/** The device is listed, as after a search, and picked from the list. */
	private void select() throws Exception
	{
		if (app.listeAppareils.isEmpty())
		{
			app.listeAppareils.add(new Kistock(logger.putInRange()));
			((Fragment_connect) app.currentFragment).FillListView();
		}
		ListView list = main.findViewById(R.id.listViewChoices);
		list.performItemClick(null, 0, 0);
		Phone.until(() -> app.currentFragment instanceof Fragment_campaignSummary);
	}

	private AlertDialog dialog(int message) throws Exception
	{
		String expected = main.getString(message);
		Phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void searchListsSavesAndDeletesTheDevicesFound() throws Exception
	{
		logger.putInRange();
		main.findViewById(R.id.switchConnect).performClick();
		Phone.until(() -> app.listeAppareils.size() == 1);
		assertEquals("KS 12.05.12345", app.listeAppareils.get(0).getSerialNumber());
		assertEquals(1, ((ListView) main.findViewById(R.id.listViewChoices)).getCount());
		main.findViewById(R.id.switchConnect).performClick();

		// The next start: the switch shows the saved list
		app.listeAppareils.clear();
		app.currentFragment = null;
		app.applicationState = ApplicationState.Home;
		main = Robolectric.buildActivity(Activity_main.class).setup().get();
		main.findViewById(R.id.switchConnect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KS 12.05.12345", app.listeAppareils.get(0).getSerialNumber());

		shadowOf(main).clickMenuItem(R.id.action_delete);
		ListView list = main.findViewById(R.id.listViewChoices);
		((Fragment_genericItem) list.getItemAtPosition(0)).setItemChecked(true);
		main.findViewById(R.id.btnSuppressionSelection).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.listeAppareils.isEmpty());
		assertFalse(savedDevices().contains("00:11:22:33:44:55"));
	}

	/** Temperatures 4.0 to 8.5 by steps of 0.5 a minute, for an hour: 7 under 4.5, 6 over 8. */
	@Test
	public void selectingADeviceShowsItsCampaign() throws Exception
	{
		DataLogger.Channel temperature = logger.channels.get(0);
		temperature.thresholds = true;
		temperature.low = 4.5f;
		temperature.high = 8;
		logger.clock = 820540800;
		logger.start();
		logger.advance(3600);
		select();
		assertEquals(CampaignState.InProgress.getText(), text(R.id.textResumeEtatCamp));
		assertEquals("1 " + main.getString(R.string.Trad_KiChart_Minutes_Minuscule), text(R.id.textResumeResumeIntervRight));
		assertEquals("61 " + main.getString(R.string.Trad_KiChart_Points), text(R.id.textNbPointsRight));
		ListView channels = main.findViewById(R.id.listViewChannels);
		assertEquals(2, channels.getCount());
		View row = channels.getAdapter().getView(0, null, channels);
		assertEquals("7", ((TextView) row.findViewById(R.id.textValeurDepassementBas)).getText().toString());
		assertEquals("6", ((TextView) row.findViewById(R.id.textValeurDepassementHaut)).getText().toString());
		assertEquals("8.5", ((TextView) row.findViewById(R.id.textValeurMaxVoie)).getText().toString());
	}

	@Test
	public void aProtectedDeviceAsksItsCodeAndRefusesAWrongOne() throws Exception
	{
		logger.protection = true;
		logger.password = 1234;
		app.listeAppareils.add(new Kistock(logger.putInRange()));
		((Fragment_connect) app.currentFragment).FillListView();
		ListView list = main.findViewById(R.id.listViewChoices);
		list.performItemClick(null, 0, 0);
		Phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof Dialog_bluetoothPassword);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog(R.string.Trad_motDePasseIncorrect);
		assertFalse(app.currentFragment instanceof Fragment_campaignSummary);

		list.performItemClick(null, 0, 0);
		Phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof Dialog_bluetoothPassword);
		AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) code.findViewById(R.id.numberPicker1)).setValue(1);
		((NumberPicker) code.findViewById(R.id.numberPicker2)).setValue(2);
		((NumberPicker) code.findViewById(R.id.numberPicker3)).setValue(3);
		((NumberPicker) code.findViewById(R.id.numberPicker4)).setValue(4);
		code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.until(() -> app.currentFragment instanceof Fragment_campaignSummary);
		assertTrue(app.currentFragment instanceof Fragment_campaignSummary);
	}

	@Test
	public void refreshShowsWhatTheDeviceRecordedSince() throws Exception
	{
		logger.start();
		select();
		logger.advance(600);
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		Phone.until(() -> text(R.id.textNbPointsRight).startsWith("11 "));
		assertEquals("11 " + main.getString(R.string.Trad_KiChart_Points), text(R.id.textNbPointsRight));
	}

	@Test
	public void startsAndStopsTheCampaignFromTheSummary() throws Exception
	{
		select();
		assertEquals(CampaignState.Waiting.getText(), text(R.id.textResumeEtatCamp));
		main.findViewById(R.id.buttonDepartCamp).performClick();
		Phone.until(() -> text(R.id.textResumeEtatCamp).equals(CampaignState.InProgress.getText()));
		assertEquals(1, logger.state);
		logger.advance(120);
		main.findViewById(R.id.buttonArretCamp).performClick();
		Phone.until(() -> text(R.id.textResumeEtatCamp).equals(CampaignState.Finish.getText()));
		assertEquals("3 " + main.getString(R.string.Trad_KiChart_Points), text(R.id.textNbPointsRight));
	}

	@Test
	public void aDeviceOutOfRangeEndsInTheDisconnectionDialog() throws Exception
	{
		app.listeAppareils.add(new Kistock(logger.putInRange()));
		((Fragment_connect) app.currentFragment).FillListView();
		logger.inRange = false;
		((ListView) main.findViewById(R.id.listViewChoices)).performItemClick(null, 0, 0);
		dialog(R.string.Trad_Bluetooth_Deconnecte);
		assertFalse(app.currentFragment instanceof Fragment_campaignSummary);
	}
}
