/*
 * Draws a touch color picker with a hue strip on top, a 256 by 256 grid of shades for the chosen
 * hue below it, and two swatches under the grid. The left swatch shows the initial color and the
 * right one the selected color. All sizes come from the screen height in the constructor, and hueW
 * converts one strip or grid step to pixels. InitColorPicker turns a color into a hue, builds the
 * grid through updateMainColors and puts the cursor on the closest shade. A first touch on the
 * strip changes the hue and rebuilds the grid, and a first touch on the grid picks the shade under
 * it.
 */
package com.torbevia.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends View {
	
    private Paint mPaint;    
    private float mCurrentHue = 0;
    private int mCurrentX = 0;
    private int mCurrentY = 0;		
    /**
     * Holds six runs of 43 colors (steps 0, 6, ..., 252), 258 entries in all: red to magenta,
     * magenta to blue, blue to cyan, cyan to green, green to yellow, yellow to red.
     */
    private final int[] mHueBarColors = new int[258];
    /**
     * A row-major grid in which the entry for a cell is row*256 + column.
     */
    private int[] mMainColors = new int[65536];
    private int mCurrentColor;	
    float hueW = 1;
    private float hueBarMargin = 10;	
    private float hueBarHeight = 50;
    private float hueBarWidth  = 500; 
    private float pickerTop;
    private float pickerHeight; 
    private float pickerWidth;		
    private float buttonTop;
    private float buttonHeight;
    private float buttonWidth;
    private float cursorWidth  = 3;
    private float circleWidth  = 10;	
	private int mDefaultColor;
	private Context viewCtx;
	
    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewCtx = context;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        float height = context.getResources().getDisplayMetrics().heightPixels;

        // Sizes scale with the screen height. For a height of 1920 the margin is 19.2, the strip
        // is 96 high and 640 wide, the grid is 640 square and hueW is about 2.51.
        hueBarMargin = height/100;
        hueBarHeight = height/20;
        hueBarWidth  = height/3; 
        pickerTop    = hueBarHeight+hueBarMargin;
        pickerHeight = hueBarWidth; 
        pickerWidth  = pickerHeight;		
        buttonTop    = pickerTop + pickerWidth + hueBarMargin;
        buttonHeight = hueBarHeight;
        buttonWidth  = pickerWidth/2;
        cursorWidth  = 3;
        circleWidth  = hueBarMargin;	
        // hueW must be set before InitColorPicker runs, because that method uses it to place the
        // hue and the cursor.
        hueW = (float)pickerWidth/255;		
        mDefaultColor= 0xFFFFFFFF; 		
        InitColorPicker(mDefaultColor);		
    }
    
    
    public ColorPickerView(Context context) {
        this(context, null);
    }
    
    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }	
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Ignores the measure specs. The width is the strip width, and the height stacks strip,
    	// margin, grid, margin and swatch row.
    	setMeasuredDimension((int)hueBarWidth, (int)(hueBarHeight+hueBarMargin+pickerHeight+hueBarMargin+buttonHeight));
    }
    
	public int GetSelectedColor() {
		return this.mCurrentColor;
	}
	
	public void InitColorPicker(int initialColor) {
        LinearLayout.LayoutParams viewLp  = new LinearLayout.LayoutParams(30, 30);
        this.setLayoutParams(viewLp);		
        mDefaultColor = initialColor;
        mCurrentColor = initialColor;
        
		float[] hsv = new float[3];
		Color.colorToHSV(initialColor, hsv);
        // Maps hue degrees to a strip step, reversed because the strip runs red, magenta, blue,
        // cyan, green, yellow. For hue 120 (green) the step is about 255 - 85 = 170, which falls
        // near the end of the fourth run, almost pure green.
        mCurrentHue = (255-hsv[0]*255/360)*hueW;
        // Runs after mCurrentColor is set to the new color, so the nearest-shade search can put
        // the cursor on it.
        this.updateMainColors(true);
        int index = 0;
        float i;		
	
        for (i = 0; i < 256; i += 6) {
            int color = (0xFFFF0000 | (int)i);
            mHueBarColors[index] = color;
            index++;
        }

        for (i = 0; i < 256; i += 6) {
            int color = (0xFF0000FF | ((255 - (int)i) << 16));
            mHueBarColors[index] = color;
            index++;
        }

        for (i = 0; i < 256; i += 6) {
            int color = (0xFF0000FF | ((int)i << 8));
            mHueBarColors[index] = color;
            index++;
        }

        for (i = 0; i < 256; i += 6) {
            int color = (0xFF00FF00 | (255 - (int)i));
            mHueBarColors[index] = color;
            index++;
        }

        for (i = 0; i < 256; i += 6) {
            int color = (0xFF00FF00 | ((int)i << 16));
            mHueBarColors[index] = color;
            index++;
        }

        for (i = 0; i < 256; i += 6) {
            int color = (0xFFFF0000 | ((255 - (int)i) << 8));
            mHueBarColors[index] = color;
            index++;
        }		
				
        // The paint is created only here, so onDraw depends on InitColorPicker having run, as the
        // constructor ensures.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12);		
	}

    /**
     * Returns strip entry translatedHue by walking the same six runs as InitColorPicker. A
     * negative step, or one past the 258 entries, gives pure red.
     */
    private int getCurrentMainColor() {
        int translatedHue = (int)(mCurrentHue/hueW);
        int index = 0;
        float i;
        for (i = 0; i < 256; i += 6, index++) {
            if (index == translatedHue) {
                return 0xFFFF0000 | (int)i;
            }
        }
        for (i = 0; i < 256; i += 6, index++) {
            if (index == translatedHue) {
                return 0xFF0000FF | ((255 - (int)i) << 16);
            }
        }
        for (i = 0; i < 256; i += 6, index++) {
            if (index == translatedHue) {
                return 0xFF0000FF | ((int)i << 8);
            }
        }
        for (i = 0; i < 256; i += 6, index++) {
            if (index == translatedHue) {
                return 0xFF00FF00 | (255 - (int)i);
            }
        }
        for (i = 0; i < 256; i += 6, index++) {
            if (index == translatedHue) {
                return 0xFF00FF00 | ((int)i << 16);
            }
        }
        for (i = 0; i < 256; i += 6, index++) {
            if (index == translatedHue) {
                return 0xFFFF0000 | ((255 - (int)i) << 8);
            }
        }
        return 0xFFFF0000;
    }	
	
	/**
	 * Row 0 blends from white at column 0 to the hue at column 255. Each lower row scales row 0 by
	 * (255 - row) / 255, so row 255 is black. For pure red, column 128 of row 0 is (255, 127,
	 * 127), and row 100 of that column is (155, 77, 77).
	 */
	private void updateMainColors(boolean getNearestColor) {
		
		int mainColor = getCurrentMainColor();
		int[] topColors = new int[256];
		// Only a cell closer than 20 moves the cursor. If no cell is that close the cursor stays
		// put, and among cells at the same smallest distance the first one wins.
		int minDist     = 20;		
        int k = 0;
        
        for (int iy = 0; iy < 256; iy++) {
            for (int ix = 0; ix < 256; ix++) {
	
                if (iy == 0) {
                    int r = 255 - ((255 - Color.red(mainColor)) * ix / 255);
                    int g = 255 - ((255 - Color.green(mainColor)) * ix / 255);
                    int b = 255 - ((255 - Color.blue(mainColor)) * ix / 255);
                    mMainColors[k] = Color.rgb(r, g, b);
                    topColors[ix] = mMainColors[k];
                } else {
                	int r = (Color.red(topColors[ix]) * (255 - iy)) / 255;
                	int g = (Color.green(topColors[ix]) * (255 - iy)) / 255;
                	int b = (Color.blue(topColors[ix]) * (255 - iy)) / 255;
                	mMainColors[k] = Color.rgb(r, g, b);
                }
                
 
                if (getNearestColor && ColorDistance(mMainColors[k],mCurrentColor) < minDist)
                {
                	mCurrentX = (int)(ix*hueW);
                	mCurrentY = (int)(pickerTop + iy*hueW);
                	minDist   = ColorDistance(mMainColors[k],mCurrentColor);
                }               
                
                k++;
            }
        } 
	}
	
	/**
	 * Adds up the absolute red, green and blue differences, giving 0 to 765. Alpha is ignored.
	 */
	public int ColorDistance(int color1, int color2)
	{
		return Math.abs(Color.red(color1) - Color.red(color2)) 
			+ Math.abs(Color.green(color1) - Color.green(color2))
			+ Math.abs(Color.blue(color1) - Color.blue(color2));
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		
		float x, y;	
        // The strip entry at translatedHue is drawn black as the hue cursor. Only entries 0 to 255
        // of the 258 are drawn.
        int translatedHue = (int)(mCurrentHue/hueW);
	
        for (x = 0, y = 0; y < 256; y++) 
        {
            if (translatedHue != y) 
            {
                mPaint.setColor(mHueBarColors[(int)y]);
                mPaint.setStrokeWidth(1);
            } 
            else 
            {
                mPaint.setColor(Color.BLACK);
                mPaint.setStrokeWidth(cursorWidth);
            }
            mPaint.setStyle(Paint.Style.FILL);
            // Each bar is twice hueW wide, so neighbouring bars overlap and the strip has no gaps.
            canvas.drawRect(y*hueW,0, y*hueW + hueW*2, hueBarHeight, mPaint);             
        }
        
        
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);		
        
        for (x = 0; x < 256; x++) 
        {
            int[] gradientColors = new int[2];
            // Each column is a gradient from its row 0 shade to black across the grid height. The
            // stored lower rows are not read here.
            gradientColors[0] = mMainColors[(int)x];
            gradientColors[1] = Color.BLACK;
            LinearGradient lg
            = new LinearGradient(0, pickerTop, 0, pickerTop+pickerHeight, gradientColors, null,Shader.TileMode.REPEAT);                                     
            
            mPaint.setShader(lg);
            
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x*hueW, pickerTop, x*hueW + hueW*2, pickerTop+pickerHeight, mPaint);    
        }
        
        // The shader is cleared here, otherwise the ring and the swatches would be painted with
        // the last gradient.
        mPaint.setShader(null);
        // A cursor with a zero coordinate counts as not placed, and no ring is drawn for it.
        if (mCurrentX != 0 && mCurrentY != 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(3);
            canvas.drawCircle(mCurrentX, mCurrentY, circleWidth, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(1);
            canvas.drawCircle(mCurrentX, mCurrentY, circleWidth, mPaint);
        }
        
        
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCurrentColor);
        canvas.drawRect(pickerWidth - buttonWidth, buttonTop, pickerWidth, buttonTop + buttonHeight, mPaint);
        
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mDefaultColor);
        canvas.drawRect(0, buttonTop, buttonWidth, buttonTop + buttonHeight, mPaint);
        mPaint.setColor(Color.CYAN);
        canvas.drawText(String.valueOf(hueBarWidth),20, 20, mPaint);
        
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		
		// only the initial touch selects a hue or a color
		if (action != MotionEvent.ACTION_DOWN) {
			// Returning true keeps the rest of the gesture coming to this view, though those
			// events are ignored.
			return true;
		}
		
		float x = event.getX();
		float y = event.getY();

		
		// A touch on the strip uses its x as the hue, so the strip step becomes x / hueW.
		if (x > 0 && x < hueBarWidth && y > 0 && y < hueBarHeight) {
			mCurrentHue = x;
			// Rebuilds the grid without moving the cursor, then re-reads the color under the
			// cursor. If the cursor was never placed, the constructor's sizes make its row about
			// -45. The index check then fails and the selected color stays unchanged.
			updateMainColors(false);
			// Example with hueW 2.51 and cursor at (251, pickerTop+251): row 100, column 100,
			// index 25700.
			int index = ((int)((mCurrentY-pickerTop)/hueW))*256 + (int)(mCurrentX/hueW);
			if (index>=0 && index < mMainColors.length) {
				mCurrentColor = mMainColors[index];
			}
			invalidate();			
		}
		
		// A touch cannot match both the strip band and the grid band, because the grid starts one
		// margin below the strip.
		if (x > 0 && x < hueBarWidth && y > pickerTop && y < pickerTop+pickerHeight) {
			mCurrentX = (int)x;
			mCurrentY = (int)y;
			// Row and column are the touch offsets within the grid divided by hueW.
			int index = ((int)((y-pickerTop)/hueW))*256 + (int)(x/hueW);
			if (index>=0 && index < mMainColors.length) {
				mCurrentColor = mMainColors[index];
				invalidate();
			}
		}
		return true;
	}	
	
	
}
