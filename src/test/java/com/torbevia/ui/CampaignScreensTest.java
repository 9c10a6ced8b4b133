/*
 * Drives the main activity under Robolectric through campaign files written before each test: the
 * folder list, the campaigns of a folder, deleting them, the viewer with its channel pages and
 * slider, the device info dialog, and the export to PDF and mail. Rows are read and tapped by
 * their position among the list's child views, and after each action settle runs the main looper
 * so that screens and dialogs are in place before the next assertion.
 */
package com.torbevia.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbevia.global.ApplicationState;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.CampaignFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The campaign files as the user reaches them: footer "campaigns" tab, folder and campaign lists,
 * the viewer and its menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampaignScreensTest
{
	/**
	 * Kept so the tests can reach the current activity and change its configuration.
	 */
	private ActivityController<Activity_main> controller;
	private KistockMobileApp app;

	@Before
	public void openTheCampaignsTab() throws Exception
	{
		// Three campaigns in two dated folders: 2024_05_02 holds Serre and Cave, and 2024_03_12
		// holds Frigo.
		CampaignFiles.save("2024_03_12", "Frigo", 48);
		CampaignFiles.save("2024_05_02", "Serre", 30);
		CampaignFiles.save("2024_05_02", "Cave", 20);
		// A folder whose name holds no date comes last.
		CampaignFiles.save("Divers", "Essai", 10);
		// AsyncTask background work then runs inline on the calling thread; whatever it posts back
		// still waits on the main looper, which settle runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		controller = Robolectric.buildActivity(Activity_main.class).setup();
		app = (KistockMobileApp) controller.get().getApplication();
		// Every test starts on the folder list, reached through the footer campaigns button.
		tap(R.id.button_campagnes);
	}

	@Test
	public void listsTheFoldersNewestFirstThenTheCampaignsOfOne()
	{
		assertEquals(ApplicationState.FolderSelection, app.applicationState);
		// The dated folders come newest first, and the count in brackets is the number of campaign
		// files in each folder.
		assertEquals("2024_05_02 (2 mesures)", row(0));
		assertEquals("2024_03_12 (1 mesures)", row(1));
		assertEquals("Divers (1 mesures)", row(2));

		tapRow(0);

		assertEquals(ApplicationState.CampaignSelection, app.applicationState);
		assertEquals(2, list().getCount());
		// The order of the two campaigns inside a folder is not asserted, so Cave may be either
		// row.
		assertTrue(row(0).startsWith("Cave ") || row(1).startsWith("Cave "));
	}

	@Test
	public void deleteModeRemovesTheTickedCampaignThenEveryFolder()
	{
		tapRow(0);
		// The delete item shows the rows' tick boxes; only Cave is ticked before confirming.
		shadowOf(controller.get()).clickMenuItem(R.id.action_delete);
		int cave = row(0).startsWith("Cave ") ? 0 : 1;
		list().getChildAt(cave).findViewById(R.id.checkBoxListItemSelected).performClick();
		confirmDelete();

		assertEquals(1, list().getCount());
		assertTrue(row(0).startsWith("Serre "));
		assertFalse(new File(GeneralOptions.getApplicationDataFolder(), "2024_05_02/Cave.kfk").exists());

		// Back returns to the folder list, where select all ticks every folder; confirming removes
		// the folders themselves and leaves the data folder empty.
		controller.get().onBackPressed();
		settle();
		shadowOf(controller.get()).clickMenuItem(R.id.action_delete);
		tap(R.id.checkSelectAll);
		confirmDelete();

		assertEquals(0, list().getCount());
		assertEquals(0, new File(GeneralOptions.getApplicationDataFolder()).list().length);
	}

	@Test
	public void aCampaignOpensWithAChartPageAChannelAndTheSliderScansIt()
	{
		Fragment_mesure viewer = open("Serre ");

		assertEquals(2, viewer.fragChannelDetail.getPageCount());
		View page = viewer.fragChannelDetail.getPagerAdapter().getFragment(0).getView();
		// Temperature values are 4 + sin(i/4) + 0.05i for i from 0 to 29: the lowest, at i = 18,
		// is about 3.92, the highest, at i = 29, about 6.27, and the value shown first, at i = 0,
		// is 4.0.
		assertEquals("3.9 4.80 6.3 4.0", text(page, R.id.textValMin) + " " + text(page, R.id.textValMoy) + " "
				+ text(page, R.id.textValMax) + " " + text(page, R.id.ch_txtValeurVoie));
		assertTrue(controller.get().findViewById(R.id.page_indicator).isShown());

		((SeekBar) controller.get().findViewById(R.id.seekBar_points)).setProgress(12);
		// Progress 12 gives 4 + sin(3) + 0.6 ≈ 4.74, which is shown as 4.7.
		assertEquals("4.7", text(page, R.id.ch_txtValeurVoie));
		page.findViewById(R.id.arrow_left_valueItem).performClick();
		page.findViewById(R.id.arrow_right_valueItem).performClick();
		settle();
		// After a left tap and then a right tap on the arrows, the pager stands on the second
		// channel and the app's current channel index follows it.
		assertEquals(1, viewer.fragChannelDetail.getViewPager().getCurrentItem());
		assertEquals(1, app.currentChannelIndex);

		// In landscape a channel list replaces the page indicator; the activity is recreated, so
		// the viewer fragment is looked up again by its tag.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange().visible();
		settle();
		viewer = (Fragment_mesure) controller.get().getSupportFragmentManager().findFragmentByTag("mainFrag");
		assertEquals(2, viewer.fragChannelList.listviewChannels.getCount());
		assertFalse(controller.get().findViewById(R.id.page_indicator).isShown());
	}

	@Test
	public void deviceInfoShowsTheDeviceOfTheLoadedCampaign()
	{
		open("Serre ");
		shadowOf(controller.get()).clickMenuItem(R.id.action_device_info);

		View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The serial shows here in the same 12.03 form as after a load.
		assertEquals("KT 20 KT 12.03.45678 Serre Chambre froide", text(info, R.id.textDeviceTypeRight) + " "
				+ text(info, R.id.textDeviceSerialRight) + " " + text(info, R.id.textCampagneRight) + " "
				+ text(info, R.id.textCommentaireRight));
	}

	@Test
	public void exportWritesTheReportShowsItThenMailsItWithTheCampaign() throws Exception
	{
		// The copy address is stored in the shared preferences before the viewer opens, so the
		// mail built at the end carries it in CC.
		app.getSharedPreferences(KistockMobileApp.PREFS_NAME, 0).edit().putBoolean("Envoie_Copie", true)
				.putString("Mail_Copie", "copie@exemple.fr").commit();
		open("Serre ");
		shadowOf(controller.get()).clickMenuItem(R.id.action_export);
		Dialog_export export = (Dialog_export) ShadowDialog.getLatestDialog();
		// An empty file name shows the warning and disables the positive button.
		export.editFileName.setText("");
		assertTrue(export.textWarning.isShown());
		assertFalse(export.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		export.editFileName.setText("Rapport");
		export.cbPreviewPDF.setChecked(true);
		export.cbGraphs.setChecked(true);
		export.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		// Each chart is written as a GIF file in the app's external files folder; the first six
		// bytes are the GIF89a signature.
		for (String chart : new String[] { "Chart0.gif", "Chart1.gif" })
			assertEquals("GIF89a", new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), chart).toPath()), 0, 6));
		File pdf = new File(GeneralOptions.getApplicationExportFolder(), "Rapport.pdf");
		Process info = new ProcessBuilder("pdfinfo", pdf.getPath()).start();
		// pdfinfo must be installed; with the graphs included, the report is three pages long.
		assertTrue(new String(info.getInputStream().readAllBytes()).matches("(?s).*Pages: +3\n.*"));
		ShadowActivity.IntentForResult viewer = shadowOf(controller.get()).getNextStartedActivityForResult();
		// The report opens in a viewer started for result with request code 159, through a content
		// URI of the app's file provider.
		assertEquals(159, viewer.requestCode);
		assertEquals(Intent.ACTION_VIEW, viewer.intent.getAction());
		assertEquals("content://com.torbevia.kilogmobile.provider/pdf/Rapport.pdf", viewer.intent.getData().toString());

		// Handing back the viewer's result starts a chooser whose EXTRA_INTENT holds the mail: the
		// report is the first attachment and the campaign file the second.
		shadowOf(controller.get()).receiveResult(viewer.intent, Activity.RESULT_OK, null);

		Intent mail = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] { "copie@exemple.fr" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(pdf).getPath(), files.get(0).getPath());
		assertEquals(app.selectedCampaign.getPath(), files.get(1).getPath());
	}

	/** Opens the campaign of the folder 2024_05_02 whose row starts with this text. */
	private Fragment_mesure open(String name)
	{
		// Row 0 of the folder list is 2024_05_02, the newest folder.
		tapRow(0);
		tapRow(row(0).startsWith(name) ? 0 : 1);
		assertEquals(ApplicationState.CampaignViewer, app.applicationState);
		return (Fragment_mesure) controller.get().getSupportFragmentManager().findFragmentByTag("mainFrag");
	}

	private void confirmDelete()
	{
		// The delete button opens a confirmation alert, and its positive button carries out the
		// deletion.
		tap(R.id.btnSuppressionSelection);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private ListView list()
	{
		return (ListView) controller.get().findViewById(R.id.listViewChoices);
	}

	private String row(int position)
	{
		// getChildAt counts laid-out rows, so a position matches the list position only while the
		// list is not scrolled.
		View row = list().getChildAt(position);
		return text(row, R.id.generic_item_name) + " " + text(row, R.id.generic_subitem);
	}

	private void tapRow(int position)
	{
		// The row view, its position and an id equal to the position are passed on, as a tap would
		// pass them.
		list().performItemClick(list().getChildAt(position), position, position);
		settle();
	}

	private void tap(int id)
	{
		controller.get().findViewById(id).performClick();
		settle();
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Runs the main looper, its clock moving on, so that delayed and background work is done. */
	private static void settle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
