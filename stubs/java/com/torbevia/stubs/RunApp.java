/*
 * Stand-in for the phone and its user: runs the app in Robolectric as a phone would start it
 * (KistockMobileApp as the Application, Activity_main through its lifecycle, permissions and the
 * Bluetooth LE feature granted), then plays the steps of a script, one a line, and after each step
 * prints what is on the screen (and the activities the app started: action, data, type, extras) and
 * writes a PNG of it to target/screens/; the exported PDF reports and chart pictures are copied there
 * at the end. Started by stubs/run-app.
 *
 * Steps:  tap <id name|text>   tick <text of a list row> (its check box)   seek <id name> <value>
 *         type <id name> <text, or a picker's number>   menu <item id name>   back (closes the open dialog first)
 *         button <positive|negative|neutral|button text>   rotate   wait <seconds>   # comment
 *         campaign <folder yyyy_MM_dd> <name> <points>: before the app starts, a campaign of <points>
 *         samples is written by Campaign.Save to <app data folder>/<folder>/<name>.kfk
 *         device <name> [password]: a data logger (stubs DataLogger) with a temperature and a humidity
 *           channel, a campaign running for a day (until its memory is full), in range (protected when a password is given)
 *         clock <seconds>: the loggers' clocks run on, recording     away <name>: it goes out of range
 *         return: the activity of another app (a viewer) that the app started comes back
 * A disabled view is not tapped.
 */
