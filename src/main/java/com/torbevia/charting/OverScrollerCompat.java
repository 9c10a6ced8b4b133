/*
 * Static, non-instantiable helper that returns an OverScroller's current velocity by calling it
 * directly.
 */
package com.torbevia.charting;

import android.widget.OverScroller;

public class OverScrollerCompat {

    private OverScrollerCompat() {
    }

    public static float getCurrVelocity(OverScroller scroller) {
        return scroller.getCurrVelocity();
    }

}
