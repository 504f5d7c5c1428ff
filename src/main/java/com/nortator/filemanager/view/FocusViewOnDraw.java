/*
 * Draws a nine-patch focus frame that moves and resizes over three frames to surround a target
 * view or region. focusView reads the view's screen position and size, then expandAndApply grows
 * them by padding and margin and shifts them by the parent's screen offset. applyBounds then
 * either sets up start-and-delta geometry or, in MODE_CUSTOM, places the frame immediately. onDraw
 * counts frames, eases the rect with a sine curve, and keeps invalidating through frame three; the
 * listener hears about the start of a move and its completion. Nine-patches are cached by resource
 * id.
 */
package com.nortator.filemanager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.filemanager.R;

import java.util.HashMap;
import java.util.Map;

public class FocusViewOnDraw extends View {
	/**
	 * MODE_VIEW animates from the current rect, MODE_BITMAP grows from the bitmap's own size
	 * centered on the target, and any other value jumps straight there.
	 */
	public final static int MODE_VIEW = 0;
	public final static int MODE_BITMAP = 1;
	public final static int MODE_CUSTOM = 2;

	private final static String TAG = FocusViewOnDraw.class.getSimpleName();

	/**
	 * Start rect plus total change for one move; onDraw adds the eased fraction of each delta to
	 * the start values.
	 */
	private static class FocusGeometry {
		int startHeight;
		int startLeft;
		int startTop;
		int startWidth;

		int deltaHeight;
		int deltaWidth;

		int deltaLeft;
		int deltaTop;
	}

	/**
	 * Created lazily in loadPatch; loadDrawable clears it and sets it to null.
	 */
	private Map<Integer, NinePatch> patchCache;

	private NinePatch ninePatch;

	/**
	 * Starts as 18 dp and is converted to pixels in init. setMargin and the methods taking a
	 * margin store pixels as given.
	 */
	private int margin = 18;

	/**
	 * The parent's on-screen location, refreshed on every focusView call.
	 */
	private int windowOffset[];

	private int bitmapWidth;
	private int bitmapHeight;

	private final int animFrames = 3;

	private FocusGeometry focusParams;

	/**
	 * Reset to 0 by the animated modes and incremented on every draw. Past animFrames, onDraw just
	 * redraws the last rect.
	 */
	private int frame = 0;

	// 定义焦点框
	private int bottom = 0;
	private int left = 0;
	private int right = 0;
	private int top = 0;

	private FocusListener listener;

	public interface FocusListener {

		public void onMoveStart();

		public void onAnimationComplete();

	}

	/**
	 * Static and set by every constructor; dpToPx reads it, so dpToPx needs at least one instance
	 * to have been created.
	 */
	private static Context appContext;

	public FocusViewOnDraw(Context context) {
		super(context);
		init(context);
	}

	public FocusViewOnDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FocusViewOnDraw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * appContext must be set before dpToPx runs on the next lines, e.g. 18 dp at density 2 gives
	 * 36 px.
	 */
	private void init(Context context) {
		appContext = context;
		loadPatch(R.drawable.focus);
		setBackgroundColor(Color.TRANSPARENT);
		margin = dpToPx(margin);

	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	/**
	 * On failure, the stack trace is printed and the previous ninePatch and bitmap sizes stay in
	 * place.
	 */
	private void loadPatch(int resid) {
		try {
			if (patchCache == null) {
				patchCache = new HashMap<Integer, NinePatch>();
			}
			// On a cache hit bitmapWidth and bitmapHeight are taken from the cached patch.
			if (patchCache.containsKey(resid)) {
				ninePatch = patchCache.get(resid);
				bitmapWidth = ninePatch.getWidth();
				bitmapHeight = ninePatch.getHeight();
			} else {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), resid);
				bitmapWidth = bmp.getWidth();
				bitmapHeight = bmp.getHeight();

				ninePatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);

				patchCache.put(resid, ninePatch);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		frame++;

		// defining the focus view frame

		if (frame <= animFrames && focusParams != null) {
			// computeOffset on frames 1, 2 and 3 gives sin(30°)=0.5, sin(60°)≈0.866 and sin(90°)=1
			// of a delta, so a deltaLeft of 100 moves 50, 86, then 100.
			left = focusParams.startLeft
					+ computeOffset(frame, focusParams.deltaLeft);
			top = focusParams.startTop + computeOffset(frame, focusParams.deltaTop);

			// Bottom and right are built from the new top and left plus the eased size, so
			// position and size change together.
			bottom = top
					+ computeOffset(frame, focusParams.deltaHeight)
					+ focusParams.startHeight;

			right = left + computeOffset(frame, focusParams.deltaWidth)
					+ focusParams.startWidth;

			invalidate(); // redraw for the next animation frame
		}

		// Once the animation is finished, this rect holds the final position from the last
		// animated frame or from MODE_CUSTOM.
		Rect r = new Rect(left, top, right, bottom);

		// drawing of the focus
		ninePatch.draw(canvas, r);

		if (listener != null && frame == animFrames) {
			listener.onAnimationComplete();
		}
	}

