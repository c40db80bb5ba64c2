/*
 * Makes each indicator tab a centred TextView showing one string of the list; setData swaps the
 * list and notifies the indicator.
 */
package com.example.gogoott.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gogoott.utils.Utils;
import com.nornerel.widget.imp.IndicatorAdapter;

import java.util.List;

/**
 * One tab a title (categories, EPG days).
 */
public class TVIndicatorAdapter extends IndicatorAdapter {
	private Context mContext;
	private List<String> mList;

	/**
	 * The type argument is not kept.
	 */
	public TVIndicatorAdapter(Context context, List<String> list, int type) {
		mContext = context;
		mList = list;
	}

	public void setData(List<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; otherwise a new one is made.
		TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Adds 16 dp of horizontal padding on each side, converted to pixels for the screen.
		int pad = Utils.dipToPx(mContext, 16);
		tab.setPadding(pad, 0, pad, 0);
		tab.setGravity(Gravity.CENTER);
		tab.setText(mList.get(position));
		return tab;
	}
}
