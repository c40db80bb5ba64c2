/*
 * Shows live TV channels grouped by category in a scrolling tab strip and a channel list, with a
 * programme guide panel of date tabs and events. Channel lists come from ControlHttp's static
 * fields, and the inherited structure() and refresh() rebuild the current category's content. The
 * playing channel is packed into one int, category in the high 16 bits and row in the low 16 bits.
 * Selections, clicks and keys post messages to mHandler, and handleMessage turns them into
 * mCallBack.onFragmentMessage calls, guide loads via LoadData and refresh, or switches between
 * state 1 (channel view) and state 12 (guide view).
 */
package com.example.gogoott.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.adapter.TVChannelContentAdapter;
import com.example.gogoott.adapter.TVEventContentAdapter;
import com.example.gogoott.adapter.TVIndicatorAdapter;
import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.data.EventPlayData;
import com.example.gogoott.entity.EntityChannelList;
import com.example.gogoott.entity.EntityEvent;
import com.example.gogoott.entity.EntityParentList;
import com.example.gogoott.entity.Title;
import com.example.gogoott.utils.DLog;
import com.example.gogoott.utils.Utils;
import com.example.gogoott.utils.UtilsPath;
import com.example.gogoott.utils.UtilsToast;
import com.nornerel.widget.ScrollIndicatorView;
import com.nornerel.widget.bridge.ColorBar;
import com.nornerel.widget.bridge.OnTransitionTextListener;
import com.nornerel.widget.imp.Indicator;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as focus listener and item-selected listener for both indicators, and as the pre-IME key
 * listener for them, telling the two apart by the view passed in.
 */
