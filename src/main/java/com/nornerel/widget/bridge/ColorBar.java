package com.nornerel.widget.bridge;

import android.content.Context;

/**
 * The bar drawn under the selected tab: a colour and a height in pixels.
 */
public class ColorBar {
	private int mColor;
	private int mHeight;

	public ColorBar(Context context, int colorRes, int height) {
		mColor = context.getResources().getColor(colorRes);
		mHeight = height;
	}

	public int getColor() {
		return mColor;
	}

	public int getHeight() {
		return mHeight;
	}
}
