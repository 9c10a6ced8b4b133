/*
 * Callback handed a notified block of raw bytes.
 */
package com.torbevia.communication;

public interface DataNotifiedListener {
    void notifyReceived(byte[] data);
}
