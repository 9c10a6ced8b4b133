package com.torbevia.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;

/**
 * Stands in for the data logger: a Bluetooth LE device that answers the app's protocol
 * (communication/Protocol) from the state it holds, reached through Robolectric's Bluetooth shadows.
 * Its clock runs only when the caller advances it; while a campaign is in progress it records one
 * sample per record interval of that clock. Codes and bit fields are those of the wire.
 */
public class DataLogger
{
	private static final java.util.UUID
			SERVICE = java.util.UUID.fromString("50f2c3db-ca15-41fb-863a-ba4b5fe6051b"),
			WRITE = java.util.UUID.fromString("4ce1e317-0507-410a-bad0-f2a738a46353"),
			READ = java.util.UUID.fromString("244127b4-b567-4606-83ed-b1701022c70a"),
			CHANGE = java.util.UUID.fromString("a11f0607-6726-4207-9c6d-0368b195d7db"),
			CCCD = java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Samples the memory holds (the sample count goes out as a short). */
	private static final int MEMORY = 32767;
	/** The radio: callbacks reach the app from here, once its caller waits for them. */
	private static final ExecutorService LINK = Executors.newSingleThreadExecutor(r ->
	{
		Thread thread = new Thread(r, "DataLogger link");
		thread.setDaemon(true);
		return thread;
	});

	/** One measured channel; probe, unit and flags as on the wire. */
	public static class Channel
	{
		public int probe, unit, digits = 1, conversionUnit;
		public boolean internal, record = true, displayed = true, thresholds, converted;
		public String name, freeUnit = "";
		public float low, high, minConversion, maxConversion;
		public short lowDelay, highDelay;
		public byte[] freeUnitDigits = new byte[8];
		/** What the probe reads at a given clock second. */
		public DoubleUnaryOperator signal;

		public Channel(int probe, String name, int unit, DoubleUnaryOperator signal)
		{
			this.probe = probe;
			this.name = name;
			this.unit = unit;
			this.signal = signal;
		}
	}

	private record Sample(int time, float[] values) {}

