/*
 * Draws a bar split into segments whose lengths are proportional to each segment's value divided
 * by a shared total, layered between an empty-bar background drawable and a mask drawable.
 * Segments are appended with addSegment in order, given values with setSegmentValue, and scaled
 * against the value from setTotal; a total of 0 draws no segments. startAnimation resets every
 * segment to zero and schedules a CategoryBarTask every 100 ms on a Timer. advanceAnimation moves
 * each segment's current value toward its target and cancels the timer once all have arrived.
 * While the timer exists, onDraw draws the current values; otherwise it draws the targets.
 */
package com.nortator.filemanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nortator.filemanager.R;

import java.util.ArrayList;
import java.util.Timer;

public class CategoryBar extends View {
	  private static final String LOG_TAG = "CategoryBar";

	  /**
	   * Inset in pixels at both ends of the bar's long axis only; the short axis starts at 0.
	   */
	  private static final int PADDING = 12;

	  /**
	   * Divisor for a segment's per-tick increment in startAnimation.
	   */
	  private static final int STEP_COUNT = 10;

	  private static final int PERIOD_MS = 100;

	  private ArrayList<Segment> segments = new ArrayList<>();

	  /**
	   * Denominator for every segment's share of the bar; while it is 0, onDraw draws only the
	   * background and mask.
	   */
	  private long total;

	  /**
	   * Non-null only while an animation runs; onDraw and advanceAnimation both use it as the
	   * "animating" flag.
	   */
	  private Timer timer;

	  public CategoryBar(Context context, AttributeSet attrs, int defStyle)
	  {
	    super(context, attrs, defStyle);
	  }

	  public void setTotal(long total)
	  {
	    this.total = total;
	  }

	  public CategoryBar(Context context)
	  {
	    this(context, null);
	  }

	  public CategoryBar(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	  }

	  public void addSegment(int drawableId) {
	    Segment segment = new Segment();
	    segment.resId = drawableId;
	    this.segments.add(segment);
	  }

	  /**
	   * An out-of-range index returns false and changes nothing. A valid one stores the target and
	   * redraws, but does not start an animation.
	   */
	  public boolean setSegmentValue(int which, long value) {
	    boolean ret;
	    if ((which < 0) || (which >= this.segments.size()))
	    {
	      ret = false;
	    }
	    else {
	      this.segments.get(which).target = value;
	      invalidate();
	      ret = true;
	    }
	    return ret;
	  }

	  @Override
	  protected void onDraw(Canvas canvas) {
	    int x = PADDING;

	    Drawable background = getDrawable(R.drawable.category_bar_empty);
	    int w = getWidth() - 2 * PADDING;
	    int h = getHeight() - 2 * PADDING;
	    // Orientation follows the padded area, e.g. a 400x40 view gives w=376, h=16, so it is
	    // horizontal.
	    boolean horizontal = w > h;

	    Rect r = null;
	    if (horizontal)
	    {
	      // Horizontal: the background spans the padded width at its own intrinsic height from the
	      // top edge; r is then reused for every segment.
	      r = new Rect(PADDING, 0, PADDING + w, background.getIntrinsicHeight());
	    }
	    else
	    {
	      r = new Rect(0, PADDING, background.getIntrinsicWidth(), PADDING + h);
	    }

	    if (!horizontal)
	    {
	      // Vertical: x becomes the bottom edge (PADDING + h), and segments stack upward from
	      // there.
	      x += h;
	    }

	    background.setBounds(r);
	    background.draw(canvas);

	    if (this.total != 0L)
	    {
	      for (Segment segment : this.segments) {
	        long value;
	        if (this.timer == null)
	        {
	          value = segment.target;
	        }
	        else
	        {
	          value = segment.current;
	        }

	        if (horizontal)
	        {
	          // Multiplied in long before dividing, then truncated, e.g. value 250, w 376, total
	          // 1000 gives 94. A share that truncates to 0 is skipped and does not move x.
	          int dw = (int)(value * w / this.total);

	          if (dw != 0)
	          {
	            r.left = x;
	            r.right = (x + dw);

	            Drawable drawable = getDrawable(segment.resId);
	            // Each segment takes the height of its own drawable, measured down from the
	            // background's top.
	            r.bottom = (r.top + drawable.getIntrinsicHeight());

	            drawable.setBounds(r);
	            drawable.draw(canvas);
	            x += dw;
	          }
	        }
	        else
	        {
	          int dh = (int)(value * h / this.total);
	          if (dh != 0)
	          {
	            // Vertical segments grow upward: the bottom is the running edge and the top is dh
	            // above it.
	            r.bottom = x;
	            r.top = (x - dh);

	            Drawable drawable = getDrawable(segment.resId);
	            r.right = (r.left + drawable.getIntrinsicWidth());

	            drawable.setBounds(r);
	            drawable.draw(canvas);
	            x -= dh;
	          }

	        }

	      }

	    }

	    // The mask covers the whole view along the long axis, including the padding, and keeps the
	    // other extent of the last rect drawn.
	    if (horizontal)
	    {
	      r.left = 0;
	      r.right = (r.left + getWidth());
	    }
	    else
	    {
	      r.top = 0;
	      r.bottom = (r.top + getHeight());
	    }

	    Drawable mask = getDrawable(R.drawable.category_bar_mask);
	    mask.setBounds(r);
	    mask.draw(canvas);
	  }

	  private Drawable getDrawable(int id)
	  {
	    // Resolves the drawable on every call, so each onDraw loads the background, one drawable
	    // per drawn segment, and the mask.
	    return getContext().getResources().getDrawable(id);
	  }

	  /**
	   * Adds each segment's step to its current value and clamps it at the target. When the count
	   * of clamped segments reaches the list size, it cancels the timer and nulls it, so the next
	   * draw uses targets. postInvalidate is used so the redraw can be requested off the UI
	   * thread.
	   */
	  final void advanceAnimation()
	  {
	    if (this.timer != null)
	    {
	      int completed = 0;
	      for (Segment segment : this.segments) {
	        segment.current += segment.step;
	        if (segment.current >= segment.target)
	        {
	          segment.current = segment.target;
	          completed++;
	          if (completed >= this.segments.size())
	          {
	            this.timer.cancel();
	            this.timer = null;
	            Log.v(LOG_TAG, "Animation stopped");
	            break;
	          }
	        }

	      }

	      postInvalidate();
	    }
	  }

	  /**
	   * Synchronized and ignored while a timer exists, so a second call cannot start a second
	   * timer. A segment with target 0 gets step 1 and is clamped back to 0 on the first tick.
	   */
	  public synchronized void startAnimation() {
	    if (this.timer == null) {
	      Log.v(LOG_TAG, "startAnimation");
	      for (Segment segment : this.segments)
	      {
	        segment.current = 0L;
	        // Integer tenth of the target, at least 1: target 1000 gives step 100, about ten 100 ms
	        // ticks.
	        segment.step = Math.max(1L, segment.target / STEP_COUNT);
	      }
	      this.timer = new Timer();
	      this.timer.scheduleAtFixedRate(new CategoryBarTask(this), 0L, PERIOD_MS);
	    }
	  }

	  /**
	   * Per-segment state: resId is the drawable, target the requested value, current the animated
	   * value, and step the per-tick increment.
	   */
	  private class Segment
	  {
	    public int resId;
	    public long target;
	    public long current;
	    public long step;
	  }
	}
