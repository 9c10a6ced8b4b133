/*
 * Shows a ColorPickerView inside an AlertDialog whose two buttons share one click listener. The
 * positive button reads the color currently picked in the view and hands it to the listener given
 * to the constructor. The negative button dismisses the dialog.
 */
package com.torbevia.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {

	private ColorPickerView colorPickerView;
	private final OnColorSelectedListener onColorSelectedListener;
	private int mInitialColor;
	private int mCurrentColor;
	
	public boolean mDialogResultOK = false;
	
	public interface OnColorSelectedListener {
		public void onColorSelected(int color);
	}
	
    /**
     * Both buttons use this listener, including after setButtonOKText or setButtonCancelText
     * re-label them, so re-labelling keeps the same behaviour.
     */
    private DialogInterface.OnClickListener onClickListener
    	= new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case AlertDialog.BUTTON_POSITIVE:
					// The color comes from the view, whose selection follows the user's touches.
					int color = colorPickerView.GetSelectedColor();
					onColorSelectedListener.onColorSelected(color);
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
	

	public ColorPickerDialog(Context context, int initialColor,
							 OnColorSelectedListener onColorSelectedListener)
	{
		super(context);
		this.onColorSelectedListener = onColorSelectedListener;
		this.mInitialColor = initialColor;
		this.mCurrentColor = initialColor;
		
		RelativeLayout layout = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
		);
		// Adds a 20-pixel gap above and below the picker. The view still reports its own size from
		// onMeasure.
		params.setMargins(0, 20, 0, 20);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		colorPickerView = new ColorPickerView(context);
		// Moves the view's cursor near the initial color and shows that color in the view's left
		// swatch.
		colorPickerView.InitColorPicker(mInitialColor);
		layout.addView(colorPickerView, params);		
		
		this.setButton(DialogInterface.BUTTON_POSITIVE, "-OK-", this.onClickListener);
		this.setButton(DialogInterface.BUTTON_NEGATIVE, "-CANCEL-", this.onClickListener);
		this.setView(layout);		
	}
		
	public void setButtonOKText(String txt)
	{
		this.setButton(DialogInterface.BUTTON_POSITIVE, txt, this.onClickListener);
	}

	public void setButtonCancelText(String txt)
	{
		this.setButton(DialogInterface.BUTTON_NEGATIVE, txt, this.onClickListener);
	} 
		
	/**
	 * Returns the constructor's initial color, because mCurrentColor is assigned only in the
	 * constructor.
	 */
	public int GetSelectedColor() {
		return mCurrentColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
}
