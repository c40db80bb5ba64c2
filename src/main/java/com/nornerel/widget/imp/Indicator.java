package com.nornerel.widget.imp;

import android.view.View;

/**
 * A row of tabs fed by an IndicatorAdapter.
 */
public interface Indicator {
	interface DataSetObserver {
		void onChange();
	}

	interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	interface onKeyPreImeListener {
		boolean onKeyPreIme(View v, int keyCode);
	}
}
