/*
 * Binds the choice strings to tv_language_item rows and marks the one at mPostion by setting its
 * text view selected. setPostion moves the mark and redraws the list.
 */
package com.example.gogoott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gogoott.R;

import java.util.List;

/**
 * The choices of the language and subtitle popup; the current one is marked.
 */
public class TVLanguageAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	/**
	 * Starts at 0, so the first choice is marked until setPostion is called; a value outside the
	 * list marks none.
	 */
	private int mPostion;

	public TVLanguageAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	public void setPostion(int postion) {
		mPostion = postion;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, since there is no empty fallback here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_language_item, parent, false);
		TextView text = (TextView) convertView.findViewById(R.id.text_item);
		text.setText(mList.get(position));
		text.setSelected(position == mPostion);
		return convertView;
	}
}
