/*
 * Draws the normal horizontal bar, then draws an indicator drawable centred on the progress
 * position, with the formatter's text centred on it. The indicator's bounds must be set by the
 * caller, since their width and height decide its size and placement.
 */
package com.example.gogoott.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with an indicator at the progress, showing the formatter's text.
 */
public class IndicatorProgressBar extends ProgressBar {
	public interface Formatter {
		String getText(int progress);
	}

	private Drawable mIndicator;
	private Formatter mFormatter;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndicatorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is 16 dp turned into pixels by the screen density.
		mTextPaint.setTextSize(getResources().getDisplayMetrics().density * 16);
	}

	public void setProgressIndicator(Drawable indicator) {
		mIndicator = indicator;
	}

	public void setTextFormatter(Formatter formatter) {
		mFormatter = formatter;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIndicator == null)
			return;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// x is the progress fraction of the padded width. For example, a width of 220 with padding
		// 10 on each side and progress 25 of 100 gives x = 10 + 200 × 0.25 = 60. A max of 0 leaves
		// x at the left padding instead of dividing by zero.
		float x = getPaddingLeft() + (getMax() > 0 ? width * (float) getProgress() / getMax() : 0);
		int w = mIndicator.getBounds().width();
		int h = mIndicator.getBounds().height();
		// The indicator is centred on x but clamped inside the view. With w = 40 and x = 10, left
		// becomes 0 instead of -10.
		int left = (int) Math.max(0, Math.min(x - w / 2f, getWidth() - w));
		int top = (getHeight() - h) / 2;
		canvas.save();
		canvas.translate(left, top);
		mIndicator.draw(canvas);
		canvas.restore();
		// The baseline is moved by half of ascent plus descent so the text's middle lines up with
		// the indicator's middle.
		if (mFormatter != null)
			canvas.drawText(mFormatter.getText(getProgress()), left + w / 2f,
					top + h / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
	}
}
