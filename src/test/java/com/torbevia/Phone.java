package com.torbevia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.torbevia.communication.Bluetooth;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The phone the device tests run on: Bluetooth LE on and allowed, its clock in UTC (so the logger's
 * local seconds are UTC), and no link left over from an earlier test.
 */
public class Phone extends ExternalResource
{
	private TimeZone zone;

	@Override
	protected void before() throws Exception
	{
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Field instance = Bluetooth.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Override
	protected void after()
	{
		TimeZone.setDefault(zone);
	}

	/** Lets the phone run (main looper and background work) until the condition holds, 10 s at most. */
	public static void until(BooleanSupplier condition) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
