/*
 * Binds section items to rows of tv_channel_item, colours the playing row and sends favourite
 * clicks to the fragment shown in tv_main_content_ll. The host hands over the list and its
 * category with setData, and the packed play position with setPlayPostion. getView compares each
 * row against that packed value.
 */
package com.example.gogoott.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.entity.EntityParentList;
import com.example.gogoott.fragment.BaseFragmentFour;

import java.util.List;

/**
 * The rows of a section list: number, name and favourite mark. The number is the row's place,
 * or in search mode the item's place in the whole list.
 */
public class TVChannelContentAdapter extends BaseAdapter {
	private Context mContext;
	private List<EntityParentList> mList;
	private int mCategory;
	/**
	 * -1 means no row is playing, because a value packed from a non-negative category and row is
	 * never negative.
	 */
	private int mPlayPostion = -1;
	/**
	 * Only stored and returned for the host; getView never reads it.
	 */
	private int mSelectPostion;
	private boolean mSearch;

	public TVChannelContentAdapter(Context context, List<EntityParentList> list) {
		mContext = context;
		mList = list;
	}

	public void setData(List<EntityParentList> list, int category) {
		mList = list;
		mCategory = category;
		notifyDataSetChanged();
	}

	/** category in the high 16 bits, row in the low 16 bits; -1 for none */
	public void setPlayPostion(int pos) {
		mPlayPostion = pos;
		notifyDataSetChanged();
	}

	public void setSelectPostion(int pos) {
		mSelectPostion = pos;
	}

	public int getSelectPostion() {
		return mSelectPostion;
	}

	/** The list's selector already marks the focused row. */
	public void setFocus(boolean focus) {
	}

	public void enterSreach() {
		mSearch = true;
	}

	public void exitSreach() {
		mSearch = false;
	}

	public static void showFav(ImageView view, boolean fav) {
		// Resource 0 clears the image, so a row that is not a favourite shows no mark.
		view.setImageResource(fav ? R.drawable.fav : 0);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_channel_item, parent, false);
		EntityParentList item = mList.get(position);
		TextView no = (TextView) convertView.findViewById(R.id.tv_channel_no);
		TextView name = (TextView) convertView.findViewById(R.id.tv_channel_name);
		ImageView fav = (ImageView) convertView.findViewById(R.id.tv_channel_fav);
		// In search the channel id holds the item's 0-based place in the whole list, so "4" shows
		// as 5; outside search the row's own place is used.
		int number = mSearch ? Integer.valueOf(item.getChannelId()) + 1 : position + 1;
		no.setText(String.valueOf(number));
		name.setText(item.getName());
		// Packs the same way as setPlayPostion: category 2, row 3 gives (2 << 16) + 3 = 131075.
		boolean playing = mPlayPostion == (mCategory << 16) + position;
		name.setTextColor(mContext.getResources().getColor(playing ? R.color.tv_color : R.color.ghost_color));
		showFav(fav, item.getFav());
		// The listener reads the item from the tag when clicked, so a recycled row sends the item
		// it shows now.
		fav.setTag(item);
		fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be a FragmentActivity; a fragment in that container that is not
				// a BaseFragmentFour ignores the click.
				Fragment fragment = ((FragmentActivity) mContext).getSupportFragmentManager()
						.findFragmentById(R.id.tv_main_content_ll);
				if (fragment instanceof BaseFragmentFour)
					((BaseFragmentFour) fragment).onFavClick((EntityParentList) v.getTag());
			}
		});
		return convertView;
	}
}
