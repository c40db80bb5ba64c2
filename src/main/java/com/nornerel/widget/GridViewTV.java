package com.nornerel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the language and subtitle popups.
 */
public class GridViewTV extends GridView {
	public GridViewTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
