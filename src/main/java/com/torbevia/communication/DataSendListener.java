/*
 * Callback handed a block of raw bytes that was sent.
 */
package com.torbevia.communication;

public interface DataSendListener {
    void dataSend(byte[] data);
}
