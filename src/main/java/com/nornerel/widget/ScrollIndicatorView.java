/*
 * Holds a LinearLayout of tab views built from the adapter inside a horizontal scroll view and
 * tracks one selected index, mSelect. When data changes, the adapter's observer rebuilds every tab
 * and resets an out-of-range selection to 0. updateTabs then marks the selected tab and lets the
 * transition listener restyle each tab. setCurrentItem, which D-pad LEFT and RIGHT also use,
 * scrolls to the new tab and notifies the select listener. dispatchDraw paints the colour bar
 * under the selected tab while the view is enabled.
 */
package com.nornerel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nornerel.widget.bridge.ColorBar;
import com.nornerel.widget.bridge.OnTransitionTextListener;
import com.nornerel.widget.imp.Indicator;
import com.nornerel.widget.imp.IndicatorAdapter;

/**
 * A scrolling row of tabs from an IndicatorAdapter, one of them selected, with a coloured bar
 * under it while the row has focus. LEFT and RIGHT move the selection.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
	private LinearLayout mTabs;
	private IndicatorAdapter mAdapter;
	private Indicator.OnItemSelectedListener mSelectListener;
	private Indicator.onKeyPreImeListener mKeyPreImeListener;
	private OnTransitionTextListener mTransition;
	private ColorBar mScrollBar;
	/**
	 * This starts false, so no bar is drawn until setEnable(true) is called.
	 */
	private boolean mEnable;
	private int mSelect;
	private Paint mPaint = new Paint();

	private Indicator.DataSetObserver mObserver = new Indicator.DataSetObserver() {
		@Override
		public void onChange() {
			mTabs.removeAllViews();
			// Every tab is created anew with a null convertView and fills the row's height.
			for (int i = 0; i < mAdapter.getCount(); i++)
				mTabs.addView(mAdapter.getView(i, null, mTabs),
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			// For example, selection 4 on a new data set of 3 tabs falls back to tab 0, and no
			// select listener is told.
			if (mSelect >= mAdapter.getCount())
				mSelect = 0;
			updateTabs();
		}
	};

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		setFocusable(true);
		setHorizontalScrollBarEnabled(false);
	}

	public void setAdapter(IndicatorAdapter adapter) {
		mAdapter = adapter;
		// The observer is registered and then run once at once, so the tabs exist as soon as this
		// call returns.
		adapter.registDataSetObserver(mObserver);
		mObserver.onChange();
	}

	public void setOnItemSelectListener(Indicator.OnItemSelectedListener listener) {
		mSelectListener = listener;
	}

	public void setOnKeyPreImeListener(Indicator.onKeyPreImeListener listener) {
		mKeyPreImeListener = listener;
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		mTransition = listener;
		updateTabs();
	}

	public void setScrollBar(ColorBar bar) {
		mScrollBar = bar;
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
		invalidate();
	}

	/** Selects a tab without telling the listener. */
	public void setDefualtSelect(int select) {
		mSelect = select;
		updateTabs();
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}

	/** Selects a tab and tells the listener; an index out of range changes nothing. */
	public void setCurrentItem(int item, boolean anim) {
		if (item < 0 || item >= mTabs.getChildCount())
			return;
		int pre = mSelect;
		mSelect = item;
		updateTabs();
		View tab = getTagView();
		// Either way the scroll target is the selected tab's left edge, so the tab is brought to
		// the start of the row as far as the content allows.
		if (anim)
			smoothScrollTo(tab.getLeft(), 0);
		else
			scrollTo(tab.getLeft(), 0);
		if (mSelectListener != null)
			mSelectListener.onItemSelected(tab, item, pre);
	}

	/** The selected tab's view. */
	public View getTagView() {
		// This returns null when there are no tabs, or when setDefualtSelect has set an index out
		// of range.
		return mTabs.getChildAt(mSelect);
	}

	private void updateTabs() {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setSelected(i == mSelect);
			if (mTransition != null)
				mTransition.onTransition(mTabs.getChildAt(i), i == mSelect);
		}
		invalidate();
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Only key-down events reach the pre-IME listener. If it returns true, the key is consumed
		// before the scroll view or the input method sees it.
		if (event.getAction() == KeyEvent.ACTION_DOWN && mKeyPreImeListener != null
				&& mKeyPreImeListener.onKeyPreIme(this, event.getKeyCode()))
			return true;
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the first or last tab the guard fails, so LEFT or RIGHT falls through to
		// HorizontalScrollView's own key handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mSelect > 0) {
			setCurrentItem(mSelect - 1, true);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mSelect < mTabs.getChildCount() - 1) {
			setCurrentItem(mSelect + 1, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getTagView();
		if (mEnable && mScrollBar != null && tab != null) {
			mPaint.setColor(mScrollBar.getColor());
			// The bar runs from the selected tab's left to its right edge and covers the bottom
			// mScrollBar.getHeight() pixels of the view.
			canvas.drawRect(tab.getLeft(), getHeight() - mScrollBar.getHeight(), tab.getRight(),
					getHeight(), mPaint);
		}
	}
}
