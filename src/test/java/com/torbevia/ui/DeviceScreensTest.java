/*
 * Drives the main activity against the DataLogger stub, with the Phone rule around each test: the
 * search and the saved device list, the campaign summary, a protection code, refresh, start and
 * stop, loss of range, reconfiguration over three tabs, the conversion unit on a channel page, and
 * unloading into today's folder. The stub's fields are set before a step and read back afterwards
 * to see what the app sent it. Phone.until is handed the condition the next step depends on, and
 * select puts the device in the list and opens its summary, which is where most tests begin.
 */
package com.torbevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbevia.Phone;
import com.torbevia.global.ApplicationState;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Campaign;
import com.torbevia.product.CampaignState;
import com.torbevia.product.Kistock;
import com.torbevia.product.Unit;
import com.torbevia.stubs.DataLogger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest
{
	@Rule
	public Phone phone = new Phone();

	/**
	 * The address given here is the one searched for in BLEDevices.xml after a deletion.
	 */
	private final DataLogger logger = new DataLogger("00:11:22:33:44:55", "DATALOGGER 1");
	private Activity_main main;
	private KistockMobileApp app;

	@Before
	public void start()
	{
		// A temperature and humidity logger, its internal probe on both channels
		logger.code = 1630555456;
		// The temperature function climbs 0.5 per minute over a ten-minute cycle, t being in
		// seconds: t = 180 gives 180 / 60 = 3, 3 % 10 = 3, 3 / 2.0 = 1.5, so 5.5.
		logger.channels.add(new DataLogger.Channel(0x16, "Temp", 0x10, t -> 4 + (int) t / 60 % 10 / 2.0));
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
		// A device already in the list, found by a search, is used as it is; otherwise one is
		// added by hand and the connect fragment's list is refilled.
		if (app.listeAppareils.isEmpty())
		{
			app.listeAppareils.add(new Kistock(logger.putInRange()));
			((Fragment_connect) app.currentFragment).FillListView();
		}
		ListView list = main.findViewById(R.id.listViewChoices);
		list.performItemClick(null, 0, 0);
		// select returns once the summary fragment is current, which the caller's assertions read
		// next.
		Phone.until(() -> app.currentFragment instanceof Fragment_campaignSummary);
	}

	/** The .kfk file of that name in today's folder. */
	private File today(String name)
	{
		// The folder name is today's date as yyyy_MM_dd, the same form as the dated folders the
		// campaigns are saved in.
		return new File(GeneralOptions.getApplicationDataFolder() + new SimpleDateFormat("yyyy_MM_dd").format(new Date()), name);
	}

	/** Sets the open value picker (its whole part counts from its minimum) and confirms it. */
	private void pick(int value)
	{
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker whole = picker.findViewById(R.id.numberPickerEntiers);
		// The index is the value minus the first displayed label: with a first label of -5, the
		// value 70 needs index 75.
		whole.setValue(value - Integer.parseInt(whole.getDisplayedValues()[0]));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's work reach the configuration before the next tap.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog dialog(int message) throws Exception
	{
		String expected = main.getString(message);
		// The wait checks the message of the latest alert, so an earlier dialog still open is not
		// taken for the expected one.
		Phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void searchListsSavesAndDeletesTheDevicesFound() throws Exception
	{
		logger.putInRange();
		// The first tap on the switch starts the search that finds the device put in range; the
		// second tap on it follows the checks.
		main.findViewById(R.id.switchConnect).performClick();
		Phone.until(() -> app.listeAppareils.size() == 1);
		assertEquals("KS 12.05.12345", app.listeAppareils.get(0).getSerialNumber());
		assertEquals(1, ((ListView) main.findViewById(R.id.listViewChoices)).getCount());
		main.findViewById(R.id.switchConnect).performClick();

		// The next start: the switch shows the saved list
		app.listeAppareils.clear();
		// The application object outlives the activity, so its device list, current fragment and
		// state are reset by hand before a new activity plays the next start.
		app.currentFragment = null;
		app.applicationState = ApplicationState.Home;
		main = Robolectric.buildActivity(Activity_main.class).setup().get();
		// The device found was saved to BLEDevices.xml, so the new activity's switch lists it
		// without a search.
		main.findViewById(R.id.switchConnect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KS 12.05.12345", app.listeAppareils.get(0).getSerialNumber());

		// In delete mode the first row is ticked through its item object, and the deletion is
		// confirmed in the alert.
		shadowOf(main).clickMenuItem(R.id.action_delete);
		ListView list = main.findViewById(R.id.listViewChoices);
		((Fragment_genericItem) list.getItemAtPosition(0)).setItemChecked(true);
		main.findViewById(R.id.btnSuppressionSelection).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.listeAppareils.isEmpty());
		// The address is gone from the saved file as well as from the list.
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
		// The campaign is started on the stub and its clock is moved on an hour before the app
		// reads it.
		logger.start();
		logger.advance(3600);
		select();
		assertEquals(CampaignState.InProgress.getText(), text(R.id.textResumeEtatCamp));
		assertEquals("1 " + main.getString(R.string.Trad_KiChart_Minutes_Minuscule), text(R.id.textResumeResumeIntervRight));
		// Records a minute apart, from the start to one hour later with both ends included, make
		// 61 points.
		assertEquals("61 " + main.getString(R.string.Trad_KiChart_Points), text(R.id.textNbPointsRight));
		ListView channels = main.findViewById(R.id.listViewChannels);
		assertEquals(2, channels.getCount());
		View row = channels.getAdapter().getView(0, null, channels);
		// The 61 points are six ten-minute cycles of 4.0 to 8.5, plus one point that opens a new
		// cycle at 4.0; each cycle holds one 4.0 below 4.5 and one 8.5 above 8, which gives 7 and
		// 6.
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
		// Confirming with the pickers as they open sends a code the stub refuses, so the
		// wrong-code alert shows and the summary is not reached.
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
		// The four pickers hold one digit each, 1, 2, 3 and 4, the stub's password 1234.
		code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.until(() -> app.currentFragment instanceof Fragment_campaignSummary);
		assertTrue(app.currentFragment instanceof Fragment_campaignSummary);
	}

	@Test
	public void refreshShowsWhatTheDeviceRecordedSince() throws Exception
	{
		logger.start();
		select();
		// 600 s later the stub holds ten more one-minute records, 1 + 10 = 11, which show on the
		// summary after the refresh menu item.
		logger.advance(600);
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		Phone.until(() -> text(R.id.textNbPointsRight).startsWith("11 "));
		assertEquals("11 " + main.getString(R.string.Trad_KiChart_Points), text(R.id.textNbPointsRight));
	}

	@Test
	public void startsAndStopsTheCampaignFromTheSummary() throws Exception
	{
		select();
		// Out of range, the start button ends in the disconnection alert and the summary stays
		// Waiting.
		logger.inRange = false;
		main.findViewById(R.id.buttonDepartCamp).performClick();
		dialog(R.string.Trad_Bluetooth_Deconnecte);
		assertEquals(CampaignState.Waiting.getText(), text(R.id.textResumeEtatCamp));
		logger.inRange = true;
		main.findViewById(R.id.buttonDepartCamp).performClick();
		Phone.until(() -> text(R.id.textResumeEtatCamp).equals(CampaignState.InProgress.getText()));
		assertEquals(1, logger.state);
		logger.advance(120);
		main.findViewById(R.id.buttonArretCamp).performClick();
		Phone.until(() -> text(R.id.textResumeEtatCamp).equals(CampaignState.Finish.getText()));
		// Two minutes after the start there are 3 points, at 0, 60 and 120 s.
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

	/** The running campaign changed on the three tabs and started again at once; the summary shows what the device holds. */
	/** On a French phone, whose decimal separator is a comma. */
	@Test
	@Config(qualifiers = "fr-rFR")
	public void reconfiguresTheDeviceOnItsThreeTabs() throws Exception
	{
		logger.stopCondition = 4;
		logger.start();
		select();
		main.findViewById(R.id.button_configuration).performClick();
		main.findViewById(R.id.buttonResumeEtatCamp).performClick();
		// The summary's button starts the configuration activity for result with code 160;
		// Robolectric does not launch it, so it is built from that intent here and its result is
		// handed back by hand further on.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(160, asked.requestCode);
		Activity_deviceConfigTabs config = Robolectric.buildActivity(Activity_deviceConfigTabs.class, asked.intent).setup().get();
		// First tab: the working LED switch is toggled, and the stub is later expected to have it
		// on.
		config.findViewById(R.id.switchCfgLedFonctionnement).performClick();
		config.findViewById(R.id.buttonCfgNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) config.findViewById(R.id.editCfgCampNom)).setText("Chambre froide numero 12");
		config.findViewById(R.id.editCfgIntervA).performClick();
		// Second tab: the interval picker set to 5 minutes reaches the stub as 300 s.
		pick(5);
		config.findViewById(R.id.buttonCfgNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = config.findViewById(R.id.listViewChannels);
		// Third tab: tapping channel row 1 opens its page in the channels pager.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment_configMasterVoies channels = (Fragment_configMasterVoies) config.getSupportFragmentManager().findFragmentById(R.id.fragment_config_container);
		View humidity = channels.fragCfgChannelsPages.getPagerAdapter().getFragment(1).getView();
		((EditText) humidity.findViewById(R.id.editCfgVoieNom)).setText("Humidite");
		humidity.findViewById(R.id.switchCfgVoieAlarmeActiver).performClick();
		humidity.findViewById(R.id.editCfgAlarmeSeuilHaut).performClick();
		// A high threshold of 70 with the alarm switched on; on this French locale the summary
		// shows it as 70,0.
		pick(70);
		config.findViewById(R.id.buttonCfgNext).performClick();
		// The last Next leads through three alerts, each one found by its message and confirmed in
		// turn, after which the activity finishes with RESULT_OK.
		dialog(R.string.Trad_campEnCour).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog(R.string.Trad_lanceCamp).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog(R.string.Trad_confAppOK).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

		// Once the result is back, the summary ends up showing the new interval, name and
		// threshold.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		Phone.until(() -> text(R.id.textResumeResumeIntervRight).startsWith("5 "));
		assertEquals(CampaignState.InProgress.getText(), text(R.id.textResumeEtatCamp));
		assertEquals("5 " + main.getString(R.string.Trad_KiChart_Minutes_Minuscule), text(R.id.textResumeResumeIntervRight));
		assertEquals("Chambre froide numero 12", text(R.id.form_header_soustitre));
		ListView summary = main.findViewById(R.id.listViewChannels);
		View row = summary.getAdapter().getView(1, null, summary);
		assertTrue(((TextView) row.findViewById(R.id.textNomVoie)).getText().toString().contains(" Humidite "));
		assertEquals("70,0", ((TextView) row.findViewById(R.id.textValeurSeuilHaut)).getText().toString());
		// The stub holds what the app sent: state 1 as after a start, a 300 s interval, the new
		// name, the LED and the humidity channel's name and threshold.
		assertEquals(1, logger.state);
		assertEquals(300, logger.recordInterval);
		assertEquals("Chambre froide numero 12", logger.name);
		assertTrue(logger.workingLed);
		DataLogger.Channel held = logger.channels.get(1);
		assertEquals("Humidite", held.name);
		assertTrue(held.thresholds);
		assertEquals(70, held.high, 0);
	}

	/** A 4-20 mA input converted to bar with 2 decimals: its page shows them, and a unit and a bound picked there are the channel's. */
	@Test
	public void theChannelPageShowsAndPicksTheConversionUnit() throws Exception
	{
		logger.code = 1630765344;
		logger.channels.get(0).probe = 0x11;
		DataLogger.Channel input = logger.channels.get(1);
		input.probe = 0x07;
		input.name = "Pression";
		input.unit = 0xA3;
		input.converted = true;
		input.conversionUnit = 0x30;
		input.digits = 2;
		logger.channels.add(new DataLogger.Channel(0x14, "Hum", 0x20, t -> 50));
		select();
		main.findViewById(R.id.button_configuration).performClick();
		main.findViewById(R.id.buttonResumeEtatCamp).performClick();
		Activity_deviceConfigTabs config = Robolectric.buildActivity(Activity_deviceConfigTabs.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		config.findViewById(R.id.buttonCfgNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		config.findViewById(R.id.buttonCfgNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = config.findViewById(R.id.listViewChannels);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment_configMasterVoies channels = (Fragment_configMasterVoies) config.getSupportFragmentManager().findFragmentById(R.id.fragment_config_container);
		View page = channels.fragCfgChannelsPages.getPagerAdapter().getFragment(1).getView();
		Spinner unit = page.findViewById(R.id.spinnerConversionUnite);
		// The page's spinners open on the stub's conversion unit, bar, and its 2 decimals.
		assertEquals(Unit.bar, unit.getSelectedItem());
		assertEquals(2, ((Spinner) page.findViewById(R.id.spinnerConversionDecimales)).getSelectedItem());
		// The spinner's adapter holds Unit values, so the position of mbar comes from getPosition.
		unit.setSelection(((ArrayAdapter<Unit>) unit.getAdapter()).getPosition(Unit.mbar));
		shadowOf(Looper.getMainLooper()).idle();
		// Picking mbar changes channel 1 of the connected device at once, and the page title,
		// where channel index 1 shows as V2.
		assertEquals(Unit.mbar, app.connectedDevice.getCampaign().getChannel(1).getConversionUnit());
		assertEquals("V2 Pression [mbar]", ((TextView) page.findViewById(R.id.textCfgVoieVoie)).getText().toString());
		page.findViewById(R.id.editConversionMaximumOut).performClick();
		pick(250);
		assertEquals(250, app.connectedDevice.getCampaign().getChannel(1).getMaxConversion(), 0);
	}

	/** The campaign comes over (a lost packet asked again) into today's folder, and Yes opens the file in the viewer. */
	@Test
	public void unloadsTheCampaignToTodaysFolderAndOpensIt() throws Exception
	{
		logger.serial = "KS 200.130.12345";
		// Packet 20 is set to be lost; after the unload losePacket reads -1 and all 61 points have
		// arrived.
		logger.losePacket = 20;
		logger.start();
		logger.advance(3600);
		select();
		main.findViewById(R.id.button_dechargement).performClick();
		main.findViewById(R.id.buttonResumeEtatCamp).performClick();
		Dialog_export name = (Dialog_export) ShadowAlertDialog.getLatestAlertDialog();
		// The proposed file name starts with the serial in square brackets.
		assertTrue(name.editFileName.getText().toString().startsWith("[KS 200.130.12345]"));
		// The slash in r/un is dropped, so the file becomes run.kfk in today's folder.
		name.editFileName.setText("r/un");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog open = dialog(R.string.Trad_Confirme_Ouvrir_Campagne);
		assertTrue(app.currentFragment instanceof Fragment_unloading);
		assertEquals("61 / 61", text(R.id.textValeurNbPoints));
		assertEquals(-1, logger.losePacket);
		// Yes on the alert opens the unloaded file in the viewer, with the loaded campaign in
		// app.selectedCampaign.
		open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.until(() -> app.currentFragment instanceof Fragment_mesure);
		assertTrue(app.currentFragment instanceof Fragment_mesure);

		Campaign loaded = app.selectedCampaign;
		assertEquals(today("run.kfk").getPath(), loaded.getPath());
		assertEquals("KS 200.130.12345", loaded.getDevice().getSerialNumber());
		assertEquals(61, loaded.getSampleNumber());
		com.torbevia.product.Channel temperature = loaded.getChannel(0);
		for (int k = 0; k < 61; k++)
			assertEquals(4 + (temperature.getDates().get(k).getTime() / 1000 - 946684800) / 60 % 10 / 2.0, temperature.getValues().get(k), 0);
	}

	/** The first packet lost is asked again too. */
	@Test
	public void aLostFirstPacketIsAskedAgain() throws Exception
	{
		// Here the lost packet is the first one, number 0, and the count still reaches 61 of 61.
		logger.losePacket = 0;
		logger.start();
		logger.advance(3600);
		select();
		main.findViewById(R.id.button_dechargement).performClick();
		main.findViewById(R.id.buttonResumeEtatCamp).performClick();
		// The proposed name is accepted as it is.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog(R.string.Trad_Confirme_Ouvrir_Campagne);
		assertEquals("61 / 61", text(R.id.textValeurNbPoints));
		assertEquals(-1, logger.losePacket);
	}

	/** An empty name is refused with its warning; an existing file is asked about before anything is unloaded. */
	@Test
	public void theFileNameIsNeitherEmptyNorAnExistingFileUnasked() throws Exception
	{
		File existing = today("run.kfk");
		// The file is created beforehand, so the name run already exists in today's folder.
		existing.getParentFile().mkdirs();
		assertTrue(existing.createNewFile());
		logger.start();
		logger.advance(60);
		select();
		main.findViewById(R.id.button_dechargement).performClick();
		main.findViewById(R.id.buttonResumeEtatCamp).performClick();
		Dialog_export name = (Dialog_export) ShadowAlertDialog.getLatestAlertDialog();
		name.editFileName.setText("");
		assertEquals(View.VISIBLE, name.textWarning.getVisibility());
		assertFalse(name.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		name.editFileName.setText("run");
		assertEquals(View.GONE, name.textWarning.getVisibility());
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The existing file brings up an alert before any unloading starts, and the app stays on
		// the summary.
		dialog(R.string.Trad_FichierExiste);
		assertTrue(app.currentFragment instanceof Fragment_campaignSummary);
	}
}
