package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.View;

/**
 * A progress ring. The progress part is drawn clockwise from the top with a sweep gradient from
 * the start colour to the end colour, over a background in the progress background colour.
 * Styles: STYLE_LINE draws tick marks around the circle, STYLE_SOLID a filled wedge and
 * STYLE_SOLID_LINE a stroked ring. The padding is kept free around the drawing.
 */
public class CircularProgressView extends View {
	public static final int STYLE_LINE = 0;
	public static final int STYLE_SOLID = 1;
	public static final int STYLE_SOLID_LINE = 2;
	// tick marks of STYLE_LINE
	private static final int LINE_COUNT = 45;

	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final float strokeWidth;
	private int style = STYLE_LINE;
	private int max = 100, progress;
	private int startColor, endColor, backgroundColor;

	/**
	 * @param strokeWidthDp width of the ring and of the tick marks, in dp
	 */
	public CircularProgressView(Context context, int strokeWidthDp) {
		super(context);
		strokeWidth = DisplayUtil.dpToPx(context, strokeWidthDp);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setStyle(int style) {
		this.style = style;
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		backgroundColor = color;
		invalidate();
	}

	public void setProgressStartColor(int color) {
		startColor = color;
		invalidate();
	}

	public void setProgressEndColor(int color) {
		endColor = color;
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	/** Values above the maximum draw a full ring. */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so stroked styles inset by half the stroke to keep it
		// inside the padding. The filled wedge needs no inset.
		float inset = style == STYLE_SOLID ? 0 : strokeWidth / 2;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		// Nothing is drawn until there is room, for example before layout or when the padding
		// exceeds the size.
		if (bounds.width() <= 0 || bounds.height() <= 0) return;
		// The fraction is clamped to 0..1, and a max of zero or less draws empty instead of
		// dividing by zero. For example, 30 of 40 gives 0.75.
		float fraction = max <= 0 ? 0 : Math.min(1f, Math.max(0f, progress / (float) max));

		// A SweepGradient starts at three o'clock. Rotating it by -90 degrees puts the start
		// colour at the top, where the arcs and ticks begin.
		SweepGradient gradient = new SweepGradient(bounds.centerX(), bounds.centerY(), startColor, endColor);
		Matrix rotate = new Matrix();
		rotate.setRotate(-90, bounds.centerX(), bounds.centerY());
		gradient.setLocalMatrix(rotate);
		progressPaint.setShader(gradient);
		backgroundPaint.setColor(backgroundColor);

		if (style == STYLE_LINE) {
			progressPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
			// The tick length is the full stroke width, while the tick thickness is a third of it.
			progressPaint.setStrokeWidth(strokeWidth / 3);
			backgroundPaint.setStrokeWidth(strokeWidth / 3);
			float radius = Math.min(bounds.width(), bounds.height()) / 2;
			// Only whole ticks light up, rounding down: half of 45 ticks lights 22.
			int done = (int) (fraction * LINE_COUNT);
			for (int i = 0; i < LINE_COUNT; i++) {
				// Tick 0 is at the top. Because y grows downward, the ticks run clockwise.
				double angle = 2 * Math.PI * i / LINE_COUNT - Math.PI / 2;
				float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
				canvas.drawLine(bounds.centerX() + cos * (radius - strokeWidth), bounds.centerY() + sin * (radius - strokeWidth),
						bounds.centerX() + cos * radius, bounds.centerY() + sin * radius, i < done ? progressPaint : backgroundPaint);
			}
		} else if (style == STYLE_SOLID) {
			progressPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setStyle(Paint.Style.FILL);
			canvas.drawOval(bounds, backgroundPaint);
			canvas.drawArc(bounds, -90, 360 * fraction, true, progressPaint);
		} else {
			progressPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
			progressPaint.setStrokeWidth(strokeWidth);
			backgroundPaint.setStrokeWidth(strokeWidth);
			canvas.drawOval(bounds, backgroundPaint);
			canvas.drawArc(bounds, -90, 360 * fraction, false, progressPaint);
		}
	}
}
