/*
 * Lets the user pick a signed decimal with two number pickers: one for the integer part and one
 * for the digits after the point. The integer picker holds positions 0 to maxEntier - minEntier
 * and shows minEntier plus the position, so reads add minEntier back. Decimals extend away from
 * zero. At a negative minimum or a positive maximum, CheckDecimales therefore locks them at zero.
 * The button listeners and texts are applied in onCreate, so they must be set before the dialog is
 * first shown. getFloatValue puts the result together.
 */
package com.torbevia.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevia.kimolibrary.R;

public class DecimalPickerDialog extends AlertDialog {
	
	
    private NumberPicker npEntiers;
    private NumberPicker npDecimales;
    private EditText 	 inputEntiers;
    private EditText 	 inputDecimales;    
    private View         view;
    private TextView 	 textSepDecimals;
    private TextView 	 textNumPicker;
    
    private String txtOK = "-OK-";
    private String txtCANCEL = "-CANCEL-";
    private String txtTitreDialog = "-DECIMAL PICKER-";
    private String txtTitrePicker = "-VALUE-";  
    private int    decimalPlace = 0;
    private int maxEntier = 100;
    private int minEntier = 0;
    private boolean focusableEnable = false;
    /**
     * True when the dialog opened on a value between -1 and 0 with a negative minimum, so that an
     * integer of 0 still reads as negative. Any later change of the integer clears it.
     */
    private boolean zeroNegatif = false;
    
	private OnClickListener onButtonOKClickListener;
    private OnClickListener onButtonCancelClickListener;    
    
	/**
	 * Builds no pickers, so the members that use them need the other constructor.
	 */
	public DecimalPickerDialog(Context context) {
		super(context);
	}
	