	public final String mac, bleName;
	/** Within reach of the phone: it advertises and answers; out of range, connecting fails. */
	public volatile boolean inRange;
	public boolean protection;
	public int code = 1630553920;
	public short password, build = 7300;
	public String designation = "LOGGER", serial = "KS 12.05.12345", name = "", comment = "";
	public float version = 1.5f, batteryPercent = 80, batteryVoltage = 3.6f;
	/** Seconds since 2000-01-01 in local wall time, as the app writes it. */
	public int clock = (int) ((System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 1000 - 946684800L);
	public int displayMode, recordMode = 1, startCondition = 3, stopCondition, recordInterval = 60, measureInterval = 10, alarmInterval = 60;
	public int duration, pointsToRecord, startAt, stopAt;
	public boolean workingLed, alarmLed, stopButton;
	/** Time lags: (seconds, lag in minutes). */
	public int[][] timeLags = new int[0][];
	/** 0 waiting, 1 in progress, 2 finished, 3 in progress in a loop. */
	public int state, startedAt, stoppedAt;
	public final List<Channel> channels = new ArrayList<>();
	/** An unloading packet the radio loses once, -1 for none. */
	public int losePacket = -1;
	private final List<Sample> samples = new ArrayList<>();
	private int next;

	public DataLogger(String mac, String bleName)
	{
		this.mac = mac;
		this.bleName = bleName;
	}

	/**
	 * Brings the device in range of the phone: from now on it answers connections and, while in
	 * range, advertises its name every second on the main looper to each running scan.
	 */
	public BluetoothDevice putInRange()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		Shadows.shadowOf(device).setName(bleName);
		Shadows.shadowOf(device).setGattConnectionInterceptor(Link::new);
		inRange = true;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable()
		{
			public void run()
			{
				for (ScanCallback callback : new ArrayList<>(Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()))
					if (inRange)
						callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, System.nanoTime()));
				main.postDelayed(this, 1000);
			}
		});
		return device;
	}

	/** Lets the clock run: starts on a start date, records, and stops on the stop condition. */
	public synchronized void advance(int seconds)
	{
		int end = clock + seconds;
		if (state == 0 && startCondition == 1 && startAt <= end)
			begin(Math.max(clock, startAt));
		while (running() && next <= Math.min(end, stopTime()))
		{
			clock = next;
			record();
		}
		if (running() && stopTime() <= end)
			finish(Math.max(clock, stopTime()));
		clock = Math.max(clock, end);
	}

	/** Starts the campaign now (the PC start, or the device's button). */
	public synchronized void start()
	{
		if (!running())
		{
			begin(clock);
			advance(0);
		}
	}

	/** The reply to one command, or null for a command the device does not know. */
	synchronized byte[] answer(byte[] cmd)
	{
		ByteBuffer in = ByteBuffer.wrap(cmd, 1, cmd.length - 1);
		ByteBuffer out = ByteBuffer.allocate(128).put(cmd[0]);
		int op = cmd[0] & 0xFF;
		int i = cmd.length > 1 ? cmd[1] : 0;
		Channel ch = (op >= 0x7B && op <= 0x7E || op == 0x88 || op == 0x89) ? channels.get(i) : null;
		switch (op)
		{
			case 0xC6:
				out.putInt(code).put((byte) (protection ? 1 : 0));
				text(text(out, designation), serial).putFloat(version).putShort(build);
				break;
			case 0x73: text(out, name); break;
			case 0x74: text(out, comment); break;
			case 0x79: out.putFloat(batteryPercent).putFloat(batteryVoltage); break;
			case 0x80: out.putShort(password); break;
			case 0x75:
				out.put((byte) (state | recordMode << 4)).putInt(samples.size()).putInt(startedAt).putInt(stoppedAt);
				out.putInt(state == 0 ? 0 : (state == 2 ? stoppedAt : clock) - startedAt).putInt(recordInterval);
				break;
			case 0x76:
				out.put((byte) (displayMode | bit(workingLed, 2) | bit(alarmLed, 3) | recordMode << 4));
				out.put((byte) (startCondition | stopCondition << 3 | bit(stopButton, 6))).putInt(recordInterval).putInt(measureInterval);
				if (recordMode == 5)
					out.putInt(alarmInterval);
				if (stopCondition == 2 || stopCondition == 3)
					out.putInt(stopCondition == 2 ? duration : pointsToRecord);
				if (startCondition == 1)
					out.putInt(startAt);
				if (stopCondition == 1)
					out.putInt(stopAt);
				break;
			case 0x8E: out.putShort((short) samples.size()); break;
			case 0x77: out.put((byte) timeLags.length); break;
			case 0x7A: out.put((byte) channels.size()); break;
			case 0x7B: text(out.put((byte) (ch.probe | bit(ch.internal, 7))), ch.name); break;
			case 0x7C:
				out.put((byte) (bit(ch.record, 0) | bit(ch.displayed, 1) | bit(ch.thresholds, 2) | bit(ch.converted, 3) | ch.digits << 4)).put((byte) ch.unit);
				out.putFloat(ch.low).putFloat(ch.high).putShort(ch.lowDelay).putShort(ch.highDelay);
				out.putInt((int) values(i).filter(v -> v < ch.low).count()).putInt((int) values(i).filter(v -> v > ch.high).count());
				break;
			case 0x7E:
				DoubleSummaryStatistics s = values(i).summaryStatistics();
				double average = s.getAverage();
				double kelvin = 10000 / -Math.log(values(i).map(v -> Math.exp(-10000 / (v + 273.15))).average().orElse(Math.exp(-10000 / 273.15)));
				out.putFloat(samples.isEmpty() ? 0 : (float) s.getMin()).putFloat(samples.isEmpty() ? 0 : (float) s.getMax()).putFloat((float) average);
				out.putFloat((float) Math.sqrt(values(i).map(v -> (v - average) * (v - average)).average().orElse(0))).putFloat((float) (kelvin - 273.15));
				break;
			case 0x7D:
				text(out.put((byte) ch.conversionUnit), ch.freeUnit).put(ch.freeUnitDigits).putFloat(ch.minConversion).putFloat(ch.maxConversion);
				break;
			case 0x81:
				if (cmd[1] == 1)
					start();
				else if (running())
					finish(clock);
				break;
			case 0x8C: clock = in.getInt(); break;
			case 0x86:
				timeLags = new int[in.get()][2];
				out.put((byte) 0);
				break;
			case 0x87:
				timeLags[in.get()] = new int[] { in.getInt(), in.get() };
				out.put((byte) 0);
				break;
			case 0x82: name = piece(name, in); out.put((byte) 0); break;
			case 0x83: comment = piece(comment, in); out.put((byte) 0); break;
			case 0x88: ch.name = piece(ch.name, in.position(2)); out.put((byte) 0); break;
			case 0x85:
				recordInterval = in.getInt();
				measureInterval = in.getInt();
				alarmInterval = in.getInt();
				out.put((byte) 0);
				break;
			case 0x89:
				int flags = in.position(2).get();
				ch.record = (flags & 1) != 0;
				ch.displayed = (flags & 2) != 0;
				ch.thresholds = (flags & 4) != 0;
				ch.converted = (flags & 8) != 0;
				ch.digits = flags >> 4 & 7;
				ch.unit = in.get() & 0xFF;
				ch.probe = in.get();
				ch.low = in.getFloat();
				ch.high = in.getFloat();
				ch.lowDelay = in.getShort();
				ch.highDelay = in.getShort();
				out.put((byte) 0);
				break;
			case 0x84:
				// The configuration also erases the campaign: the device waits for its start again.
				int modes = in.get(), conditions = in.get();
				displayMode = modes & 3;
				workingLed = (modes & 4) != 0;
				alarmLed = (modes & 8) != 0;
				recordMode = modes >> 4 & 7;
				startCondition = conditions & 7;
				stopCondition = conditions >> 3 & 7;
				stopButton = (conditions & 0x40) != 0;
				if (startCondition == 1)
					startAt = in.getInt();
				if (stopCondition == 1)
					stopAt = in.getInt();
				else if (stopCondition == 2)
					duration = in.getInt();
				else if (stopCondition == 3)
					pointsToRecord = in.getInt();
				state = startedAt = stoppedAt = 0;
				samples.clear();
				out.put((byte) 0);
				break;
			default:
				return null;
		}
		return Arrays.copyOf(out.array(), out.position());
	}

	/** The unloading packets from first on, count of them at most: [8D, index, 17 bytes of the samples]. */
	synchronized List<byte[]> packets(int first, int count)
	{
		ByteBuffer stream = ByteBuffer.allocate(samples.size() * (4 + 4 * channels.size()));
		for (Sample sample : samples)
		{
			stream.putInt(sample.time);
			for (int i = 0; i < channels.size(); i++)
				if (channels.get(i).record)
					stream.putFloat(sample.values[i]);
		}
		List<byte[]> packets = new ArrayList<>();
		for (int k = first; k < first + count && 17 * k < stream.position(); k++)
			if (k == losePacket)
				losePacket = -1;
			else
			{
				ByteBuffer packet = ByteBuffer.allocate(3 + Math.min(17, stream.position() - 17 * k)).put((byte) 0x8D).putShort((short) k);
				packets.add(packet.put(stream.array(), 17 * k, packet.remaining()).array());
			}
		return packets;
	}

	private boolean running()
	{
		return state == 1 || state == 3;
	}

	private int stopTime()
	{
		return stopCondition == 1 ? stopAt : stopCondition == 2 ? startedAt + duration : Integer.MAX_VALUE;
	}

	private void begin(int time)
	{
		state = stopCondition == 5 ? 3 : 1;
		startedAt = next = time;
		stoppedAt = 0;
		samples.clear();
	}

	private void finish(int time)
	{
		state = 2;
		stoppedAt = time;
	}

	/** One sample: per channel the reading of the record mode over the measures of the interval. */
	private void record()
	{
		int count = recordMode >= 2 && recordMode <= 4 ? Math.max(1, recordInterval / Math.max(1, measureInterval)) : 1;
		float[] values = new float[channels.size()];
		boolean alarm = false;
		for (int i = 0; i < values.length; i++)
		{
			Channel ch = channels.get(i);
			DoubleSummaryStatistics s = IntStream.range(0, count).mapToDouble(k -> ch.signal.applyAsDouble(clock - k * measureInterval)).summaryStatistics();
			values[i] = (float) (recordMode == 2 ? s.getMin() : recordMode == 3 ? s.getMax() : s.getAverage());
			alarm |= ch.thresholds && (values[i] < ch.low || values[i] > ch.high);
		}
		samples.add(new Sample(clock, values));
		if (samples.size() > MEMORY)
			samples.remove(0);
		next = clock + (recordMode == 5 && alarm ? alarmInterval : recordInterval);
		if (stopCondition == 3 && samples.size() >= pointsToRecord || stopCondition != 5 && samples.size() >= MEMORY)
			finish(clock);
	}

	private DoubleStream values(int channel)
	{
		return samples.stream().mapToDouble(sample -> sample.values[channel]);
	}

	private static int bit(boolean value, int position)
	{
		return value ? 1 << position : 0;
	}

	private static ByteBuffer text(ByteBuffer out, String value)
	{
		return out.put(value.getBytes(StandardCharsets.ISO_8859_1)).put((byte) 0);
	}

	/** A string written in pieces: [offset, length + 1, chars, 0] replaces the text from offset on. */
	private static String piece(String text, ByteBuffer in)
	{
		int offset = in.get(), length = in.get() - 1;
		return text.substring(0, Math.min(offset, text.length())) + new String(in.array(), in.position(), length, StandardCharsets.ISO_8859_1);
	}

	/** Runs a callback on the radio once the caller's thread waits for it. */
	private static void later(Thread caller, Runnable callback)
	{
		LINK.execute(() ->
		{
			waitFor(caller, Thread.State.TIMED_WAITING);
			callback.run();
		});
	}

	private static void waitFor(Thread thread, Thread.State state)
	{
		for (long end = System.currentTimeMillis() + 3000; thread.getState() != state && System.currentTimeMillis() < end; )
			LockSupport.parkNanos(1000000);
	}

	/** One GATT connection: the service of the device, between the shadow and the app's callback. */
	private class Link extends BluetoothGattCallback
	{
		private final BluetoothGattCallback app;
		private final BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ),
				change = new BluetoothGattCharacteristic(CHANGE, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

		Link(BluetoothGatt gatt)
		{
			ShadowBluetoothGatt shadow = Shadows.shadowOf(gatt);
			BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
			service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			service.addCharacteristic(read);
			service.addCharacteristic(change);
			change.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
			shadow.addDiscoverableService(service);
			shadow.allowCharacteristicNotification(change);
			app = shadow.getGattCallback();
			shadow.setGattCallback(this);
		}

		/** The link comes up, or fails (status 133) when the device is out of range. */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			boolean lost = !inRange;
			later(Thread.currentThread(), () -> app.onConnectionStateChange(gatt, lost ? 133 : status, lost ? BluetoothProfile.STATE_DISCONNECTED : newState));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
		{
			app.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			app.onCharacteristicRead(gatt, characteristic, status);
		}

		/**
		 * A command: the reply is announced (DeviceReady, length) and put on the read characteristic,
		 * an unknown one is refused (Error); an unloading request streams its packets after the ack.
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			if (!inRange)
			{
				onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
				return;
			}
			byte[] cmd = characteristic.getValue().clone();
			Thread caller = Thread.currentThread();
			if (cmd[0] != (byte) 0x8D && cmd[0] != (byte) 0xFD)
			{
				byte[] reply = answer(cmd);
				if (reply != null)
					read.setValue(reply);
				notify(gatt, reply == null ? new byte[] { (byte) 0xFF, cmd[0], 0 } : new byte[] { (byte) 0xFE, cmd[0], (byte) reply.length });
			}
			later(caller, () ->
			{
				app.onCharacteristicWrite(gatt, characteristic, status);
				if (cmd[0] == (byte) 0x8D)
				{
					waitFor(caller, Thread.State.RUNNABLE);
					LockSupport.parkNanos(20000000);
					ByteBuffer request = ByteBuffer.wrap(cmd);
					for (byte[] packet : packets(request.getShort(1), request.getShort(3)))
						notify(gatt, packet);
				}
			});
		}

		private void notify(BluetoothGatt gatt, byte[] value)
		{
			change.setValue(value);
			app.onCharacteristicChanged(gatt, change);
		}
	}
}
