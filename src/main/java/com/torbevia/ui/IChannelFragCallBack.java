/*
 * Callback through which a fragment reports the position of a selected item.
 */
package com.torbevia.ui;

public interface IChannelFragCallBack {
    public void onItemSelected(int position);
}
