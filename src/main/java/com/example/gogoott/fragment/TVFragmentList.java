/*
 * Binds one section's category and item lists from ControlHttp, picked by the type each subclass
 * passes, to a scrolling tab bar and an item list. Moving between tabs, by the tab bar or by left
 * and right on the list, changes currentCatogory at once but rebuilds the list only after 250 ms
 * with no further move. A clicked item is recorded in cur_play_position, which packs category and
 * row so that PlayNextAsyn can step to the next row only while that category is still shown. The
 * coloured keys and their labels route to language, search and favourite actions.
 */
package com.example.gogoott.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.adapter.TVChannelContentAdapter;
import com.example.gogoott.adapter.TVIndicatorAdapter;
import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.entity.EntityParentList;
import com.example.gogoott.entity.Title;
import com.example.gogoott.utils.Utils;
import com.nornerel.widget.ScrollIndicatorView;
import com.nornerel.widget.bridge.ColorBar;
import com.nornerel.widget.bridge.OnTransitionTextListener;
import com.nornerel.widget.imp.Indicator;

/**
 * The VOD, series, music and radio sections: categories as tabs over a list of items. They
 * differ only in their data: section, state, title and colour.
 */
public abstract class TVFragmentList extends BaseFragmentFour implements Indicator.OnItemSelectedListener {
	private final int mState;
	private final int mTitleRes;
	private final int mColorRes;
	private ScrollIndicatorView indicator;
	private ListView content_list;
	private TVIndicatorAdapter mAdapterCatogory;
	private TVChannelContentAdapter mContentAdapter;

