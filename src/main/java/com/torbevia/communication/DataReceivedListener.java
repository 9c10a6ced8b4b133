/*
 * Callback handed a block of raw received bytes.
 */
package com.torbevia.communication;

public interface DataReceivedListener {
    void dataReceived(byte[] data);
}
