/*
 * Draws a ring as two arcs on the same rectangle: a track from startAngle over sweepAngle, and a
 * progress arc over progressAngle degrees on top of it. onMeasure forces a square size, and
 * onSizeChanged recomputes the rectangles and paints. While running, each onDraw adds step degrees
 * and schedules the next draw after delay ms, wrapping past 360 to 0, so the arc spins.
 * setProgress, incrementProgress and decrementProgress stop that loop and show a fixed angle.
 * Styled attributes are read once, in the constructor.
 */
package com.nortator.filemanager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.nortator.filemanager.R;

import java.util.ArrayList;
import java.util.List;

public class ProgressCircle extends View
{
	private int viewHeight = 0;
	private int viewWidth = 0;
	private float outerRadius = 100.0F;
	private float innerRadius = 80.0F;
	private int ringSize = 60;
	/**
	 * Canvas angle 0 is three o'clock and angles run clockwise, so -90 starts the arcs at the top.
	 */
	private int startAngle = -90;
	/**
	 * Extent of the track arc, and the wrap limit used by incrementProgress.
	 */
	private int sweepAngle = 360;

	private float strokeWidth = 25.0F;

	/**
	 * Base widths are in dp; the constructor multiplies them by the display density.
	 */
	private float baseStrokeWidth = 14.0F;

	private float baseMargin = 14.0F;

	private float secondaryStrokeWidth = 25.0F;

	private float baseSecondaryStrokeWidth = 14.0F;

	private float basePadding = 14.0F;

	private int unusedCount = 20;
	private float extraSize = 0.0F;

	/**
	 * Returned by the getPadding overrides below, so measuring and the rects use these fields
	 * instead of the view's own padding; all start at 0.
	 */
	private int topPad = 0;

	private int bottomPad = 0;

	private int leftPad = 0;

	private int rightPad = 0;

	private int progressColor = Color.parseColor("#00b264");

	private int trackColor = Color.parseColor("#004762");

	private Paint progressPaint = new Paint();

	private Paint trackPaint = new Paint();

	private RectF outerRect = new RectF();

	private RectF innerRect = new RectF();

	/**
	 * Degrees added on each frame while running.
	 */
	private int step = 2;

	/**
	 * Milliseconds between frames while running; negative values are clamped to 0 only when read
	 * from attributes.
	 */
	private int delay = 0;

	/**
	 * Degrees covered by the progress arc, drawn from startAngle.
	 */
	int progressAngle = 0;

	boolean running = false;

	private String text = "";

	private float density = 1.0F;

	private int[] gradientColors = { -3415815, 268164592, -3415815 };

	private int width = 0;

	private int height = 0;

	/**
	 * One single-character string per character of the text, rebuilt by setText.
	 */
	List<String> characters = new ArrayList<>();

	public ProgressCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.density = context.getResources().getDisplayMetrics().density;

		// Stroke widths become base × density, e.g. 14 at density 2 gives 28 px, before attributes
		// can override them.
		if ((this.density <= 1.0F) || (this.density >= 1.5)) {
			this.strokeWidth = (this.baseStrokeWidth * this.density);
			this.secondaryStrokeWidth = (this.baseSecondaryStrokeWidth * this.density);
		}
		else {
			this.strokeWidth = (this.baseStrokeWidth * this.density);
			this.secondaryStrokeWidth = (this.baseSecondaryStrokeWidth * this.density);
		}

		// applyAttributes recycles this array, so it must not be used after that call.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheelAttrs);