	protected TVFragmentList(int type, int state, int titleRes, int colorRes) {
		mtype = type;
		mState = state;
		mTitleRes = titleRes;
		mColorRes = colorRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 means nothing from this section has been played, which stops the play-next message
		// from acting.
		cur_play_position = -1;
		mAdapterCatogory = new TVIndicatorAdapter(mActivity, mCurrentCatogory, 0);
		mContentAdapter = new TVChannelContentAdapter(mActivity, mCurrentCatogoryContent);
	}

	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_list;
	}

	@Override
	public void getData() {
		// Types 1 to 3 pick VOD, series and music, and any other type falls to radio. The fields
		// point at ControlHttp's own list objects, not copies, so later changes to those lists
		// show here.
		switch (mtype) {
		case 1:
			mcontentList = ControlHttp.mListVod;
			mCatogoryData = ControlHttp.mCategoryListVod;
			break;
		case 2:
			mcontentList = ControlHttp.mListTvSeries;
			mCatogoryData = ControlHttp.mCategoryListTvSeries;
			break;
		case 3:
			mcontentList = ControlHttp.mListMusic;
			mCatogoryData = ControlHttp.mCategoryListMusic;
			break;
		default:
			mcontentList = ControlHttp.mListRadio;
			mCatogoryData = ControlHttp.mCategoryListRadio;
			break;
		}
	}

	@Override
	public void onResume() {
		// The state is set before super.onResume runs; then the section title and current language
		// go through mCallBack as action 1.
		tvstate.setState(mState);
		super.onResume();
		mCallBack.onFragmentMessage(1, 0, new Title(getString(mTitleRes), cur_lang));
	}

	@Override
	public void initView(View v) {
		mLangColor = v.findViewById(R.id.tv_lang_c);
		mSearchColor = v.findViewById(R.id.tv_search_c);
		mFavAddColor = v.findViewById(R.id.tv_favl_c);
		mFavDelColor = v.findViewById(R.id.tv_favd_c);
		mLangTextView = (TextView) v.findViewById(R.id.tv_language_name);
		mSearchTextView = (TextView) v.findViewById(R.id.tv_search_name);
		mFavAddTextView = (TextView) v.findViewById(R.id.tv_favourite_list_name);
		mFavDelTextView = (TextView) v.findViewById(R.id.tv_add_to_favourite);
		for (View key : new View[] { mLangColor, mSearchColor, mFavAddColor, mFavDelColor, mLangTextView,
				mSearchTextView, mFavAddTextView, mFavDelTextView })
			key.setOnClickListener(this);
		indicator = (ScrollIndicatorView) v.findViewById(R.id.tv_indicator);
		content_list = (ListView) v.findViewById(R.id.tv_channel_list);
		content_list.setAdapter(mContentAdapter);
		// Selected tab text uses the section colour and other tabs use ghost_color, both at 25 dp;
		// the bar under the tab uses the section colour, with 5 passed as its size.
		int color = getResources().getColor(mColorRes);
		int size = Utils.dipToPx(mActivity, 25);
		indicator.setScrollBar(new ColorBar(mActivity, mColorRes, 5));
		indicator.setOnTransitionListener(new OnTransitionTextListener(size, size, color,
				getResources().getColor(R.color.ghost_color)));
		indicator.setAdapter(mAdapterCatogory);
		indicator.setOnItemSelectListener(this);
		content_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the selected row's favourite icon so that the red key and the favourite
				// label can click it.
				favView = (ImageView) view.findViewById(R.id.tv_channel_fav);
				mContentAdapter.setSelectPostion(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
		content_list.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN)
					return false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_PROG_RED:
					if (favView != null)
						favView.performClick();
					// Returns false so the red key still reaches other handlers after the
					// favourite is toggled.
					return false;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// Returns true so the list does not also act on left or right.
					indicator.setCurrentItem(currentCatogory - 1, true);
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					indicator.setCurrentItem(currentCatogory + 1, true);
					return true;
				}
				return false;
			}
		});
	}

	/** A film or series opens its detail; a track or station plays. */
	private void play(int position) {
		// Packs category and row as (category << 16) + row: category 2 and row 5 give 131077, and
		// >> 16 and & 0xffff give back 2 and 5. Rows must stay below 65536 for the unpacking to
		// hold.
		cur_play_position = (currentCatogory << 16) + position;
		mContentAdapter.setPlayPostion(cur_play_position);
		EntityParentList item = mCurrentCatogoryContent.get(position);
		// Types 1 and 2 send action 0 with 7 or 8, and types 3 and 4 send action 4, each with the
		// item.
		if (mtype == 1 || mtype == 2)
			mCallBack.onFragmentMessage(0, mtype == 1 ? 7 : 8, item);
		else
			mCallBack.onFragmentMessage(4, 0, item);
	}

	/** Plays the item after the playing one in its category, the first after the last. */
	public void PlayNextAsyn() {
		mHandler.sendEmptyMessage(32780);
	}

	@Override
	public void refresh(boolean by_id, int type, String tag) {
		// A reload re-reads the shared lists and clears mContentMap even when the view updates
		// below are skipped because working is false.
		if (by_id) {
			getData();
			mContentMap.clear();
		}
		if (!working)
			return;
		// These three types go back to the first category; 32770 also puts the item adapter into
		// search mode, and 32771 takes it out.
		if (type == 32769 || type == 32770 || type == 32771) {
			currentCatogory = 0;
			if (type == 32770)
				mContentAdapter.enterSreach();
			else if (type == 32771)
				mContentAdapter.exitSreach();
		}
		structure();
		mContentAdapter.setData(mCurrentCatogoryContent, currentCatogory);
		// A tab change (32774) leaves the tab bar and focus as they are, and only entering search
		// skips moving focus to the list.
		if (type != 32774) {
			indicator.setDefualtSelect(currentCatogory);
			mAdapterCatogory.setData(mCurrentCatogory);
			if (type != 32770)
				content_list.requestFocusFromTouch();
		}
	}

	@Override
	public void onItemSelected(View selectItemView, int select, int preSelect) {
		// Reselecting the current tab does nothing. Each new tab cancels any pending refresh and
		// schedules another, so moving quickly across four tabs rebuilds the list once, 250 ms
		// after the last move.
		if (select != currentCatogory) {
			currentCatogory = select;
			mHandler.removeMessages(32774);
			mHandler.sendEmptyMessageDelayed(32774, 250);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 32774:
			refresh(false, 32774, null);
			return true;
		case 32780:
			// Acts only when something was played and its category is the one shown, so a
			// play-next after a tab switch is ignored. Example: with 6 items and row 5 playing, (5
			// + 1) % 6 = 0.
			if (cur_play_position != -1 && (cur_play_position >> 16) == currentCatogory
					&& mCurrentCatogoryContent.size() > 0) {
				int pos = ((cur_play_position & 0xffff) + 1) % mCurrentCatogoryContent.size();
				content_list.setSelection(pos);
				play(pos);
			}
			return true;
		}
		// Other codes, such as 32772 sent from onClick, go to the superclass.
		return super.handleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_language_name:
		case R.id.tv_lang_c:
			mCallBack.onFragmentMessage(10, 0, 0);
			break;
		case R.id.tv_search_c:
		case R.id.tv_search_name:
			mCallBack.onFragmentMessage(9, 0, 0);
			break;
		case R.id.tv_add_to_favourite:
		case R.id.tv_favd_c:
			// Favourite actions do nothing while the section has no items.
			if (favView != null && mcontentList.size() > 0)
				favView.performClick();
			break;
		case R.id.tv_favourite_list_name:
		case R.id.tv_favl_c:
			if (mcontentList.size() > 0)
				mHandler.sendEmptyMessage(32772);
			break;
		}
	}
}