public class TVFragmentTelevision extends BaseFragmentFour implements
		View.OnFocusChangeListener, Indicator.OnItemSelectedListener,
		Indicator.onKeyPreImeListener {

	/**
	 * Direction codes read by getNextPlayData; any other value leaves the position unchanged.
	 */
	public static int DIRECTION_DOWN = 0;
	public static int DIRECTION_UP = 1;
	private LinearLayout ll_fl;
	private LinearLayout ll_sl;
	private LinearLayout ll_tl;
	private ImageView ivback;
	private TextView tvback;
	private ScrollIndicatorView indicator;
	private TVIndicatorAdapter mAdapterCatogory;
	private ListView channel_list;
	private TVChannelContentAdapter mContentAdapter;
	private LinearLayout videoB;
	private TextView epg_text;
	private LinearLayout tv_view_epg;
	private ListView event_list;
	private TVEventContentAdapter mEventAdapter;
	private List<EntityEvent> mEventContentList;
	private List<String> mEventDateList;
	/**
	 * Index into mEventDateList of the guide date being shown; -1 means none is chosen yet, and
	 * refresh then picks today's date.
	 */
	private int curEventColomn;
	private TVIndicatorAdapter mAdapterEventDate;
	private ScrollIndicatorView epg_indicator;
	private TextView epg_empty;
	private ProgressBar loading;
	/**
	 * Codes handled in handleMessage, alongside the numeric codes 32774 to 32779 used elsewhere in
	 * this class.
	 */
	public static final int ENTER_EPG = 5;
	public static final int EXIT_EPG = 6;
	public static final int GET_EPG = 8;
	public static final int POST_SELECT = 9;
	private static final int START_PLAY_CHANNEL = 3;
	private static final int START_PLAY_EVENT = 4;
	/**
	 * Holds "<channel id>.<category name>" of the last channel built for display; it is saved on
	 * pause and copied into offinfo when the list is rebuilt.
	 */
	private String offChannelInfo = null;
	/**
	 * Holds "<channel id>.<epg link>"; refresh cuts it at the first '.' to get the id, so it must
	 * be set before any guide refresh runs.
	 */
	private String CurId = null;

	/**
	 * Shared by both ScrollIndicatorViews: a strip is enabled only while it has focus. The cast
	 * means it must only be registered on ScrollIndicatorView instances.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		((ScrollIndicatorView) v).setEnable(hasFocus);
	}

	/**
	 * Uses the selected channel row, or the adapter's remembered selection when the ListView
	 * reports -1 (as it does while the event list has focus). It numbers the channel copy by row +
	 * 1, pairs it with event pos, and as a side effect updates CurId and offChannelInfo.
	 */
	private EventPlayData getEventDisPlayData(int pos) {
		int cpos = channel_list.getSelectedItemPosition();
		if (cpos == -1)
			cpos = mContentAdapter.getSelectPostion();
		EntityChannelList channeldata = new EntityChannelList(
				(EntityChannelList) mCurrentCatogoryContent.get(cpos));
		channeldata.setChannelId(String.valueOf(cpos + 1));
		EntityEvent eventdata = mEventContentList.get(pos);
		CurId = channeldata.getId()+"."+channeldata.getEpgLink();
		offChannelInfo = channeldata.getId()+"."+mCurrentCatogory.get(currentCatogory);
		EventPlayData mdata = new EventPlayData();
		mdata.setChannel(channeldata);
		mdata.setEvent(eventdata);
		return mdata;
	}

	/**
	 * Removing the pending GET_EPG first means several calls in a row produce one guide load.
	 */
	public void startGetEpg() {
		mHandler.removeMessages(GET_EPG);
		mHandler.sendEmptyMessage(GET_EPG);
	}

	/**
	 * Builds a numbered copy of the channel at row pos and updates CurId and offChannelInfo. In
	 * search mode the number is the entity's own channel id plus one ("4" becomes "5"), and
	 * Integer.valueOf throws if that id is not numeric. Otherwise the number is the row plus one
	 * (row 0 becomes "1").
	 */
	private EntityParentList getDisPlayData(int pos) {
		EntityChannelList mdata = new EntityChannelList(
				(EntityChannelList) mCurrentCatogoryContent.get(pos));
		DLog.d("getDisPlayData searchMode = " + searchMode
				+ mCurrentCatogoryContent.get(pos).getChannelId());
		if (searchMode) {
			int cid = Integer.valueOf(mCurrentCatogoryContent.get(pos)
					.getChannelId());
			mdata.setChannelId("" + (cid + 1));
		} else
			mdata.setChannelId(String.valueOf(pos + 1));
		CurId = mdata.getId()+"."+mdata.getEpgLink();
		offChannelInfo = mdata.getId()+"."+mCurrentCatogory.get(currentCatogory);
		return mdata;
	}

	/**
	 * Steps the playing channel one row within the current category, wrapping at both ends, and
	 * returns null when the list is null or empty. Example: size 5, playing row 4 of the current
	 * category, DIRECTION_DOWN gives (4 + 1) % 5 = 0. DIRECTION_UP from row 0 gives 4.
	 */
	public EntityParentList getNextPlayData(int direction) {
		EntityParentList mdata = null;
		if (mCurrentCatogoryContent != null
				&& mCurrentCatogoryContent.size() > 0) {
			int size = mCurrentCatogoryContent.size();
			// play position: category in the high 16 bits, channel index in the low 16 bits
			int pos = cur_play_position & 0xffff;
			// A play position of another category, past this list's end, or none (-1) is no row of
			// this list: DIRECTION_DOWN then starts at the first channel, DIRECTION_UP at the last.
			if ((cur_play_position >> 16) != currentCatogory || pos >= size)
				pos = direction == DIRECTION_DOWN ? size - 1 : 0;
			if (direction == DIRECTION_DOWN) {
				pos = (pos + 1) % size;
			} else if (direction == DIRECTION_UP) {
				if (pos == 0)
					pos = size - 1;
				else
					pos = pos - 1;
			}
			// Repacks category and row, e.g. category 2, row 0 becomes 131072; rows must stay
			// below 65536 to fit the low half.
			cur_play_position = (currentCatogory << 16) + pos;
			DLog.d("redline", "pos = " + pos + " size=" + size);
			// The list selection, the adapter's play highlight and the returned data are all moved
			// to the same row.
			channel_list.setSelection(pos);
			mContentAdapter.setPlayPostion(cur_play_position);
			mdata = getDisPlayData(pos);
		}
		return mdata;
	}

	public boolean getChannelFocused() {
		return channel_list.isFocused();
	}

	/**
	 * Looks up a 1-based channel number in the current list, returning null for numbers below 1 or
	 * past the end. It keeps the category bits of the previous play position and replaces only the
	 * row: (3 << 16) + 7 with number 12 becomes (3 << 16) + 11.
	 */
	public EntityParentList getChannelByNumber(int number) {
		EntityParentList mdata = null;
		int pos = number - 1;
		if (pos < 0)
			return mdata;
		if (mCurrentCatogoryContent == null)
			return mdata;
		int size = mCurrentCatogoryContent.size();
		if (size <= 0 || pos >= size)
			return mdata;
		cur_play_position = (cur_play_position & (~0xffff)) + pos;
		channel_list.setSelection(pos);
		mContentAdapter.setPlayPostion(cur_play_position);
		mdata = getDisPlayData(pos);
		return mdata;
	}

	/**
	 * Both adapters and both guide adapters are built around whatever the list fields hold here
	 * (the event lists are still null); later calls hand them fresh lists through setData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		offinfo = UtilsPath.getOffLiveInfo();
		mtype = 0;
		super.onCreate(savedInstanceState);
		mContentMap = new HashMap<>();
		currentCatogory = 0;
		curEventColomn = -1;
		cur_play_position = -1;
		mAdapterCatogory = new TVIndicatorAdapter(mActivity, mCurrentCatogory,
				0);
		mContentAdapter = new TVChannelContentAdapter(mActivity,
				mCurrentCatogoryContent);
		mAdapterEventDate = new TVIndicatorAdapter(mActivity, mEventDateList,
				0);
		mEventAdapter = new TVEventContentAdapter(mActivity, mEventContentList);
	}

	@Override
	public int getCreateViewId() {

		return R.layout.tv_fragment_live;
	}

	/**
	 * Reads the shared channel and category lists that ControlHttp holds.
	 */
	@Override
	public void getData() {

		mcontentList = ControlHttp.mListChannel;
		mCatogoryData = ControlHttp.mCategoryListChannel;
	}

	/**
	 * Returns to the channel view (state 1) with the video area visible, then sends the title to
	 * the host with code 0x1.
	 */
	@Override
	public void onResume() {

		tvstate.setState(1);
		videoB.setVisibility(View.VISIBLE);
		super.onResume();
		Title mtitle = new Title(mActivity.getString(R.string.tl_television),
				cur_lang);
		mCallBack.onFragmentMessage(0x1, 0, mtitle);
	}

	/**
	 * Stores the last displayed channel through UtilsPath; onCreate reads it back into offinfo.
	 */
	@Override
	public void onPause() {
		saveOffInfo(offChannelInfo);
		super.onPause();
	}

	/**
	 * Puts focus back on the list of the current view: the channel list in state 1, the event list
	 * otherwise.
	 */
	public void returnBack() {
		if (tvstate.getState() == 1)
			channel_list.requestFocusFromTouch();
		else
			event_list.requestFocusFromTouch();
	}

	/**
	 * The high 16 bits of cur_play_position give the playing category; the tab strip is moved only
	 * when it shows a different one.
	 */
	public void goCurrentPlayCatogory() {
		int playCatogory = cur_play_position >> 16;
		if (playCatogory != currentCatogory)
			indicator.setCurrentItem(playCatogory);
	}

	/**
	 * Sends the channel to the host with action 3 for full screen or 2 otherwise.
	 */
	private void callbackClick(boolean isFullScreen, EntityParentList info) {
		DLog.d("redline", "channel callbackClick to play id = " + info.getId()+ " channel name = " + info.getName() + " isfull = "+isFullScreen);
		int action = 2;
		if (isFullScreen)
			action = 3;
		mCallBack.onFragmentMessage(action, 0, info);
	}

	/**
	 * Event playback is always sent as action 3 with arg 10 and the channel-plus-event data.
	 */
	private void callbackEventClick(EventPlayData info) {
		String id = info.channel.getId();
		String name = info.channel.getName();
		DLog.d("redline", "event callbackClick to play channel id = " + id
				+ " channel name = " + name + " start time = start_ut");
		int action = 3;
		mCallBack.onFragmentMessage(action, 10, info);
	}

	/**
	 * Builds the display data at once, so CurId is current, but delivers playback through
	 * mHandler. Removing the pending START_PLAY_CHANNEL keeps only the latest request when
	 * selections arrive quickly. arg1 is 0 for full screen and 1 for windowed, the reverse of the
	 * boolean.
	 */
	private void HandlePlayChannel(boolean isFull, int pos) {
		Message msg = new Message();
		EntityParentList mdata = getDisPlayData(pos);
		mHandler.removeMessages(START_PLAY_CHANNEL);
		msg.what = START_PLAY_CHANNEL;
		msg.obj = mdata;
		if (isFull)
			msg.arg1 = 0;
		else
			msg.arg1 = 1;
		mHandler.sendMessage(msg);
	}

	/**
	 * Same queuing as HandlePlayChannel; arg1 is not read when START_PLAY_EVENT is handled.
	 */
	private void HandlePlayEvent(int pos) {
		Message msg = new Message();
		EventPlayData mdata = getEventDisPlayData(pos);
		mHandler.removeMessages(START_PLAY_EVENT);
		msg.what = START_PLAY_EVENT;
		msg.obj = mdata;
		msg.arg1 = 0;
		mHandler.sendMessage(msg);
	}

	private void saveOffInfo(String offInfo) {
		UtilsPath.setOffLiveInfo(offInfo);
	}
	
	/**
	 * Colour keys and their text labels both route to onClick. Listeners are attached before
	 * initTab, which wires the two indicators last.
	 */
	@Override
	public void initView(View v) {
		mLangColor = v.findViewById(R.id.tv_lang_c);
		mSearchColor = v.findViewById(R.id.tv_search_c);
		mFavAddColor = v.findViewById(R.id.tv_favl_c);
		mFavDelColor = v.findViewById(R.id.tv_favd_c);
		mLangColor.setOnClickListener(this);
		mSearchColor.setOnClickListener(this);
		mFavAddColor.setOnClickListener(this);
		mFavDelColor.setOnClickListener(this);
		ll_fl = (LinearLayout) v.findViewById(R.id.texts);
		ll_sl = (LinearLayout) v.findViewById(R.id.sl);
		ll_tl = (LinearLayout) v.findViewById(R.id.tl);
		ivback = (ImageView) v.findViewById(R.id.ivb);
		tvback = (TextView) v.findViewById(R.id.tvb);
		mLangTextView = (TextView) v.findViewById(R.id.tv_language_name);
		mSearchTextView = (TextView) v.findViewById(R.id.tv_search_name);
		mFavAddTextView = (TextView) v
				.findViewById(R.id.tv_favourite_list_name);
		mFavDelTextView = (TextView) v.findViewById(R.id.tv_add_to_favourite);
		mLangTextView.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mFavAddTextView.setOnClickListener(this);
		mFavDelTextView.setOnClickListener(this);
		loading = (ProgressBar) v.findViewById(R.id.epg_loading);
		epg_empty = (TextView) v.findViewById(R.id.epg_empty);
		epg_text = (TextView) v.findViewById(R.id.tvm);
		tv_view_epg = (LinearLayout) v.findViewById(R.id.tv_view_epg);
		videoB = (LinearLayout) v.findViewById(R.id.tv_view_back);
		indicator = (ScrollIndicatorView) v.findViewById(R.id.tv_indicator);
		epg_indicator = (ScrollIndicatorView) v
				.findViewById(R.id.epg_indicator);
		indicator.setOnKeyPreImeListener(this);
		event_list = (ListView) v.findViewById(R.id.epg_event_list);
		event_list.setAdapter(mEventAdapter);
		channel_list = (ListView) v.findViewById(R.id.tv_channel_list);
		channel_list.setAdapter(mContentAdapter);
		// Tells the adapter which event row is selected so it can be drawn that way.
		event_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TVEventContentAdapter) parent.getAdapter())
						.setSelectPostion(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Marks the clicked event as played using the date column in the high bits (column 2, row
		// 3 gives 131075). Only events whose start, in seconds, is not after the current time are
		// played; later ones show a toast.
		event_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((TVEventContentAdapter) parent.getAdapter())
						.setPlayPostion((curEventColomn << 16) + position);
				EntityEvent mevent = (EntityEvent) parent.getAdapter().getItem(
						position);
				if (mevent.getStart() <= (System.currentTimeMillis() / 1000))
					HandlePlayEvent(position);
				else
					UtilsToast.makeToast(getActivity(), R.string.not_begin)
							.show();
			}
		});
		// The adapter is told the list's focus state, presumably to change how rows are drawn.
		event_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mEventAdapter.setFocus(hasFocus);
			}
		});
		// Keeps favView pointing at the selected row's favourite icon for the red key and the
		// favourite buttons. If nothing has played yet (cur_play_position -1), the first selection
		// auto-plays full screen. A positive defaultpos overrides the row once and is then reset
		// to 0.
		channel_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				favView = (ImageView) view.findViewById(R.id.tv_channel_fav);
				((TVChannelContentAdapter) parent.getAdapter())
						.setSelectPostion(position);
				DLog.d("redline", "channel onItemSelected pos" + position);
				if (cur_play_position == -1) {
					int pos = position;
					DLog.d("redline", "111 channel onItemSelected" + defaultpos);
					if (defaultpos > 0) {
						pos = defaultpos;
						cur_play_position = defaultpos + (currentCatogory << 16);
						channel_list.setSelection(pos);
						((TVChannelContentAdapter) parent.getAdapter())
						.setSelectPostion(defaultpos);
						defaultpos = 0;
					} else
						cur_play_position = (currentCatogory << 16) + position;
					((TVChannelContentAdapter) parent.getAdapter())
							.setPlayPostion(cur_play_position);

					HandlePlayChannel(true, pos);
				}
				// Keeps CurId on the selected row even when nothing is played, so guide loads
				// follow the cursor.
				CurId = ((EntityParentList)parent.getAdapter().getItem(position)).getId()+"."+((EntityChannelList)parent.getAdapter().getItem(position)).getEpgLink();
				// In guide view, moving to another channel empties the event list, shows the
				// spinner and requests that channel's guide.
				if (tvstate.getState() == 12) {
					mEventContentList = null;
					curEventColomn = -1;
					mEventAdapter.setData(mEventContentList, curEventColomn);
					mEventAdapter.notifyDataSetChanged();
					mHandler.sendEmptyMessage(GET_EPG);
					loading.setVisibility(View.VISIBLE);
					epg_empty.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The first click on a channel plays it windowed, and clicking the channel that is already
		// playing plays it full screen. In guide view the click also posts 32778 with arg1 1,
		// which leaves the guide, and always plays full screen.
		channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DLog.d("redline", "live onItemClick arg2 = " + position);
				boolean isFullScreen = false;
				if (cur_play_position != (currentCatogory << 16) + position) {
					cur_play_position = (currentCatogory << 16) + position;
					isFullScreen = false;
				} else
					isFullScreen = true;
				((TVChannelContentAdapter) parent.getAdapter())
						.setPlayPostion(cur_play_position);
				if (tvstate.getState() == 12) {
					isFullScreen = true;
					Message msg = new Message();
					msg.what = 32778;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}

				HandlePlayChannel(isFullScreen, position);
			}
		});
		channel_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mContentAdapter.setFocus(hasFocus);
			}
		});
		// BACK returns focus to the channel list and restores the guide label. LEFT and RIGHT move
		// the date tab. DOWN on the last row and UP on the first row wrap around. Returning false
		// leaves other keys to the ListView.
		event_list.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_BACK:
						channel_list.requestFocusFromTouch();
						ivback.setVisibility(View.GONE);
						tvback.setVisibility(View.GONE);
						epg_text.setText(getActivity().getResources()
								.getString(R.string.go_epg_list));
						return true;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						epg_indicator.setCurrentItem(curEventColomn - 1, true);
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						epg_indicator.setCurrentItem(curEventColomn + 1, true);
						return true;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (event_list.getSelectedItemPosition() == mEventAdapter
								.getCount() - 1) {
							event_list.setSelection(0);
							return true;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						if (event_list.getSelectedItemPosition() == 0) {
							event_list.setSelection(mEventAdapter.getCount() - 1);
							return true;
						}
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
		// BACK in guide view leaves the guide. RED clicks the favourite icon but returns false so
		// the key still propagates. LEFT and RIGHT change category outside the guide. In the
		// guide, RIGHT moves focus into a non-empty event list. UP and DOWN wrap like the event
		// list.
		channel_list.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_BACK:
						if (tvstate.getState() == 12) {
							Message msg = new Message();
							msg.what = 32778;
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
							return true;
						}
						break;
					case KeyEvent.KEYCODE_PROG_RED:
						DLog.d("redline", " onKey add or del");
						if (favView != null)
							favView.performClick();
						return false;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (tvstate.getState() != 12)
							indicator.setCurrentItem(currentCatogory - 1, true);
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (tvstate.getState() == 12) {
							if (mEventContentList != null
									&& mEventContentList.size() > 0) {
								event_list.requestFocusFromTouch();
								ivback.setVisibility(View.VISIBLE);
								epg_text.setText("LIVE");
								tvback.setVisibility(View.VISIBLE);
							}
						} else
							indicator.setCurrentItem(currentCatogory
									+ 1,true);
						return true;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (channel_list.getSelectedItemPosition() == mContentAdapter
								.getCount() - 1) {
							channel_list.setSelection(0);
							return true;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						if (channel_list.getSelectedItemPosition() == 0) {
							channel_list
									.setSelection(mContentAdapter.getCount() - 1);
							return true;
						}
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
		initTab(getResources());
	}

	/**
	 * Both strips get the same colour bar and text transition. Selected and unselected sizes are
	 * equal, so only the colour changes. Both report to this fragment's onItemSelected.
	 */
	private void initTab(Resources res) {
		indicator.setScrollBar(new ColorBar(mActivity, R.color.tv_color, 5));
		int selectColor = res.getColor(R.color.tv_color);
		int unSelectColor = res.getColor(R.color.ghost_color);
		int unSelectSize = Utils.dipToPx(getActivity(),25);
		int selectSize = unSelectSize;
		indicator.setOnTransitionListener(new OnTransitionTextListener(
				selectSize, unSelectSize, selectColor, unSelectColor));
		indicator.setAdapter(mAdapterCatogory);
		indicator.setOnItemSelectListener(this);
		indicator.setOnFocusChangeListener(this);
		epg_indicator.setScrollBar(new ColorBar(mActivity, R.color.tv_color, 5));
		epg_indicator.setOnTransitionListener(new OnTransitionTextListener(
				selectSize, unSelectSize, selectColor, unSelectColor));
		epg_indicator.setAdapter(mAdapterEventDate);
		epg_indicator.setOnItemSelectListener(this);
		epg_indicator.setOnFocusChangeListener(this);
		epg_indicator.setOnKeyPreImeListener(this);
	}

	/**
	 * Rereads the shared lists and empties mContentMap; refresh with by_id true calls this before
	 * checking that the new list is non-empty.
	 */
	public void updateData() {
		DLog.d("redline", "live updateData ");
		mcontentList = ControlHttp.mListChannel;
		mContentMap.clear();
		mCatogoryData = ControlHttp.mCategoryListChannel;
	}

	/**
	 * Types 1003 and -1003 apply guide data; -1003 also resets the date column so today's date is
	 * looked up again. The tag must equal the id part of CurId when by_id is true, or the whole
	 * CurId otherwise, e.g. CurId "42.x" gives rid "42".
	 */
	@Override
	public void refresh(boolean by_id, int type, String tag) {
		switch (type) {
		case 11: {
			break;
		}
		case 1003:
		case -1003: {
			if (type < 0)
				curEventColomn = -1;
			String rid = CurId.substring(0, CurId.indexOf("."));
			if ((!by_id || tag.equalsIgnoreCase(rid))
					&& (by_id || tag.equalsIgnoreCase(CurId))) {
				// Outside guide view (state not 12 or 13), the channel id is only forwarded to the
				// host with code 13.
				if (mCallBack != null && tvstate.getState() != 12
						&& tvstate.getState() != 13) {
					mCallBack.onFragmentMessage(13, 0, rid);
				} else if (tvstate.getState() == 12) {
					if (ControlHttp.mMapEpg.get(rid) != null) {
						mEventDateList = ControlHttp.mMapEpgColomn.get(rid);
						long curTime = System.currentTimeMillis();
						// A date is chosen only when none is chosen yet. If today is not in the
						// list, column 0 is used without moving the tab. If it is found,
						// POST_SELECT moves the tab after 150 ms.
						if (mEventDateList != null && mEventDateList.size() > 0
								&& curEventColomn == -1) {
							// select the column of today's date
							String key = Utils.getdate(curTime);
							for (int i = 0; i < mEventDateList.size(); i++) {
								if (mEventDateList.get(i).equalsIgnoreCase(key)) {
									curEventColomn = i;
									DLog.d("find event i = " + i);
									break;
								}
							}
							if (curEventColomn == -1)
								curEventColomn = 0;
							else {
								Message msg = new Message();
								msg.what = POST_SELECT;
								msg.arg1 = curEventColomn;
								mHandler.sendMessageDelayed(msg, 150);
							}
							mAdapterEventDate.setData(mEventDateList);
							DLog.d("event1  mEventDateList.size() = "
									+ mEventDateList.size());
						}
						DLog.d("mEventDateList = " + mEventDateList);
						mEventContentList = ControlHttp.mMapEpg.get(rid).get(
								mEventDateList.get(curEventColomn));
						mEventAdapter.setData(mEventContentList, curEventColomn);
						// Same fallback as getEventDisPlayData when no channel row is selected.
						int pos = channel_list.getSelectedItemPosition();
						if (pos == -1)
							pos = mContentAdapter.getSelectPostion();
						mEventAdapter.setDvrFlag(((EntityChannelList) mCurrentCatogoryContent
								.get(pos)).getDvrFlag());
						mEventAdapter.notifyDataSetChanged();
						curTime = curTime / 1000;
						// scroll to the event that is on air now
						if (mEventContentList != null
								&& mEventContentList.size() > 0) {
							// The loop does not stop at the first match, so when two events share
							// a boundary second the later one ends up selected.
							for (int i = 0; i < mEventContentList.size(); i++) {
								if (curTime >= mEventContentList.get(i).getStart()
										&& curTime <= mEventContentList.get(i).getEnd())
									event_list.setSelectionFromTop(i, 0);
							}
						}
						epg_empty.setVisibility(View.GONE);
					} else {
						curEventColomn = 0;
						mEventDateList = null;
						epg_indicator.setDefualtSelect(curEventColomn);
						mAdapterEventDate.setData(mEventDateList);
						mEventContentList = null;
						mEventAdapter.notifyDataSetChanged();
						epg_empty.setVisibility(View.VISIBLE);
					}
					// The spinner is hidden whether or not guide data was found.
					loading.setVisibility(View.GONE);
				}
			}
			break;
		}
		default: {
			// After a reload by id, an empty channel list is reported to the host with code 12 and
			// nothing is rebuilt.
			if (by_id) {
				updateData();
				if (mcontentList == null || mcontentList.size() == 0) {
					if (mCallBack != null)
						mCallBack.onFragmentMessage(12,
								0, null);
					return;
				}
			}
			if (!working)
				return;
			else {
				// 32769, 32770 and 32771 rebuild from category 0 and reseed offinfo from the last
				// displayed channel; 32770 also puts the adapter into search mode and 32771 takes
				// it out.
				if (type == 32769
						|| type == 32770
						|| type == 32771) {
					currentCatogory = 0;
					offinfo = offChannelInfo;
					mContentMap.clear();
					if(type==32770)
						mContentAdapter.enterSreach();
					else if(type==32771)
						mContentAdapter.exitSreach();
				}
				structure();
				if (type == 32769
						|| type == 32770
						|| type == 32771) {
					// After those rebuilds a defaultpos of -1 clears the play highlight; otherwise
					// the play position becomes that row in the current category.
					if (defaultpos == -1)
						mContentAdapter.setPlayPostion(-1);
					else {
						cur_play_position = defaultpos + (currentCatogory << 16);
						mContentAdapter.setPlayPostion(cur_play_position);
					}
				}
				mContentAdapter.setData(mCurrentCatogoryContent,
						currentCatogory);
				// 32774 comes from a tab change in onItemSelected, so the tab strip and its titles
				// are left alone and focus is not moved; 32770 also leaves focus where it is.
				if (type != 32774) {
					indicator.setDefualtSelect(currentCatogory);
					mAdapterCatogory.setData(mCurrentCatogory);
					if(type!=32770)
						channel_list.requestFocusFromTouch();
				}
				// When the shown category is the playing one, the playing row is selected (row 0
				// after 32769 or 32771 with defaultpos -1); otherwise the list starts at the top.
				if (type == 32774
						|| type == 32769
						|| type == 32771) {
					int playCatogory = cur_play_position >> 16;
					DLog.d("redline", " playCatogory = " + playCatogory
							+ " currentCatogory = " + currentCatogory);
					if (playCatogory == currentCatogory) {
						int playPos = cur_play_position & 0xffff;
						DLog.d("redline", " playPos = " + playPos);
						if (type == 32769
								|| type == 32771) {
							if(defaultpos!=-1)
								channel_list.setSelection(playPos);
							else
								channel_list.setSelection(0);
						} else
							channel_list.setSelection(playPos);
					} else {
						channel_list.setSelection(0);
					}
				}
			}
		}
		}
	}

	/**
	 * Tells the strips apart by getTagView. Category changes refresh after 250 ms and date changes
	 * after 100 ms. Each new selection cancels the pending message, so only the last one in a
	 * quick series takes effect.
	 */
	@Override
	public void onItemSelected(View selectItemView, int select, int preSelect) {
		DLog.d("redline", " indicator onItemSelected select =" + select
				+ " view = " + selectItemView);
		if (indicator.getTagView() == selectItemView) {
			if (select != currentCatogory) {
				currentCatogory = select;
				mHandler.removeMessages(32774);
				mHandler.sendEmptyMessageDelayed(32774, 250);
			}
		}
		else if(epg_indicator.getTagView() == selectItemView)
		{
			if(curEventColomn!=select)
			{
				curEventColomn = select;
				mHandler.removeMessages(32779);
				mHandler.sendEmptyMessageDelayed(32779, 100);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		DLog.d("redline", " handleMessage tv msg.what = " + msg.what);
		boolean result = true;
		switch (msg.what) {
		case 32774: {
			refresh(false, 32774, null);
			break;
		}
		case 32779: {
			// Reuses the guide branch of refresh with CurId as tag, so the tag check passes. The
			// positive type keeps the newly chosen date column.
			refresh(false, 1003, CurId);
			break;
		}
		case POST_SELECT:{
			DLog.d("redline", " curEventColomn = " + msg.arg1);
			epg_indicator.setCurrentItem(msg.arg1, true);
			break;
		}
		case GET_EPG: {
			// Any pending tab move from an earlier guide is dropped before loading with type 1003
			// and the CurId tag that refresh's guide branch matches.
			mHandler.removeMessages(POST_SELECT);
			LoadData(1003, CurId);
			break;
		}
		case START_PLAY_CHANNEL: {
			if (msg.arg1 == 0)
				callbackClick(true, (EntityParentList) msg.obj);
			else
				callbackClick(false, (EntityParentList) msg.obj);
			break;
		}
		// An event is played only if the guide is still open when the message is handled.
		case START_PLAY_EVENT: {
			if (tvstate.getState() == 12) {
				callbackEventClick((EventPlayData) msg.obj);
			}
			break;
		}
		// Moves the selection ten rows down while keeping the selected row's top offset, clamped
		// to the last row: index 95 in a list of 100 goes to 99. top is 0 when the selected row
		// has no view laid out.
		case 32775: {
			if (mCurrentCatogoryContent.size() > 0) {
				int index = channel_list.getSelectedItemPosition();
				int vindex = channel_list.getFirstVisiblePosition();
				View v = channel_list.getChildAt(index - vindex);
				int top = v == null ? 0 : v.getTop();
				DLog.d("redline", "index = " + index + " top = " + top);
				channel_list.setSelectionFromTop(
						Math.min(index + 10, mCurrentCatogoryContent.size() - 1),
						top);
			}
			break;
		}
		// The upward counterpart, clamped to row 0.
		case 32776: {
			if (mCurrentCatogoryContent.size() > 0) {
				int index = channel_list.getSelectedItemPosition();
				int vindex = channel_list.getFirstVisiblePosition();
				View v = channel_list.getChildAt(index - vindex);
				int top = v == null ? 0 : v.getTop();
				DLog.d("redline", "index = " + index + " top = " + top);
				channel_list.setSelectionFromTop(Math.max(index - 10, 0), top);
			}
			break;
		}
		// Opens the guide when it is closed: it hides two bars, shows the third and the guide
		// panel, clears the events and requests the guide. When the guide is open and the channel
		// list has focus without arg1 1, it sends a RIGHT key so the channel key listener moves
		// focus into the events. Otherwise it closes the guide back to state 1.
		case 32778: {
			if(tvstate.getState() != 12) {
				tvstate.setState(12);
				ll_fl.setVisibility(View.GONE);
				ll_sl.setVisibility(View.GONE);
				ll_tl.setVisibility(View.VISIBLE);
				ivback.setVisibility(View.GONE);
				tvback.setVisibility(View.GONE);
				videoB.setVisibility(View.GONE);
				tv_view_epg.setVisibility(View.VISIBLE);
				mEventContentList = null;
				mEventDateList = null;
				curEventColomn = -1;
				mEventAdapter.setData(mEventContentList, curEventColomn);
				mEventAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(GET_EPG);
				loading.setVisibility(View.VISIBLE);
				epg_empty.setVisibility(View.GONE);
				epg_text.setText(getActivity().getResources().getString(
						R.string.go_epg_list));
			} else {
				if (channel_list.isFocused() && msg.arg1!=1) {
					channel_list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_DPAD_RIGHT));
				} else {
					tvstate.setState(1);
					ll_fl.setVisibility(View.VISIBLE);
					ll_sl.setVisibility(View.VISIBLE);
					ll_tl.setVisibility(View.GONE);
					videoB.setVisibility(View.VISIBLE);
					tv_view_epg.setVisibility(View.GONE);
					channel_list.requestFocusFromTouch();
					epg_text.setText("EPG");
				}
			}
			break;
		}
		// Codes this class does not handle, such as 32772 posted from onClick, go to the base
		// class.
		default: {
			result = false;
			break;
		}
		}
		if (result)
			return true;
		else
			return super.handleMessage(msg);
	}

	/**
	 * Language and search are sent to the host as actions 10 and 9. The favourite add or delete
	 * button clicks the selected row's icon, and the favourite list button posts 32772; both do
	 * nothing while the shared channel list is empty.
	 */
	@Override
	public void onClick(View v) {

		DLog.d("redline", " onClick = " + v);
		int action = -1;
		switch (v.getId()) {
		case R.id.tv_language_name:
		case R.id.tv_lang_c:
			action = 10;
			break;
		case R.id.tv_search_c:
		case R.id.tv_search_name:
			action = 9;
			break;
		case R.id.tv_add_to_favourite:
		case R.id.tv_favd_c:{
			DLog.d("redline", " onKey add or del");
			if (favView != null && ControlHttp.mListChannel.size() > 0)
				favView.performClick();
			return;
		}
		case R.id.tv_favourite_list_name:
		case R.id.tv_favl_c:{
			if (ControlHttp.mListChannel.size() > 0) 
				mHandler.sendEmptyMessage(32772);
			return;
		}
		default:
			break;
		}

		if (mCallBack != null && action != -1)
			mCallBack.onFragmentMessage(action, 0, 0);
	}

	/**
	 * UP on the category strip, outside search and with channels present, wraps focus to the
	 * channel list's last row. BACK on the date strip returns focus to the channel list. Other
	 * keys get false and are handled normally.
	 */
	@Override
	public boolean onKeyPreIme(View v, int keyCode) {
		if (v == indicator && keyCode == KeyEvent.KEYCODE_DPAD_UP && !searchMode && mContentAdapter!=null && mContentAdapter.getCount()>0) {
			v.clearFocus();
			channel_list.requestFocusFromTouch();
			channel_list.setSelection(mContentAdapter.getCount() - 1);
			return true;
		}
		if (v==epg_indicator && keyCode==KeyEvent.KEYCODE_BACK) {
			channel_list.requestFocusFromTouch();
			return true;
		}
		return false;
	}

}
