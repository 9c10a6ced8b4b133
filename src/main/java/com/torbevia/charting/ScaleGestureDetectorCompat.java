/*
 * Static, non-instantiable helper that returns a ScaleGestureDetector's current horizontal and
 * vertical spans by delegating straight to the detector.
 */
package com.torbevia.charting;

import android.view.ScaleGestureDetector;

public class ScaleGestureDetectorCompat  {

    private ScaleGestureDetectorCompat() { }

    public static float getCurrentSpanX(ScaleGestureDetector scaleGestureDetector) {
        return scaleGestureDetector.getCurrentSpanX();
    }

    public static float getCurrentSpanY(ScaleGestureDetector scaleGestureDetector) {
        return scaleGestureDetector.getCurrentSpanY();
    }


}
