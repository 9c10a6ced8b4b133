/*
 * Singleton BLE GATT client that turns asynchronous callbacks into blocking calls: connect,
 * disconnect, write and read wait on the instance monitor with timeouts, and the callbacks wake
 * them with notifyAll. After connecting, service discovery records the write and read
 * characteristics and enables notifications. A request is written, the device notifies with a
 * command, and DeviceReady gives the expected length, triggering reads. Each read chunk is
 * appended to bytesRead, and more is requested with DemandAgain until the length is reached, which
 * wakes read. bytesRead, numberBytesToRead, isConnected and bleGatt are shared between caller
 * threads and callback threads.
 */
package com.torbevia.communication;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.torbevia.global.KistockMobileApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Wrapper pour le bluetooth android, utilisant les réfs android
 */
public class Bluetooth extends BluetoothGattCallback {

    /**
     * Created lazily by the first getInstance call and shared by the whole app.
     */
    private static Bluetooth instance;
    /**
     * READ and WRITE are matched during service discovery, CHANGE filters notifications, and
     * NOTIFY is compared with the service UUID of a written descriptor.
     */
    private final String
            WRITE_CHARACT_UUID = "4ce1e317-0507-410a-bad0-f2a738a46353",
            READ_CHARACT_UUID = "244127b4-b567-4606-83ed-b1701022c70a",
            NOTIFY_CHARACT_UUID = "50f2c3db-ca15-41fb-863a-ba4b5fe6051b",
            CHANGE_CHARACT_UUID = "a11f0607-6726-4207-9c6d-0368b195d7db";

    /**
     * Timeouts passed to Object.wait. RETRY_NUMBER caps the write/read attempts in execute.
     */
    private final int
            CONNECT_TIMEOUT = 11000,    //millisecondes
            DISCONNECT_TIMEOUT = 1000,  //millisecondes
            READ_TIMEOUT = 2000,        //millisecondes
            WRITE_TIMEOUT = 2000,        //millisecondes
            RETRY_NUMBER = 3;
    private final Context context;
    private BluetoothDevice bleDevice = null;
    private BluetoothGatt bleGatt = null;
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic readCharacteristic = null;
    private boolean isConnected = false;
    /**
     * Total response length announced by DeviceReady, from 0 to 255. At 0, the first chunk read
     * completes the response.
     */
    private int numberBytesToRead = 0;

    /**
     * Response bytes gathered across read callbacks; each write resets it to empty.
     */
    private byte[] bytesRead = new byte[0];
    private ConnectionStateChangeListener connectionStateChangeListener = null;
    private DataNotifiedListener notifyReceivedListener = null;
    private DataReceivedListener dataReceivedListener = null;
    private DataSendListener dataSendListener = null;

    private Bluetooth() {
        this.context = KistockMobileApp.getContext();
    }

    public static Bluetooth getInstance() {
        if (instance == null) {
            instance = new Bluetooth();
        }

        return instance;
    }

