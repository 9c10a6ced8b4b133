/*
 * Callbacks that tell a listener a channel's name, probe, unit or record setting has changed.
 */
package com.torbevia.product;

import java.util.EventListener;

/**
 * Channel change listener
 */
public interface ChannelChangeListener extends EventListener {
    void ChannelNameChange(Channel channel);
    void ChannelProbeChange(Channel channel);
    void ChannelUnitChange(Channel channel);
    void ChannelRecordChange(Channel channel);
}