	@SuppressWarnings("deprecation")
	public DecimalPickerDialog(Context context, 
			int decimalPlace, 
			String titreDialog,
			String titreDecimal,
			float valeur,
			int   minEntier,
			int   maxEntier) 
	{
		super(context);
		RelativeLayout layout = new RelativeLayout(context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        
		view = getLayoutInflater().inflate(R.layout.dialog_decimal_picker, null); 
		params.setMargins(20,20,20,20);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(view, params);
		this.setView(layout); 
		
		npEntiers = (NumberPicker) view.findViewById(R.id.numberPickerEntiers);
		npDecimales = (NumberPicker) view.findViewById(R.id.numberPickerDecimales);
		textSepDecimals = (TextView) view.findViewById(R.id.textSepDecimals);
		textNumPicker = (TextView) view.findViewById(R.id.text_decimal_picker);
		
		this.decimalPlace = decimalPlace;
		
		this.txtTitreDialog = titreDialog;
		setTitle(this.txtTitreDialog);
		
		this.txtTitrePicker = titreDecimal;
		textNumPicker.setText(this.txtTitrePicker);

		this.minEntier = minEntier;
		this.maxEntier = maxEntier;
		npEntiers.setMinValue(0);
		npEntiers.setMaxValue(maxEntier-minEntier);
		npEntiers.setWrapSelectorWheel(false);
		
		// Makes one label per integer. minEntier -5 and maxEntier 5 give 11 labels, and position 0
		// shows -5.
		int numberOfFields = maxEntier-minEntier+1;
		String[] nums = new String[numberOfFields];
		for(int i=0; i<nums.length; i++)
			nums[i] = Integer.toString(minEntier+i);
		
		npEntiers.setDisplayedValues(nums);

		// This is the picker's own text field, so the user can type into it directly.
		inputEntiers = findInput(npEntiers);
		inputEntiers.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		
		TextWatcher textWatcher = new TextWatcher() {
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		        }

		        @Override
		        public void afterTextChanged(Editable s) {
		        }
		};
		   
		inputEntiers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Typed text is applied only when the field loses focus.
				if (!hasFocus) {
					String EReturn = ((EditText) v).getText().toString();
					ValidateNumberInput(EReturn);
				}
			}
		});		
		
		
		// Cuts the integer part toward zero, as getFloatValue expects: -2.75 gives -2, and the
		// decimals hold 75. A value such as -0.5 gives integer 0, which only zeroNegatif marks as
		// negative.
		if (valeur < 0) {
			npEntiers.setValue(((int)Math.ceil(valeur))-this.minEntier);
			zeroNegatif = valeur > -1 && minEntier < 0;
		}else{
			npEntiers.setValue(((int)Math.floor(valeur))-this.minEntier);
		}
		
		npEntiers.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// An integer the user chooses carries its own sign, so the starting negative zero
				// no longer applies.
				zeroNegatif = false;
				CheckDecimales(newVal);
	        }
		});
		
		npDecimales.setMinValue(0);
	    inputDecimales = findInput(npDecimales);
		if (this.decimalPlace==0){
			npDecimales.setVisibility(View.GONE);
			textSepDecimals.setVisibility(View.GONE);
			npDecimales.setMaxValue(0);
			npDecimales.setValue(0);
		}else{
			// Takes the decimal digits of the magnitude, so -2.75 with two places gives 75.
			// Rounding can reach the next whole number: 2.999 gives 100, which becomes 0, and the
			// integer moves one step away from zero.
			int valDecimal = (int)Math.round(Math.abs(valeur-(int)valeur)*Math.pow(10, this.decimalPlace));
			if (valDecimal >= (int)Math.pow(10d, this.decimalPlace)) {
				valDecimal = 0;
				npEntiers.setValue(npEntiers.getValue() + (valeur < 0 ? -1 : 1));
			}
			npDecimales.setMaxValue((int)(Math.pow(10d, this.decimalPlace)-1));
			
			int j = (int)Math.pow(10d, this.decimalPlace);
			String[] display = new String[j];
			for(int i=0; i<display.length; i++)
				display[i] = String.format("%0"+Integer.toString(this.decimalPlace)+"d", i);
			
			npDecimales.setDisplayedValues(display);  
			
			inputDecimales.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			npDecimales.setValue(valDecimal);
			// Locks the decimals if the starting integer already sits at a limit.
			CheckDecimales(npEntiers.getValue());
		}	
	}

	/**
	 * pickerVal is a picker position. At the lowest position with a negative value, or the highest
	 * with a positive one, any decimals would go past the range, so they are reset to zero and
	 * disabled. With minEntier 0 the bottom position holds 0 and stays unlocked.
	 */
	private void CheckDecimales(int pickerVal) {
		boolean limitAtteint = false;
		float selectedVal = this.minEntier+pickerVal; 
		
		if (pickerVal == npEntiers.getMinValue() && selectedVal < 0)
			limitAtteint = true;
		
		if (pickerVal == npEntiers.getMaxValue() && selectedVal > 0)
			limitAtteint = true;
		
		if (limitAtteint) {
			npDecimales.setValue(0);
			npDecimales.setEnabled(false);
		}else{
			npDecimales.setEnabled(true);
		}
	}

	/**
	 * Moves the picker to a typed integer that is not below minEntier. Empty text, text that does
	 * not parse, and lower values all leave the picker unchanged.
	 */
	private void ValidateNumberInput(String EReturn) {
		try {
			Integer pickerVal;
			if (EReturn.length()!=0) {
				pickerVal = Integer.parseInt(EReturn.toString());
				if (pickerVal >= minEntier) {
					npEntiers.setValue(pickerVal-minEntier);
					npEntiers.clearFocus();
					CheckDecimales(pickerVal-minEntier);
				}			
			}
		} catch (Exception e) {
		}
	}
	
    public void setOnButtonOKClickListener(OnClickListener onButtonClickListener) {
    	// Clearing focus fires the field's focus listener, so any text still being typed is
    	// applied.
    	npEntiers.clearFocus();
    	npDecimales.clearFocus();
    	this.onButtonOKClickListener = onButtonClickListener;
    }	
	
    public void onButtonCancelClickListener(OnClickListener listener) {
        this.onButtonCancelClickListener = listener;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The first touch on either picker lets both pickers take focus before their children. The
		// flag makes this happen only once, and returning false leaves the touch for the picker to
		// handle.
		npEntiers.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!focusableEnable)
				{
					focusableEnable = true;
					npEntiers.setDescendantFocusability( ViewGroup.FOCUS_BEFORE_DESCENDANTS );
					npDecimales.setDescendantFocusability( ViewGroup.FOCUS_BEFORE_DESCENDANTS );
				}
				return false;
			}
		});
		npDecimales.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!focusableEnable)
				{
					focusableEnable = true;
					npEntiers.setDescendantFocusability( ViewGroup.FOCUS_BEFORE_DESCENDANTS );
					npDecimales.setDescendantFocusability( ViewGroup.FOCUS_BEFORE_DESCENDANTS );
				}
				return false;
			}
		});
		
		
        // The buttons are set here from the stored texts and listeners, before super.onCreate
        // builds the dialog's content. Setters called after that point do not change the buttons.
        this.setButton(DialogInterface.BUTTON_POSITIVE, this.txtOK, this.onButtonOKClickListener);
        
        this.setButton(DialogInterface.BUTTON_NEGATIVE, this.txtCANCEL, this.onButtonCancelClickListener);	    
		super.onCreate(savedInstanceState);
	}		

	
	
	/**
	 * Returns the first direct child that is an EditText, or null. Nested groups are visited, but
	 * only a direct child can be returned.
	 */
	private EditText findInput(ViewGroup nPicker) {
	    final int count = nPicker.getChildCount();
	    
	    for (int i = 0; i < count; i++) {
	        final View child = nPicker.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            findInput((ViewGroup)child);
	        } else {
	            if (child instanceof EditText) {
	                return (EditText)child;
	            }
	        }
	    }
	    return null;
	}    

	public float getFloatValue(){
		npEntiers.clearFocus();
		npDecimales.clearFocus();
    	
		float signe = 0;
		// Adds minEntier back to the picker position, so position 3 with minEntier -5 gives -2.
		float val = this.minEntier+npEntiers.getValue() + signe;
		if (this.decimalPlace > 0)
		{
			// Decimals extend away from zero: -2 with 75 gives -2.75. Zero counts as positive, so
			// 0 with 75 gives 0.75, unless the dialog opened on a value between -1 and 0 and the
			// integer was not changed since.
			if (val < 0 || (val == 0 && zeroNegatif)) {
				val = (float)(val - npDecimales.getValue()/Math.pow(10d, this.decimalPlace));
			}else{
				val = (float)(val + npDecimales.getValue()/Math.pow(10d, this.decimalPlace));			
			}
		}
		return val;
	}

	public String getTxtOK() {
		return txtOK;
	}
	public String getTxtCANCEL() {
		return txtCANCEL;
	}

	public int getDecimalPlace() {
		return decimalPlace;
	}

	public void setTxtOK(String txtOK) {
		this.txtOK = txtOK;
	}

	public void setTxtCANCEL(String txtCANCEL) {
		this.txtCANCEL = txtCANCEL;
	}

	/**
	 * Changes only how getFloatValue scales the decimal picker. The pickers keep the setup made in
	 * the constructor.
	 */
	public void setDecimalPlace(int decimalPlace) {
		this.decimalPlace = decimalPlace;
	}

	public String getTxtTitreDialog() {
		return txtTitreDialog;
	}

	public void setTxtTitreDialog(String txtTitreDialog) {
		this.txtTitreDialog = txtTitreDialog;
		setTitle(txtTitreDialog);
	}

	public String getTxtTitrePicker() {
		return txtTitrePicker;
	}

	public void setTxtTitrePicker(String txtTitrePicker) {
		this.txtTitrePicker = txtTitrePicker;
		textNumPicker.setText(this.txtTitrePicker);
	}
}
