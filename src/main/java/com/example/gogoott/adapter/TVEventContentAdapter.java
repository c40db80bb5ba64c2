/*
 * Binds one day's EntityEvent list to rows of tv_event_item. Colour follows a fixed order: an
 * event on air, or the row at the packed play position (column, row), takes tv_color. Other
 * started events of a recording channel take ghost_color, and the rest take dim_color.
 */
package com.example.gogoott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.entity.EntityEvent;
import com.example.gogoott.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The events of one EPG day: start and end time and title; the event on air is marked, and
 * with the channel's recording (dvr) so are the past ones that can be played.
 */
public class TVEventContentAdapter extends BaseAdapter {
	private Context mContext;
	private List<EntityEvent> mList;
	/**
	 * The day's index, packed into the high bits in the same way as the play position.
	 */
	private int mColumn;
	private int mPlayPostion = -1;
	private int mDvrFlag;

	public TVEventContentAdapter(Context context, List<EntityEvent> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Does not notify; the caller must refresh the list, for instance through setPlayPostion.
	 */
	public void setData(List<EntityEvent> list, int column) {
		mList = list;
		mColumn = column;
	}

	public void setPlayPostion(int pos) {
		mPlayPostion = pos;
		notifyDataSetChanged();
	}

	/** The list's selector already marks the selected row. */
	public void setSelectPostion(int pos) {
	}

	/** The list's selector already marks the focused row. */
	public void setFocus(boolean focus) {
	}

	public void setDvrFlag(int dvr) {
		mDvrFlag = dvr;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_event_item, parent, false);
		EntityEvent event = mList.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.tv_event_item_time);
		TextView title = (TextView) convertView.findViewById(R.id.tv_event_item_title);
		// Start and end are in seconds, so each is multiplied by 1000 to get the milliseconds Date
		// expects.
		time.setText(Utils.GetFormatTime(new Date(event.getStart() * 1000L)) + " - "
				+ Utils.GetFormatTime(new Date(event.getEnd() * 1000L)));
		Map<String, String> titles = event.getTitle();
		// Uses the English title if there is one, else the first title in the map's order, else
		// empty text.
		title.setText(titles.containsKey("en") ? titles.get("en")
				: titles.isEmpty() ? "" : titles.values().iterator().next());
		long now = System.currentTimeMillis() / 1000;
		// The end is exclusive: an event from 100 to 200 is on air at 100 but not at 200.
		boolean onAir = event.getStart() <= now && now < event.getEnd();
		// Only a dvr flag of exactly 1 counts, and "started" includes events that are on air.
		boolean playable = mDvrFlag == 1 && event.getStart() <= now;
		int color = onAir || mPlayPostion == (mColumn << 16) + position ? R.color.tv_color
				: playable ? R.color.ghost_color : R.color.dim_color;
		title.setTextColor(mContext.getResources().getColor(color));
		return convertView;
	}
}