package com.torbevia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbevia.global.GeneralOptions;
import com.torbevia.product.CampaignFiles;
import com.torbevia.ui.Activity_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR-port")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class RunApp
{
	/** The app's activities, the one on top first, each with the intent that started it. */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Deque<Intent> started = new ArrayDeque<>();
	/** The last activity of another app started for a result: "return" ends it. */
	private Intent outside;
	/** What follow() saw, told after the screen's heading. */
	private final StringBuilder news = new StringBuilder();
	private final Map<String, DataLogger> loggers = new LinkedHashMap<>();
	private int shot = 0;

	@Test
	public void run() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		List<String> lines = Files.readAllLines(new File(System.getProperty("steps")).toPath());
		for (String line : lines)
			if (line.trim().startsWith("campaign "))
			{
				String[] a = line.trim().split("\\s+");
				CampaignFiles.save(a[1], a[2], Integer.parseInt(a[3]));
			}
		screens.push(Robolectric.buildActivity(Activity_main.class).setup());
		settle();
		show("start");
		for (String line : lines)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#") || line.startsWith("campaign "))
				continue;
			step(line);
			settle();
			follow();
			show(line);
		}
		// The exported reports and chart pictures are kept beside the screens.
		for (File f : new File(GeneralOptions.getApplicationExportFolder()).listFiles())
			Files.copy(f.toPath(), new File("target/screens", f.getName()).toPath());
		for (File f : app.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".gif")))
			Files.copy(f.toPath(), new File("target/screens", f.getName()).toPath());
	}

	private void step(String line) throws Exception
	{
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		Activity act = top();
		switch (w[0])
		{
			case "tap":
				tap(find(arg));
				break;
			case "tick":
			{
				View row = find(arg);
				while (!(row.getParent() instanceof AdapterView))
					row = (View) row.getParent();
				tap(checkable(row));
				break;
			}
			case "seek":
			{
				String[] a = arg.split("\\s+");
				((SeekBar) find(a[0])).setProgress(Integer.parseInt(a[1]));
				break;
			}
			case "type":
			{
				String[] a = arg.split("\\s+", 2);
				View v = find(a[0]);
				if (v instanceof NumberPicker)
					((NumberPicker) v).setValue(Integer.parseInt(a[1]));
				else
					((EditText) v).setText(a.length > 1 ? a[1] : "");
				break;
			}
			case "menu":
				shadowOf(act).clickMenuItem(id(arg));
				break;
			case "back":
				if (dialog() != null)
					dialog().onBackPressed();
				else
					act.onBackPressed();
				break;
			case "button":
			{
				Dialog d = dialog();
				int which = arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE
						: arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE
						: arg.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
				if (which != 0)
					tap(((AlertDialog) d).getButton(which));
				else
					tap(byText(d.getWindow().getDecorView(), arg));
				break;
			}
			case "rotate":
			{
				boolean land = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
				screens.peek().configurationChange().visible();
				break;
			}
			case "wait":
				for (int i = 0; i < Integer.parseInt(arg); i++)
				{
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					for (DataLogger logger : loggers.values())
						logger.advance(1);
					settle();
				}
				break;
			case "return":
				shadowOf(act).receiveResult(outside, Activity.RESULT_CANCELED, null);
				break;
			case "device":
			{
				String[] a = arg.split("\\s+");
				DataLogger logger = new DataLogger(String.format("00:11:22:33:44:%02X", loggers.size() + 1), a[0]);
				logger.serial = "KS 12.05." + (12345 + loggers.size());
				logger.name = "Campagne " + (loggers.size() + 1);
				logger.stopCondition = 4;
				logger.code = 1630555456;
				logger.channels.add(new DataLogger.Channel(0x16, "Temperature", 0x10, t -> 4 + 2 * Math.sin(t / 3600.0)));
				logger.channels.add(new DataLogger.Channel(0x16, "Humidite", 0x20, t -> 60 + 10 * Math.cos(t / 7200.0)));
				if (a.length > 1)
				{
					logger.protection = true;
					logger.password = Short.parseShort(a[1]);
				}
				logger.start();
				logger.advance(86400);
				logger.putInRange();
				loggers.put(a[0], logger);
				break;
			}
			case "clock":
				for (DataLogger logger : loggers.values())
					logger.advance(Integer.parseInt(arg));
				break;
			case "away":
				loggers.get(arg).inRange = false;
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	private Activity top()
	{
		return screens.peek().get();
	}

	/**
	 * Starts the app's activity that the one on top asked for, returns the result of one that has
	 * finished to the one below, and tells of an activity of another app that is asked for.
	 */
	private void follow() throws Exception
	{
		ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
		if (next != null && next.intent.getComponent() != null
				&& next.intent.getComponent().getPackageName().equals(top().getPackageName()))
		{
			Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
			screens.push(Robolectric.buildActivity(type, next.intent).setup());
			started.push(next.intent);
		}
		else if (next != null)
		{
			Intent intent = next.intent;
			if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
				intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			news.append("  started: " + intent.getAction() + " " + intent.getData() + " " + intent.getType() + "\n");
			if (intent.getExtras() != null)
				for (String k : intent.getExtras().keySet())
				{
					Object o = intent.getExtras().get(k);
					news.append("    " + k + " = " + (o instanceof Object[] ? Arrays.toString((Object[]) o) : o) + "\n");
				}
			outside = next.intent;
		}
		if (screens.size() > 1 && top().isFinishing())
		{
			ShadowActivity done = shadowOf(top());
			screens.pop().pause().stop().destroy();
			shadowOf(top()).receiveResult(started.pop(), done.getResultCode(), done.getResultIntent());
			settle();
		}
	}

	/** Runs the main looper, its clock moving on so animations end, until background work is done. */
	private void settle() throws InterruptedException
	{
		for (int i = 0; i < 20; i++)
		{
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	private int id(String name)
	{
		Activity act = top();
		int id = act.getResources().getIdentifier(name, "id", act.getPackageName());
		return id != 0 ? id : act.getResources().getIdentifier(name, "id", "android");
	}

	private Dialog dialog()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** A view of the open dialog, else of the activity, by id name, else by its text. */
	private View find(String key)
	{
		Dialog d = dialog();
		View root = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
		int id = id(key);
		View v = id != 0 ? root.findViewById(id) : null;
		if (v == null)
			v = byText(root, key);
		if (v == null)
			throw new IllegalArgumentException("no view " + key);
		return v;
	}

	private View byText(View v, String text)
	{
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	private View checkable(View v)
	{
		if (v instanceof Checkable)
			return v;
		View c = null;
		for (int i = 0; c == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			c = checkable(((ViewGroup) v).getChildAt(i));
		return c;
	}

	/** A row of a list is clicked through its list; anything else through its own listener. */
	private void tap(View v)
	{
		if (!v.isEnabled())
			return;
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent())
			if (c.getParent() instanceof AdapterView && !(v.hasOnClickListeners() || v instanceof Checkable))
			{
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				return;
			}
		v.performClick();
	}

	private void show(String step) throws Exception
	{
		Activity act = top();
		System.out.println("== " + step + "   [" + act.getClass().getSimpleName()
				+ (act.getActionBar() != null ? " | " + act.getActionBar().getTitle() : "") + "]");
		System.out.print(news);
		news.setLength(0);
		print(act.getWindow().getDecorView(), "  ");
		Dialog d = dialog();
		if (d != null)
		{
			System.out.println("  -- dialog");
			print(d.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.shownToastCount() > 0)
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		picture(act, d);
	}

	/** Texts, images, bars and list rows that show; the layouts around them and the action bar are passed over. */
	private void print(View v, String indent)
	{
		String name = v.getId() > 0 ? nameOf(v.getId()) : null;
		if (v.getVisibility() != View.VISIBLE || "action_bar_container".equals(name))
			return;
		boolean row = v.getParent() instanceof AdapterView;
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText().toString().replace('\n', ' ') + "\""
				: v instanceof ProgressBar ? " " + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax()
				: v instanceof ImageView && name != null ? "" : null;
		if (row)
			System.out.println(indent + "row" + (v instanceof TextView ? text : ""));
		else if (text != null && (name != null || text.length() > 3))
			System.out.println(indent + (name != null ? name : v.getClass().getSimpleName()) + text
					+ (v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + (row ? "  " : ""));
	}

	private String nameOf(int id)
	{
		try
		{
			return top().getResources().getResourceEntryName(id);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private void picture(Activity act, Dialog d) throws Exception
	{
		View root = act.getWindow().getDecorView();
		if (root.getWidth() == 0)
			return;
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		if (d != null)
		{
			View dv = d.getWindow().getDecorView();
			canvas.drawARGB(100, 0, 0, 0);
			canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", shot++))))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
