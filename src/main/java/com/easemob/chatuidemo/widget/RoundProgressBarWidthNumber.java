/*
 * Draws a circular progress ring with the percentage written in its centre. setProgress clamps the
 * value and calls invalidate, and onDraw rebuilds the ring geometry from the current view size
 * each time, so it follows size changes without extra state.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条, 中间显示百分数
 */
public class RoundProgressBarWidthNumber extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Always kept within 0..100 by setProgress.
	 */
	private int progress;

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0 - 100 */
	public void setProgress(int progress) {
		// Clamping keeps the sweep within one turn: 150 becomes 100, and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side; the oval is inset by it so the thick line
		// stays inside the view. For 120×120: stroke 10, oval 10..110, text size 30.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#C04141"));
		// Starts at -90 degrees (twelve o'clock) and sweeps progress × 3.6 degrees clockwise, so
		// 25 gives 90 degrees.
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of descent plus ascent moves the baseline so the text is centred
		// vertically, not resting on the centre line.
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