		applyAttributes(a);
	}

	public int getStartAngle()
	{
		return this.startAngle;
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public void setSweepAngle(int sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		super.onMeasure(widthSpec, heightSpec);

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		// The smaller content side becomes the square's side, e.g. 300x200 with zero pads measures
		// as 200x200.
		int minSize = Math.min(measuredWidth - getPaddingLeft() - getPaddingRight(), measuredHeight - getPaddingTop() - getPaddingBottom());

		setMeasuredDimension(minSize + getPaddingLeft() + getPaddingRight(), minSize + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		this.viewWidth = w;
		this.viewHeight = h;

		computeRects();
		initPaints();
		invalidate();
	}

	/**
	 * Applies the current colors and stroke widths to both stroke paints; runs after computeRects
	 * on every size change.
	 */
	private void initPaints()
	{
		RadialGradient gradient = new RadialGradient(this.width / 2, this.height / 2, (this.width - this.rightPad - this.strokeWidth - (this.leftPad + this.strokeWidth)) / 2.0F, this.gradientColors, null, Shader.TileMode.MIRROR);

		this.progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.progressPaint.setColor(this.progressColor);
		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setStyle(Paint.Style.STROKE);
		this.progressPaint.setStrokeWidth(this.strokeWidth);
		this.progressPaint.setStrokeJoin(Paint.Join.ROUND);

		this.trackPaint.setColor(this.trackColor);
		this.trackPaint.setAntiAlias(true);
		this.trackPaint.setStyle(Paint.Style.STROKE);
		this.trackPaint.setStrokeWidth(this.secondaryStrokeWidth);
		this.trackPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/**
	 * outerRect is the view inset by the pads, and the arcs use innerRect, inset a further
	 * strokeWidth. With 200x200, no pads and stroke 28: innerRect (28,28,172,172), outerRadius 86,
	 * innerRadius 59.
	 */
	private void computeRects()
	{
		int min = Math.min(this.viewWidth, this.viewHeight);
		int relativeWidth = this.viewWidth - min;
		int relativeHeight = this.viewHeight - min;

		this.width = getWidth();
		this.height = getHeight();

		this.outerRect = new RectF(this.leftPad, this.topPad, this.width - this.rightPad, this.height - this.bottomPad);

		this.innerRect = new RectF(this.leftPad + this.strokeWidth, this.topPad + this.strokeWidth, this.width - this.rightPad - this.strokeWidth, this.height - this.bottomPad - this.strokeWidth);

		this.outerRadius = ((this.width - this.rightPad - this.strokeWidth) / 2.0F);
		this.innerRadius = (this.outerRadius - this.strokeWidth + 1.0F);
	}

	/**
	 * Attributes are read by raw index, so they depend on the order of the ProgressWheelAttrs
	 * entries. Dimensions are truncated to whole pixels, and text is set only when present.
	 */
	private void applyAttributes(TypedArray a)
	{
		this.strokeWidth = ((int)a.getDimension(10, this.strokeWidth));
		this.secondaryStrokeWidth = ((int)a.getDimension(5, this.secondaryStrokeWidth));

		this.step = ((int)a.getDimension(6, this.step));
		this.delay = a.getInteger(7, this.delay);
		if (this.delay < 0) {
			this.delay = 0;
		}
		this.progressColor = a.getColor(3, this.progressColor);
		this.ringSize = ((int)a.getDimension(11, this.ringSize));
		if (a.hasValue(0)) {
			setText(a.getString(0));
		}

		this.trackColor = a.getColor(4, this.trackColor);

		this.extraSize = a.getDimension(13, this.extraSize);

		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The track is drawn first, so the progress arc over the same rect paints on top of it.
		canvas.drawArc(this.innerRect, this.startAngle, this.sweepAngle, false, this.trackPaint);
		canvas.drawArc(this.innerRect, this.startAngle, this.progressAngle, false, this.progressPaint);
		// While started, each frame steps the progress and asks for the next one.
		if (this.running) {
			advance();
		}
	}

	/**
	 * Wraps at 360 regardless of sweepAngle: with step 2, the angle goes 358, 360, then 0. The
	 * delayed invalidate triggers onDraw, which calls this again until running is false.
	 */
	private void advance() {
		this.progressAngle += this.step;
		if (this.progressAngle > 360) {
			this.progressAngle = 0;
		}
		postInvalidateDelayed(this.delay);
	}

	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Leaves running unchanged, so a spinning ring keeps spinning from 0.
	 */
	public void resetProgress() {
		this.progressAngle = 0;
		setText("0");
		invalidate();
	}

	public void stop()
	{
		this.running = false;
		this.progressAngle = 0;
		postInvalidate();
	}

	public void start()
	{
		this.running = true;
		postInvalidate();
	}

	/**
	 * Wraps at sweepAngle, e.g. with 360, a value of 360 becomes 361 and then 0.
	 */
	public void incrementProgress()
	{
		this.running = false;
		this.progressAngle += 1;
		if (this.progressAngle > this.sweepAngle) {
			this.progressAngle = 0;
		}
		postInvalidate();
	}

	public void decrementProgress()
	{
		this.running = false;
		this.progressAngle -= 1;
		if (this.progressAngle < 0) {
			this.progressAngle = 0;
		}
		postInvalidate();
	}

	/**
	 * No range check; the value is drawn as a sweep in degrees.
	 */
	public void setProgress(int progress)
	{
		this.running = false;
		this.progressAngle = progress;
		postInvalidate();
	}

	public int getProgress() {
		return this.progressAngle;
	}

	public int getSweepAngle()
	{
		return this.sweepAngle;
	}

	/**
	 * text must be non-null. An empty string keeps the previous characters.
	 */
	public void setText(String text) {
		this.text = text;
		if (text.length() > 0) {
			if (this.characters != null) {
				this.characters.clear();
			}
			for (int i = 0; i < text.length(); i++)
				this.characters.add(text.substring(i, i + 1));
		}
	}

	public float getInnerRadius()
	{
		return this.innerRadius;
	}

	/**
	 * Overwritten by computeRects on the next size change.
	 */
	public void setInnerRadius(int radius) {
		this.innerRadius = radius;
	}

	public int getRingSize() {
		return this.ringSize;
	}

	public void setRingSize(int ringSize) {
		this.ringSize = ringSize;
	}

	public float getStrokeWidth() {
		return this.strokeWidth;
	}

	/**
	 * Updates the paint only; the rects keep the old inset until the next size change, and no
	 * redraw is requested.
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		if (this.progressPaint != null)
			this.progressPaint.setStrokeWidth(this.strokeWidth);
	}

	/**
	 * Overridden to return the custom pad field, which onMeasure reads.
	 */
	@Override
	public int getPaddingTop()
	{
		return this.topPad;
	}

	/**
	 * Takes effect at the next measure or size change.
	 */
	public void setTopPad(int topPad) {
		this.topPad = topPad;
	}

	@Override
	public int getPaddingBottom() {
		return this.bottomPad;
	}

	public void setBottomPad(int bottomPad) {
		this.bottomPad = bottomPad;
	}

	@Override
	public int getPaddingLeft() {
		return this.leftPad;
	}

	public void setLeftPad(int leftPad) {
		this.leftPad = leftPad;
	}

	@Override
	public int getPaddingRight() {
		return this.rightPad;
	}

	public void setRightPad(int rightPad) {
		this.rightPad = rightPad;
	}

	public int getProgressColor() {
		return this.progressColor;
	}

	/**
	 * Updates the paint without requesting a redraw.
	 */
	public void setBarColor(int progressColor) {
		this.progressColor = progressColor;
		if (this.progressPaint != null)
			this.progressPaint.setColor(this.progressColor);
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for an unrecognized string.
	 */
	public void setBarColor(String progressColor) {
		this.progressColor = Color.parseColor(progressColor);
		if (this.progressPaint != null)
			this.progressPaint.setColor(this.progressColor);
	}

	public int getTrackColor()
	{
		return this.trackColor;
	}

	public void setRimColor(int trackColor) {
		this.trackColor = trackColor;
		if (this.trackPaint != null)
			this.trackPaint.setColor(this.trackColor);
	}

	public void setRimColor(String trackColor) {
		this.trackColor = Color.parseColor(trackColor);
		if (this.trackPaint != null)
			this.trackPaint.setColor(this.trackColor);
	}

	/**
	 * Returns the shader on the track paint, which only setArcShader sets here.
	 */
	public Shader getArcShader()
	{
		return this.trackPaint.getShader();
	}

	public void setArcShader(Shader s)
	{
		this.trackPaint.setShader(s);
	}

	public int getStep() {
		return this.step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public float getSecondaryStrokeWidth() {
		return this.secondaryStrokeWidth;
	}

	public void setSecondaryStrokeWidth(int trackStrokeWidth) {
		this.secondaryStrokeWidth = trackStrokeWidth;
		if (this.trackPaint != null)
			this.trackPaint.setStrokeWidth(this.secondaryStrokeWidth);
	}

	public int getDelay() {
		return this.delay;
	}

	/**
	 * Unlike the attribute path, this value is not clamped to 0.
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * Read from styled attribute 13 in applyAttributes.
	 */
	public float getExtraSize() {
		return this.extraSize;
	}
}
