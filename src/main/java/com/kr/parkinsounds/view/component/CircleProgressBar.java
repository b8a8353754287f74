package com.kr.parkinsounds.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.util.Utils;

/**
 * Ring progress view drawn as two arcs: the finished part sweeps progress/max of 360 degrees from
 * startingDegree, and the unfinished part fills the rest of the circle.
 */
public class CircleProgressBar extends View {

	private int max;

	private int progress;

	private float finishedStrokeWidth, unfinishedStrokeWidth;

	private int startingDegree;

	/**
	 * The color of the unfinished section of the circle.
	 */
	private int processBackgroundColor;

	/**
	 * The color of the finished section of the circle.
	 */
	private int progressColor;

	private Paint process, background;

	private RectF finishedOuterRect = new RectF();

	private RectF unfinishedOuterRect = new RectF();

	/**
	 * Side length in px (100dp) used when the parent does not impose an exact size.
	 */
	private final int minSize;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// default values
		progress = 0;
		finishedStrokeWidth = dp2px(getResources(), 10);
		minSize = (int) dp2px(getResources(), 100);
		unfinishedStrokeWidth = dp2px(getResources(), 10);
		processBackgroundColor = Utils.getColorByRes(R.color.background_main_screen_bottom_player_purple);
		progressColor = Utils.getColorByRes(R.color.new_main_color);
		// Canvas angles start at 3 o'clock and run clockwise, so 270 puts the start of the arc at
		// 12 o'clock.
		startingDegree = 270;

		// max must be positive before progress is set, because setProgress divides by getMax()
		// when progress exceeds it.
		setMax(100);
		setProgress(0);
		initPainters();

		// setStrokeWidth does not rebuild the paints; the widths built at initPainters() remain in
		// the paints until the next invalidate().
		setStrokeWidth(R.dimen.process_stroke_width);

	}

	protected void initPainters() {
		process = new Paint();
		process.setColor(progressColor);
		process.setStyle(Paint.Style.STROKE);
		process.setAntiAlias(true);
		process.setStrokeWidth(finishedStrokeWidth);

		background = new Paint();
		background.setColor(processBackgroundColor);
		background.setStyle(Paint.Style.STROKE);
		background.setAntiAlias(true);
		background.setStrokeWidth(unfinishedStrokeWidth);
	}

	/**
	 * Rebuilding the paints here applies color and width changes on every redraw request, since
	 * the setters only store values.
	 */
	@Override
	public void invalidate() {
		initPainters();
		super.invalidate();
	}

	public float getFinishedStrokeWidth() {
		return finishedStrokeWidth;
	}

	/**
	 * Sets the width of both the finished and the unfinished section of the
	 * circle from a dimension resource.
	 * 
	 * @param widthRes
	 *            The dimension resource id of the width.
	 */
	public void setStrokeWidth(int widthRes) {
		// Finished and unfinished widths always come from the same resource, so both arcs have
		// equal thickness.
		this.finishedStrokeWidth = ProportionalLayout.propWidth(getContext(), Utils.getDimensByRes(widthRes));
		this.unfinishedStrokeWidth = ProportionalLayout.propWidth(getContext(), Utils.getDimensByRes(widthRes));
	}

	public float getUnfinishedStrokeWidth() {
		return unfinishedStrokeWidth;
	}

	private float getProgressAngle() {
		// Float division keeps fractions: progress 25 with max 100 gives 90 degrees.
		return getProgress() / (float) max * 360f;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Sets the progress. Values greater than {@link #max} wrap around modulo
	 * the max.
	 * 
	 * @param progress
	 *            The new progress.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		// A value equal to max stays and draws a full circle; 250 with max 100 becomes 50, 200
		// becomes 0. Negative values are kept.
		if (this.progress > getMax()) {
			this.progress %= getMax();
		}
		invalidate();
	}

	public int getMax() {
		return max;
	}

	/**
	 * Sets the max progress. Values that are not positive are ignored.
	 * 
	 * @param max
	 *            The new max progress.
	 */
	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	/**
	 * Sets the color of the finished section.
	 * 
	 * @param finishedColor
	 *            The color resource id of the finished section.
	 */
	public void setProgressColor(int finishedColor) {
		this.progressColor = Utils.getColorByRes(finishedColor);
		invalidate();
	}

	/**
	 * Sets the color of the unfinished section to the main color; the argument
	 * is not used.
	 * 
	 * @param unfinishedColor
	 *            Ignored.
	 */
	@Override
	public void setBackgroundColor(int unfinishedColor) {
		this.processBackgroundColor = Utils.getColorByRes(R.color.new_main_color);
		invalidate();
	}

	public int getStartingDegree() {
		return startingDegree;
	}

	public void setStartingDegree(int mStartingDegree) {
		this.startingDegree = mStartingDegree;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
	}

	/**
	 * Determines the view's size based on the passed measure spec. The size you
	 * want depends on whether it is a square or a circle. If it is a square
	 * then you just give this method your preferred dimension and it takes care
	 * of the rest, otherwise just override {@link #onMeasure(int, int)} and
	 * don't call this method at all.
	 * 
	 * @param measureSpec
	 *            The view's width/height as specified by the parent.
	 * @return The length of the size of the view side.
	 */
	private int measure(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec), specSize = MeasureSpec.getSize(measureSpec);

		// Width and height are measured independently, so a non-square result draws an oval rather
		// than a circle.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int preferred = minSize;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(preferred, specSize);
			} else {
				result = preferred;
			}
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The stroke is centered on the oval outline; insetting by the wider stroke keeps both
		// arcs inside the view bounds.
		float delta = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);

		finishedOuterRect.set(delta, delta, getWidth() - delta, getHeight() - delta);
		unfinishedOuterRect.set(delta, delta, getWidth() - delta, getHeight() - delta);

		float finishedStartAngle = getStartingDegree(), finishedSweepAngle = getProgressAngle();

		// The unfinished arc starts where the finished one ends: start 270 and sweep 90 give an
		// unfinished start of 360 and sweep of 270.
		float unfinishedStartAngle = getStartingDegree() + finishedSweepAngle;
		float unfinishedSweepAngle = 360 - finishedSweepAngle;

		// The background arc is drawn first so the finished arc lies on top.
		canvas.drawArc(unfinishedOuterRect, unfinishedStartAngle, unfinishedSweepAngle, false, background);
		canvas.drawArc(finishedOuterRect, finishedStartAngle, finishedSweepAngle, false, process);

	}

	private float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		// The 0.5 rounds to nearest when the result is cast to int: 100dp at density 1.5 gives
		// 150.5, stored as 150.
		return dp * scale + 0.5f;
	}

}