    public boolean connect(BluetoothDevice device) {
        boolean result = false;

        try {
            // The existing link is reused only for the same address while isConnected is true.
            if (bleDevice != null  // Déjà connecté
                    && device.getAddress().compareTo(bleDevice.getAddress()) == 0 // Sur le même device
                    && isConnected) { // Si déjà connecté
                result = true;
            } else {
                bleDevice = device;
                List<String> permissions = getRequiredPermissions();
                for (String permission : permissions) {
                    // A missing permission returns false directly, without reaching the disconnect
                    // step below.
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                // Any previous GATT client is closed before a new one is opened, so only one is
                // registered.
                if (bleGatt != null) {
                    bleGatt.close();
                    isConnected = false;
                }
                // This instance is passed as the callback, so every GATT event for the link comes
                // back to the overrides below.
                bleGatt = bleDevice.connectGatt(KistockMobileApp.getContext(), false, Bluetooth.this);
                if (bleGatt != null) {
                    result = bleGatt.connect();
                    if (result) {
                        synchronized (Bluetooth.this) {
                            // Waits up to 11 s. onDescriptorWrite wakes it once notifications are
                            // on and both characteristics are known, and a disconnect callback
                            // also wakes it. The outcome is then read from isConnected.
                            Bluetooth.this.wait(CONNECT_TIMEOUT);
                        }
                        result = isConnected;
                    }
                }
            }
        } catch (Exception ex) {
        }

        // Si le process a échoué, on essaie de terminer proprement
        if (!result) {
            // A failed or timed-out attempt tears down the partial link and clears the state.
            disconnect();
        }

        return result;
    }

    /**
     * Android S and later need only BLUETOOTH_CONNECT; earlier versions need BLUETOOTH,
     * BLUETOOTH_ADMIN and fine location.
     */
    private List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(android.Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            permissions.add(android.Manifest.permission.BLUETOOTH);
            permissions.add(android.Manifest.permission.BLUETOOTH_ADMIN);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return permissions;
    }

    public boolean disconnect() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            // Clearing the flag first makes isConnected report false at once, even before the
            // callback arrives.
            isConnected = false;
            // With no GATT client this throws, and the catch returns false.
            bleGatt.disconnect();
            synchronized (this) {
                // Waits up to 1 s for STATE_DISCONNECTED, whose callback closes and clears bleGatt
                // itself. The check below cleans up if it did not arrive in time.
                this.wait(DISCONNECT_TIMEOUT);
            }
            if (bleGatt != null) {
                bleGatt.close();
                bleGatt = null;
                isConnected = false;
                bleDevice = null;
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean write(byte[] data) {
        boolean result = false;

        try {
            // The buffer and expected count are reset before sending, so read only sees bytes for
            // this request.
            bytesRead = new byte[0];
            numberBytesToRead = 0;

            // writeCharacteristic stays null until services are discovered; the exception is
            // caught and false is returned.
            writeCharacteristic.setValue(data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            // True only means the write was queued, not that the device acknowledged it.
            boolean written = bleGatt.writeCharacteristic(writeCharacteristic);
            synchronized (Bluetooth.this) {
                // Waits up to 2 s for onCharacteristicWrite. The result is the queueing outcome
                // whether or not the callback came in time.
                Bluetooth.this.wait(WRITE_TIMEOUT);
                result = written;
            }
        } catch (Exception ex) {
        }

        return result;
    }

    public byte[] read() {

        byte[] result = new byte[0];
        try {
            // Waits only when nothing has arrived yet; any notifyAll on this monitor ends the
            // wait. It returns whatever has accumulated, which is empty on timeout.
            if (bytesRead.length == 0) {
                synchronized (this) {
                    this.wait(READ_TIMEOUT);
                }
            }

            result = bytesRead;
        } catch (Exception ex) {
        }

        return result;
    }

    public byte[] execute(byte[] data) {
        byte[] result = new byte[0];

        // Makes at most three attempts and returns on the first non-empty response. For example,
        // if the first write fails and the second returns 5 bytes, the next iteration returns
        // them. When not connected, it returns an empty array.
        int count = 0;
        if (isConnected()) {
            do {
                if (result.length == 0) {
                    if(write(data)) {
                        result = read();
                    }

                    ++count;
                } else {
                    return result;
                }
            } while (count != RETRY_NUMBER);
        }

        return result;
    }

    public void setOnConnectionStateChangeListener(ConnectionStateChangeListener listener) {
        connectionStateChangeListener = listener;
    }

    public void setOnNotifyReceivedListener(DataNotifiedListener notifyReceivedListener) {
        this.notifyReceivedListener = notifyReceivedListener;
    }

    /**
     * Static access that never creates the singleton; it returns null when none exists.
     */
    public static BluetoothDevice getConnectedDevice() {
        if(instance!=null) {
            return instance.bleDevice;
        }

        return null;
    }

    public static void clearConnectedDevice() {
        if(instance!=null) {
            instance.bleDevice = null;
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only notifications from the change characteristic are handled. Byte 0 holds the command
        // code.
        if (characteristic.getUuid().toString().equals(CHANGE_CHARACT_UUID)) {
            StringBuilder stringBuilder;

            stringBuilder = new StringBuilder();
            for (byte b : characteristic.getValue()) {
                // Formats each byte as two hex digits plus a dash, so {0x01, 0xFF} gives "01-FF-".
                stringBuilder.append(String.format("%02X-", b & 0xFF));
            }
            if (notifyReceivedListener != null) {
                notifyReceivedListener.notifyReceived(characteristic.getValue());
            }

            Log.i("NOTIFY", stringBuilder.toString());

            Command command = Command.FindValue(characteristic.getValue()[0]);
            switch (command) {
                case DeviceReady:           // Device ready, attendre la réponse en readcarac
                    // Byte 2 is read unsigned, so 0xC8 means 200 bytes are expected.
                    numberBytesToRead = characteristic.getValue()[2] & 0xFF;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The result arrives in onCharacteristicRead, which continues the
                    // accumulation.
                    bleGatt.readCharacteristic(readCharacteristic);
                    break;

                case Error:
                    Log.w("BLE", "Erreur");
                    // Resetting the expected count means any buffered data no longer triggers
                    // follow-up requests.
                    numberBytesToRead = 0;
                    break;
                default:
                    numberBytesToRead = 0;
                    break;
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : characteristic.getValue()) {
            stringBuilder.append(String.format("%02X-", b & 0xFF));
        }
        Log.i("WRITE", stringBuilder.toString());
        if (dataSendListener != null) {
            dataSendListener.dataSend(characteristic.getValue());
        }
        synchronized (Bluetooth.this) {
            // Wakes a write() waiting for this acknowledgement.
            Bluetooth.this.notifyAll();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : characteristic.getValue()) {
            stringBuilder.append(String.format("%02X-", b & 0xFF));
        }
        Log.i("READ", stringBuilder.toString());
        // The listener sees every read, but only successful non-empty values are appended.
        if (dataReceivedListener != null) {
            dataReceivedListener.dataReceived(characteristic.getValue());
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] value = characteristic.getValue();
            if (value.length > 0) {
                int position = bytesRead.length;
                // Grows the buffer by the chunk size: 20 buffered plus a 20-byte chunk gives 40.
                bytesRead = Arrays.copyOf(bytesRead, bytesRead.length + value.length);
                System.arraycopy(value, 0, bytesRead, position, value.length);
                // On a lu assez de byte ou non
                if (bytesRead.length < numberBytesToRead) {
                    // Asks for more by sending DemandAgain with the count received so far. With
                    // 100 expected and 40 buffered, it sends 40. The count fits one byte because
                    // the expected length is at most 255.
                    byte[] bytes = new byte[2];
                    bytes[0] = Command.DemandAgain.getCommandValue();
                    bytes[1] = (byte) bytesRead.length;
                    writeCharacteristic.setValue(bytes);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    bleGatt.writeCharacteristic(writeCharacteristic);
                } else {
                    synchronized (Bluetooth.this) {
                        // The full response is buffered, so a waiting read() is woken.
                        Bluetooth.this.notifyAll();
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Marks the link up and informs the listener before service discovery starts;
            // discovery continues in onServicesDiscovered.
            isConnected = true;
            Log.i("CONNECT", bleDevice.getAddress());
            if (connectionStateChangeListener != null) {
                connectionStateChangeListener.connectionStateChange(isConnected);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            bleGatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Closes the client and clears all link state, then wakes any connect or disconnect
            // still waiting.
            bleGatt.close();
            Log.i("DISCONNECT", bleDevice.getAddress());
            bleGatt = null;
            isConnected = false;
            bleDevice = null;
            if (connectionStateChangeListener != null) {
                connectionStateChangeListener.connectionStateChange(false);
            }
            synchronized (Bluetooth.this) {
                this.notifyAll();
            }
        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
            Log.i("CONNECTING", "");
        } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
            Log.i("DISCONNECTING", "");
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Wakes connect only after a successful descriptor write on the service matching
        // NOTIFY_CHARACT_UUID, and only once both characteristics are known.
        if ((status == BluetoothGatt.GATT_SUCCESS) && (descriptor.getCharacteristic().getService().getUuid().toString().equals(NOTIFY_CHARACT_UUID)) && (writeCharacteristic != null) & (readCharacteristic != null)) {
            synchronized (this) {
                this.notifyAll();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        for (BluetoothGattService service : gatt.getServices()) {
            Iterator<BluetoothGattCharacteristic> it = service.getCharacteristics().iterator();
            while (it.hasNext()) {
                BluetoothGattCharacteristic characteristic = it.next();
                // Properties must equal PROPERTY_NOTIFY exactly; a characteristic that also has
                // other properties is skipped.
                if (characteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                    // 0x2902 is the standard Client Characteristic Configuration descriptor;
                    // writing the enable value turns on notifications.
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    if (descriptor != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        if (bleGatt.setCharacteristicNotification(characteristic, true)) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            bleGatt.writeDescriptor(descriptor);
                        }
                    }
                }
                // These matches are what later make write, read and the DeviceReady read usable.
                if (characteristic.getUuid().toString().equals(WRITE_CHARACT_UUID)) {
                    writeCharacteristic = characteristic;
                }
                if (characteristic.getUuid().toString().equals(READ_CHARACT_UUID)) {
                    readCharacteristic = characteristic;
                }
            }
        }
    }
}
