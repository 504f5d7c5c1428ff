package com.nortator.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line text that scrolls (ellipsize="marquee" in the layout) even when it has no focus.
 */
public class MarqueeTextView extends TextView {
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
