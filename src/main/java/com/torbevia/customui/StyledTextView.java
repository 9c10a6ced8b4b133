package com.torbevia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbevia.kimolibrary.R;

/**
 * TextView whose font comes from the asset named by its fontName attribute (file name with its
 * extension). Without the attribute the default font stays.
 */
public class StyledTextView extends TextView
{
	public StyledTextView(Context context)
	{
		super(context);
	}

	public StyledTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public StyledTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView, defStyle, 0);
		String fontName = a.getString(R.styleable.StyledTextView_fontName);
		a.recycle();
		if (fontName != null)
			setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
	}
}
