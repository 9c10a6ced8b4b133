package com.torbevia.charting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.torbevia.kimolibrary.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Courbe d'une voie: values against dates, X from the first to the last date of the campaign, Y from
 * the lowest to the highest value or threshold. Pinch zooms each axis on its own span, a drag pans,
 * a fling keeps panning. The visible window is kept as fractions of the full ranges (vx, vw on X,
 * vy, vh on Y, all within 0..1).
 */
public class ChartLineGraphView extends View
{
	/** Taille de l'image exportée quand la vue n'est pas encore mise en page. */
	private static final int EXPORT_WIDTH = 800, EXPORT_HEIGHT = 480;
	private static final float MIN_WINDOW = 0.001f;

	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thresholdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float labelSeparation;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm");

	private ArrayList<Float> values = new ArrayList<Float>();
	private ArrayList<Date> dates = new ArrayList<Date>();
	private Date firstDate, lastDate;
	private float lowThreshold = Float.NaN, highThreshold = Float.NaN;
	private String textUnit = "";
	private int scanIndex = -1;

	private float vx = 0, vw = 1, vy = 0, vh = 1;
	/** Zone des courbes lors du dernier dessin: left, top, right, bottom. */
	private float cl, ct, cr, cb;
	private float lastSpanX, lastSpanY;
	private final OverScroller scroller;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ChartLineGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InteractiveLineGraphView);
		axisPaint.setColor(a.getColor(R.styleable.InteractiveLineGraphView_axisColor, Color.DKGRAY));
		axisPaint.setStrokeWidth(a.getDimension(R.styleable.InteractiveLineGraphView_axisThickness, 2 * density));
		dataPaint.setColor(a.getColor(R.styleable.InteractiveLineGraphView_dataColor, Color.BLUE));
		dataPaint.setStrokeWidth(a.getDimension(R.styleable.InteractiveLineGraphView_dataThickness, 2 * density));
		gridPaint.setColor(a.getColor(R.styleable.InteractiveLineGraphView_gridColor, Color.LTGRAY));
		gridPaint.setStrokeWidth(a.getDimension(R.styleable.InteractiveLineGraphView_gridThickness, density));
		labelSeparation = a.getDimension(R.styleable.InteractiveLineGraphView_labelSeparation, 10 * density);
		labelPaint.setColor(a.getColor(R.styleable.InteractiveLineGraphView_labelTextColor, Color.BLACK));
		labelPaint.setTextSize(a.getDimension(R.styleable.InteractiveLineGraphView_labelTextSize, 12 * density));
		a.recycle();
		dataPaint.setStyle(Paint.Style.STROKE);
		thresholdPaint.setColor(Color.RED);
		thresholdPaint.setStrokeWidth(dataPaint.getStrokeWidth());
		cursorPaint.setColor(Color.BLACK);
		cursorPaint.setStrokeWidth(density);

		scroller = new OverScroller(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector)
			{
				lastSpanX = ScaleGestureDetectorCompat.getCurrentSpanX(detector);
				lastSpanY = ScaleGestureDetectorCompat.getCurrentSpanY(detector);
				return true;
			}

			/** Each axis scales by its own span change, the point under the fingers staying in place. */
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float spanX = ScaleGestureDetectorCompat.getCurrentSpanX(detector);
				float spanY = ScaleGestureDetectorCompat.getCurrentSpanY(detector);
				float fx = (detector.getFocusX() - cl) / (cr - cl), fy = (cb - detector.getFocusY()) / (cb - ct);
				if (lastSpanX > 0 && spanX > 0)
				{
					float w = Math.max(MIN_WINDOW, Math.min(1, vw * lastSpanX / spanX));
					vx += fx * (vw - w);
					vw = w;
				}
				if (lastSpanY > 0 && spanY > 0)
				{
					float h = Math.max(MIN_WINDOW, Math.min(1, vh * lastSpanY / spanY));
					vy += fy * (vh - h);
					vh = h;
				}
				lastSpanX = spanX;
				lastSpanY = spanY;
				clampWindow();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				vx += distanceX / (cr - cl) * vw;
				vy -= distanceY / (cb - ct) * vh;
				clampWindow();
				return true;
			}

			/** The fling runs in pixels over the whole zoomed surface; computeScroll maps it back. */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				int sw = (int) ((cr - cl) / vw), sh = (int) ((cb - ct) / vh);
				scroller.fling((int) (vx * sw), (int) ((1 - vy - vh) * sh), (int) -velocityX, (int) -velocityY,
						0, sw - (int) (cr - cl), 0, sh - (int) (cb - ct));
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setDataColor(int color)
	{
		dataPaint.setColor(color);
		invalidate();
	}

	public void setFirstDate(Date date)
	{
		firstDate = date;
	}

	public void setLastDate(Date date)
	{
		lastDate = date;
	}

	/**
	 * The lists are kept, not copied; a null or NaN value leaves a gap in the curve.
	 */
	public void InitValues(ArrayList<Float> values, ArrayList<Date> dates)
	{
		this.values = values;
		this.dates = dates;
		invalidate();
	}

	public void setLowThreshold(float threshold)
	{
		lowThreshold = threshold;
		invalidate();
	}

	public void setHighThreshold(float threshold)
	{
		highThreshold = threshold;
		invalidate();
	}

	/** Unité affichée au-dessus de l'axe Y. */
	public void setTextUnit(String unit)
	{
		textUnit = unit;
		invalidate();
	}

	/** Shows the whole curve again. */
	public void InitAllZoom()
	{
		scroller.forceFinished(true);
		vx = vy = 0;
		vw = vh = 1;
		invalidate();
	}

	/** Draws the cursor on the sample of this index; an index outside the samples draws none. */
	public void ScanValue(int pointIndex)
	{
		scanIndex = pointIndex;
		invalidate();
	}

	/**
	 * Draws the chart as shown (its size, or 800x480 before layout) on white and writes it as a
	 * GIF to getExternalFilesDir(null)/fileName.
	 */
	public void SaveChartToGif(String fileName)
	{
		int w = getWidth() > 0 ? getWidth() : EXPORT_WIDTH, h = getHeight() > 0 ? getHeight() : EXPORT_HEIGHT;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		drawChart(new Canvas(bitmap), w, h);
		// EncodeSingle recycles the bitmap.
		new Giffle().EncodeSingle(getContext(), bitmap, new File(getContext().getExternalFilesDir(null), fileName).getPath());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Nothing to move before the chart area is drawn.
		if (cr <= cl || cb <= ct)
			return super.onTouchEvent(event);
		boolean handled = scaleDetector.onTouchEvent(event);
		return gestureDetector.onTouchEvent(event) || handled || super.onTouchEvent(event);
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			int sw = (int) ((cr - cl) / vw), sh = (int) ((cb - ct) / vh);
			vx = (float) scroller.getCurrX() / sw;
			vy = 1 - vh - (float) scroller.getCurrY() / sh;
			clampWindow();
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawChart(canvas, getWidth(), getHeight());
	}

	private void clampWindow()
	{
		vx = Math.max(0, Math.min(1 - vw, vx));
		vy = Math.max(0, Math.min(1 - vh, vy));
		invalidate();
	}

	private void drawChart(Canvas canvas, int width, int height)
	{
		// Plages complètes: dates de la campagne en X, valeurs et seuils en Y.
		float yMin = Float.POSITIVE_INFINITY, yMax = Float.NEGATIVE_INFINITY;
		for (Float v : values)
			if (v != null && !v.isNaN())
			{
				yMin = Math.min(yMin, v);
				yMax = Math.max(yMax, v);
			}
		for (float t : new float[] {lowThreshold, highThreshold})
			if (!Float.isNaN(t))
			{
				yMin = Math.min(yMin, t);
				yMax = Math.max(yMax, t);
			}
		if (yMin > yMax)
		{
			yMin = 0;
			yMax = 1;
		}
		float margin = yMax > yMin ? (yMax - yMin) * 0.05f : 1;
		yMin -= margin;
		yMax += margin;
		long xMin = firstDate != null ? firstDate.getTime() : 0;
		long xSpan = Math.max(1, lastDate != null ? lastDate.getTime() - xMin : 1);
		double yLow = yMin + vy * (yMax - yMin), yHigh = yMin + (vy + vh) * (yMax - yMin);
		String yFormat = "%." + Math.max(0, Math.min(3, 2 - (int) Math.floor(Math.log10(yHigh - yLow)))) + "f";

		// Zone des courbes, laissant la place aux libellés.
		float textHeight = labelPaint.getTextSize();
		float dateWidth = labelPaint.measureText(dateFormat.format(new Date(xMin)));
		cl = getPaddingLeft() + Math.max(dateWidth / 2, labelSeparation / 2 + Math.max(labelPaint.measureText(String.format(yFormat, yLow)),
				labelPaint.measureText(String.format(yFormat, yHigh))));
		ct = getPaddingTop() + textHeight * 2;
		cr = width - getPaddingRight() - dateWidth / 2;
		cb = height - getPaddingBottom() - textHeight - labelSeparation / 2;
		if (cr <= cl || cb <= ct)
			return;

		// Grille et libellés: valeurs à gauche, dates en bas.
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		int ny = Math.max(1, (int) ((cb - ct) / (textHeight + labelSeparation)));
		for (int i = 0; i <= ny; i++)
		{
			float y = cb - (cb - ct) * i / ny;
			canvas.drawLine(cl, y, cr, y, gridPaint);
			canvas.drawText(String.format(yFormat, yLow + (yHigh - yLow) * i / ny), cl - labelSeparation / 4, y + textHeight / 3, labelPaint);
		}
		labelPaint.setTextAlign(Paint.Align.CENTER);
		int nx = Math.max(1, (int) ((cr - cl) / (dateWidth + labelSeparation)));
		for (int i = 0; i <= nx; i++)
		{
			float x = cl + (cr - cl) * i / nx;
			canvas.drawLine(x, ct, x, cb, gridPaint);
			canvas.drawText(dateFormat.format(new Date(xMin + (long) ((vx + vw * i / nx) * xSpan))), x, cb + textHeight + labelSeparation / 4, labelPaint);
		}
		labelPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(textUnit, getPaddingLeft(), ct - textHeight, labelPaint);
		canvas.drawLine(cl, ct, cl, cb, axisPaint);
		canvas.drawLine(cl, cb, cr, cb, axisPaint);

		canvas.save();
		canvas.clipRect(cl, ct, cr, cb);
		for (float t : new float[] {lowThreshold, highThreshold})
			if (!Float.isNaN(t))
			{
				float y = toY(t, yMin, yMax);
				canvas.drawLine(cl, y, cr, y, thresholdPaint);
			}
		Path path = new Path();
		boolean gap = true;
		for (int i = 0; i < values.size() && i < dates.size(); i++)
		{
			Float v = values.get(i);
			if (v == null || v.isNaN())
			{
				gap = true;
				continue;
			}
			float x = toX(dates.get(i), xMin, xSpan), y = toY(v, yMin, yMax);
			if (gap)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
			gap = false;
		}
		canvas.drawPath(path, dataPaint);
		if (scanIndex >= 0 && scanIndex < values.size() && scanIndex < dates.size())
		{
			float x = toX(dates.get(scanIndex), xMin, xSpan);
			canvas.drawLine(x, ct, x, cb, cursorPaint);
			Float v = values.get(scanIndex);
			if (v != null && !v.isNaN())
				canvas.drawCircle(x, toY(v, yMin, yMax), dataPaint.getStrokeWidth() * 2, cursorPaint);
		}
		canvas.restore();
	}

	private float toX(Date date, long xMin, long xSpan)
	{
		return cl + ((float) (date.getTime() - xMin) / xSpan - vx) / vw * (cr - cl);
	}

	private float toY(float value, float yMin, float yMax)
	{
		return cb - ((value - yMin) / (yMax - yMin) - vy) / vh * (cb - ct);
	}
}
