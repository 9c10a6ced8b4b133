/*
 * Draws a row of dots for a ViewPager's pages and marks the current one. setViewPager registers
 * the view as the pager's page-change listener and takes its current item. The scroll and
 * selection callbacks then update currentPage and pageOffset and redraw. onDraw centres the dots
 * in the padded width, spaced radius times spaceMultiplier apart, and places the filled dot at
 * currentPage plus the offset unless snap is set. Nothing is drawn before a pager with an adapter
 * is set.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. It listens to the pager and
 * passes every page event on to the listener given with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius = 3;
	private float spaceMultiplier = 3;
	private boolean snap;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintStroke.setStyle(Paint.Style.STROKE);
	}

	/** With snap, the filled dot jumps to a page once it is selected instead of following the scroll. */
	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setPageColor(int color) {
		paintPage.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		paintFill.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		paintStroke.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		paintStroke.setStrokeWidth(width);
		requestLayout();
	}

	/** Distance between dot centres, in radii. */
	public void setSpaceMultiplier(float multiplier) {
		spaceMultiplier = multiplier;
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		pageOffset = 0;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits one dot and its stroke, plus padding and one pixel: with radius 3, stroke 0
		// and no padding it is ceil(6) + 1 = 7. Width is whatever the parent's spec allows.
		int height = (int) Math.ceil(2 * radius + paintStroke.getStrokeWidth()) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null)
			return;
		int count = viewPager.getAdapter().getCount();
		float space = radius * spaceMultiplier;
		// Centres the row: with width 100, no padding, 3 pages and space 9, left is (100 - 18) / 2
		// = 41, giving centres at 41, 50 and 59.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * space) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * space, cy, radius, paintPage);
			// The stroke width starts at 0, so outlines are skipped until setStrokeWidth gives
			// one.
			if (paintStroke.getStrokeWidth() > 0)
				canvas.drawCircle(left + i * space, cy, radius, paintStroke);
		}
		// Without snap the filled dot slides between centres: page 1 at offset 0.5 lands at left +
		// 1.5 * space.
		if (count > 0)
			canvas.drawCircle(left + (currentPage + (snap ? 0 : pageOffset)) * space, cy, radius, paintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the left edge and positionOffset its 0 to 1 scroll fraction, so
		// the fill follows the finger as it drags.
		if (!snap) {
			currentPage = position;
			pageOffset = positionOffset;
			invalidate();
		}
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		if (snap) {
			currentPage = position;
			invalidate();
		}
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
