package com.mt.mtframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.RadioButton;

/**
 * Radio button that shows an image instead of the radio circle, one image for each state. The
 * checked button also gets a lighter background, so the selected tab stands out even when both
 * images are the same.
 */
public class MtImageRadioButton extends RadioButton
{
	/** Space kept free around the image, in dip */
	static final int	IMAGE_PADDING = 4;
	
	Bitmap			mCheckedImage;
	Bitmap			mUncheckedImage;
	Paint			mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	Rect			mDstRect = new Rect();
	
	public MtImageRadioButton(Context context)
	{
		super(context);
		
		//No radio circle, no text
		setButtonDrawable(null);
		setText("");
		setPadding(0, 0, 0, 0);
		
		StateListDrawable background = new StateListDrawable();
		// The checked state is added first, because a StateListDrawable uses the first matching
		// entry and the empty set matches every state. 0x55 alpha is 85 of 255, about a third.
		background.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(0x55FFFFFF));
		background.addState(new int[] {}, new ColorDrawable(0x00000000));
		setBackgroundDrawable(background);
	}
	
	public void setRadioImages(Bitmap checked, Bitmap unchecked)
	{
		mCheckedImage = checked;
		mUncheckedImage = unchecked;
		invalidate();
	}
	
	/** Sizes the button in pixels. */
	public void setSize(int height, int width)
	{
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null)
		{
			// Note the argument order: setSize takes height first, but LayoutParams takes width
			// first.
			params = new ViewGroup.LayoutParams(width, height);
		}
		else
		{
			params.width = width;
			params.height = height;
		}
		setMinimumWidth(width);
		setMinimumHeight(height);
		setLayoutParams(params);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		Bitmap image = isChecked() ? mCheckedImage : mUncheckedImage;
		// With no image, or an empty one, only the background shows. This also keeps the scale
		// below from dividing by zero.
		if (image == null || image.getWidth() == 0 || image.getHeight() == 0)
			return;
		
		// Fit the image inside the button, keeping its aspect ratio, centred
		int nPadding = MtUtils.convertDIPToPixels(IMAGE_PADDING, getContext());
		int nMaxWidth = getWidth() - 2 * nPadding;
		int nMaxHeight = getHeight() - 2 * nPadding;
		if (nMaxWidth <= 0 || nMaxHeight <= 0)
			return;
		
		// For example, a 48x48 button with 4 px padding leaves 40x40. A 100x50 image scales by
		// min(0.4, 0.8) = 0.4 to 40x20 and is drawn at left 4, top 14.
		float scale = Math.min((float)nMaxWidth / image.getWidth(), (float)nMaxHeight / image.getHeight());
		int nWidth = Math.round(image.getWidth() * scale);
		int nHeight = Math.round(image.getHeight() * scale);
		int nLeft = (getWidth() - nWidth) / 2;
		int nTop = (getHeight() - nHeight) / 2;
		mDstRect.set(nLeft, nTop, nLeft + nWidth, nTop + nHeight);
		canvas.drawBitmap(image, null, mDstRect, mPaint);
	}
}
