package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The sliding popup_window of the reminder and log lists: a LinearLayout that draws a translucent
 * dark rounded panel with a thin light border behind its children.
 */
public class TransparentPanel extends LinearLayout {

	private Paint mInnerPaint;
	private Paint mBorderPaint;
	/**
	 * Reused on each draw so that drawing allocates nothing.
	 */
	private RectF mDrawRect = new RectF();
	private float mRadius;

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TransparentPanel(Context context) {
		super(context);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// 5 dip in pixels, for example 10 px on a density-2 screen.
		mRadius = 5 * density;

		mInnerPaint = new Paint();
		// Dark grey at about 88% opacity, so the list behind shows through faintly.
		mInnerPaint.setARGB(225, 75, 75, 75);
		mInnerPaint.setAntiAlias(true);

		mBorderPaint = new Paint();
		mBorderPaint.setARGB(255, 255, 255, 255);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// A 1 dip border. At density 2 it is 2 px wide, so the inset in dispatchDraw is 1 px.
		mBorderPaint.setStrokeWidth(density);
	}

	/**
	 * The panel is drawn first, then the children on top of it; the border is inset by half its
	 * width so it is not clipped at the edges.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		float inset = mBorderPaint.getStrokeWidth() / 2;
		mDrawRect.set(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);

		canvas.drawRoundRect(mDrawRect, mRadius, mRadius, mInnerPaint);
		canvas.drawRoundRect(mDrawRect, mRadius, mRadius, mBorderPaint);

		super.dispatchDraw(canvas);
	}
}
