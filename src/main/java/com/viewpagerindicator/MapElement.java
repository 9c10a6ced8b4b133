/*
 * Holds two Rect bounds and a locked flag; it defines no methods.
 */
package com.viewpagerindicator;

import android.graphics.Rect;

public class MapElement {
	private Rect mapPosition;
	private Rect texturePosition;
	private boolean locked;
}
