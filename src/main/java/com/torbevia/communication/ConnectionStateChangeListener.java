/*
 * Callback told whether the connection is now up or down.
 */
package com.torbevia.communication;

public interface ConnectionStateChangeListener {
    void connectionStateChange(boolean isConnected);
}
