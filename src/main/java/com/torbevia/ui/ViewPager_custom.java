/*
 * ViewPager whose swiping can be switched off. While swipeable is false it neither intercepts nor
 * handles touch events, so the pager does not respond to swipes.
 */
package com.torbevia.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager_custom extends ViewPager {

	private boolean swipeable = true;
	
	public ViewPager_custom(Context context) {
		super(context);
	}

	public ViewPager_custom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeable(boolean swipeable)
	{
		this.swipeable = swipeable;	
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepteur = false;
		// An exception from the superclass's interception is swallowed, and the event is then not
		// intercepted.
		try {
			if (this.swipeable)
				intercepteur = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
		}
		
		return intercepteur;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.swipeable && super.onTouchEvent(event);
	}

}