	/**
	 * bounds holds left and top and size holds width and height, in the same coordinates as the
	 * current rect.
	 */
	private void applyBounds(int[] bounds, int[] size, int mode) {
		if (listener != null) {
			listener.onMoveStart();
		}

		switch (mode) {
		case MODE_VIEW:
			frame = 0;

			focusParams = new FocusGeometry();
			// Deltas run from the current rect to the target, so the frame slides and resizes from
			// where it is now.
			focusParams.deltaLeft = (bounds[0] - left);
			focusParams.deltaTop = (bounds[1] - top);
			focusParams.deltaWidth = (size[0] - (right - left));
			focusParams.deltaHeight = (size[1] - (bottom - top));
			focusParams.startLeft =left;
			focusParams.startTop =top;
			focusParams.startHeight = bottom - top;
			focusParams.startWidth =right - left;
			
			break;
		case MODE_BITMAP:
			frame = 0;

			focusParams = new FocusGeometry();
			// Starts at bitmap size, centered on the target, e.g. bounds (10,20), size 200x100,
			// bitmap 40x40: start (90,50), deltaLeft -80, so the final left is 10.
			focusParams.deltaLeft = -halve(size[0]) + halve(bitmapWidth);
			focusParams.deltaTop = -halve(size[1]) + halve(bitmapHeight);
			focusParams.deltaWidth = (size[0] - bitmapWidth);
			focusParams.deltaHeight = (size[1] - bitmapHeight);
			focusParams.startLeft = bounds[0] + halve(size[0])
					- halve(bitmapWidth);
			focusParams.startTop = bounds[1] + halve(size[1])
					- halve(bitmapHeight);
			focusParams.startHeight = bitmapHeight;
			focusParams.startWidth = bitmapWidth;
			break;
		case MODE_CUSTOM:
		default:
			// No geometry is set, so onDraw skips the easing and draws this rect directly.
			left = bounds[0];
			top = bounds[1];
			right = left + size[0];
			bottom = top + size[1];
			focusParams = null;

			break;
		}

		// 发起了一次绘制图片的请求
		invalidate();
	}

	/**
	 * Rounds odd values up, e.g. 7 gives 4 and 8 gives 4.
	 */
	private int halve(int val) {
		return val % 2 == 0 ? val / 2 : (val + 1) / 2;
	}

	// sine easing: the full offset is reached on the last frame
	private int computeOffset(int step, int val) {
		return (int) (Math.sin(Math.PI / (2 * animFrames) * step) * val);
	}

	/**
	 * Turns screen coordinates into coordinates relative to the parent's on-screen position.
	 */
	private void adjustForWindow(int[] bounds) {
		refreshWindowOffset();
		bounds[0] -= windowOffset[0];
		bounds[1] -= windowOffset[1];
	}

	private void refreshWindowOffset() {
		windowOffset = new int[2];
		// Without a ViewGroup parent the offset stays (0,0), and screen coordinates pass through
		// unchanged.
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((View) getParent())
					.getLocationOnScreen(windowOffset);
		}
	}

	/**
	 * Switches to the widget focus nine-patch with a 30 dp margin.
	 */
	public void setWidgetFocus() {
		loadPatch(R.drawable.widget_focus);
		margin = dpToPx(30);
	}

	/**
	 * Extra expansion in pixels around a focused view; only positive values are applied.
	 */
	private int padding;

	public void setExpansion(int exp) {
		this.padding = exp;
	}

	/**
	 * A null view is ignored; otherwise the view's screen rect is expanded and applied.
	 */
	public void focusView(View view, int mode) {
		if (view == null) {
			return;
		}

		int bounds[] = new int[2];
		view.getLocationOnScreen(bounds);

		int size[] = {view.getWidth(), view.getHeight()};

		expandAndApply(bounds, size, mode);
	}

	public void focusViewWithDrawable(View view, int mode,
			int focusDrawableResId, int margin) {
		loadPatch(focusDrawableResId);
		this.margin = margin;
		focusView(view, mode);
	}

	public void focusRegion(int[] region, int[] size, int mode,
			int focusDrawableResId, int margin) {
		loadPatch(focusDrawableResId);
		this.margin = margin;
		applyBounds(region, size, mode);
	}

	/**
	 * Order: padding, then the window offset, then the margin. Example: view at (100,200) sized
	 * 50x40, padding 5, parent at (0,50), margin 36 gives bounds (59,109) and size 132x122. A null
	 * size reuses the current frame size.
	 */
	private void expandAndApply(int[] bounds, int[] size, int mode) {
		if (size == null) {
			size = new int[2];
			size[0] = right - left; // width
			size[1] = bottom - top; // height
		}

		if (padding > 0) {
			bounds[0] -= padding;
			bounds[1] -= padding;
			size[0] += padding * 2;
			size[1] += padding * 2;
		}

		adjustForWindow(bounds);
		bounds[0] -= margin;
		bounds[1] -= margin;
		size[0] += margin * 2;
		size[1] += margin * 2;

		applyBounds(bounds, size, mode);
	}

	/**
	 * Loads a nine-patch without caching it, drops the whole cache, and sets the margin in pixels.
	 */
	private void loadDrawable(int resId, int mrgn) {
		if (patchCache != null) {
			patchCache.clear();
			patchCache = null;
		}
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
		bitmapWidth = bmp.getWidth();
		bitmapHeight = bmp.getHeight();
		ninePatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
		margin = mrgn;
	}

	public void show() {
		if (getVisibility() != VISIBLE) {
			this.setVisibility(VISIBLE);
		}
	}

	public void hide() {
		if (getVisibility() != INVISIBLE) {
			this.setVisibility(INVISIBLE);
		}
	}

	public void setListener(FocusListener listener) {
		this.listener = listener;
	}

	// convert
	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel.
		final float scale = appContext.getResources()
				.getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}

/*
 * End of file FocusViewOnDraw.java
 */
