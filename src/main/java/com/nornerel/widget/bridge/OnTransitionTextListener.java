/*
 * Restyles a tab when the selection changes. TextView tabs get the selected or unselected size and
 * colour, and any other kind of view is left as it is.
 */
package com.nornerel.widget.bridge;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Gives a tab's text the selected or the unselected size (pixels) and colour.
 */
public class OnTransitionTextListener {
	private int mSelectSize;
	private int mUnSelectSize;
	private int mSelectColor;
	private int mUnSelectColor;

	public OnTransitionTextListener(int selectSize, int unSelectSize, int selectColor, int unSelectColor) {
		mSelectSize = selectSize;
		mUnSelectSize = unSelectSize;
		mSelectColor = selectColor;
		mUnSelectColor = unSelectColor;
	}

	public void onTransition(View tab, boolean selected) {
		if (tab instanceof TextView) {
			TextView text = (TextView) tab;
			// Sizes are raw pixels (COMPLEX_UNIT_PX), so callers scale from dp themselves. The
			// colours are ARGB ints, not resource ids.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectSize : mUnSelectSize);
			text.setTextColor(selected ? mSelectColor : mUnSelectColor);
		}
	}
}
