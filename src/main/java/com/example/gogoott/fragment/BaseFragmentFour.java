package com.example.gogoott.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.adapter.TVChannelContentAdapter;
import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.entity.EntityChannelList;
import com.example.gogoott.entity.EntityParentList;
import com.example.gogoott.imple.CallbackRequest;
import com.example.gogoott.utils.DLog;
import com.example.gogoott.utils.UtilsPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list sections (live, VOD, series, music, radio): categories of items under the language
 * filter, the search words and the favourites, loaded from the server.
 */
public abstract class BaseFragmentFour extends BaseFragment implements CallbackRequest {
	/** the section: 0 live, 1 VOD, 2 series, 3 music, 4 radio */
	protected int mtype;
	protected List<EntityParentList> mcontentList;
	protected List<String> mCatogoryData;
	protected HashMap<String, List<EntityParentList>> mContentMap;
	protected List<String> mCurrentCatogory;
	protected List<EntityParentList> mCurrentCatogoryContent;
	protected int currentCatogory;
	protected int cur_play_position;
	protected int defaultpos;
	/** "id.categoryTitle" of the item to select when the lists are next built */
	protected String offinfo;
	protected String cur_lang;
	protected boolean searchMode;
	protected String mSearchText;
	private boolean mGoFav;
	protected boolean working;
	protected ImageView favView;
	protected View mLangColor;
	protected View mSearchColor;
	protected View mFavAddColor;
	protected View mFavDelColor;
	protected TextView mLangTextView;
	protected TextView mSearchTextView;
	protected TextView mFavAddTextView;
	protected TextView mFavDelTextView;

	private static final int[] LIST_REQUEST = { 1001, 1002, 1006, 1009, 1010 };
	private static final int[] FAV_TYPE = { UtilsPath.FAV_LIST_TYPE_LIVE, UtilsPath.FAV_LIST_TYPE_VOD,
			UtilsPath.FAV_LIST_TYPE_TVSERIES, UtilsPath.FAV_LIST_TYPE_MUSIC, UtilsPath.FAV_LIST_TYPE_RADIO };

	public abstract void getData();

	public abstract void refresh(boolean by_id, int type, String tag);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentMap = new HashMap<String, List<EntityParentList>>();
		mCurrentCatogory = new ArrayList<String>();
		mCurrentCatogoryContent = new ArrayList<EntityParentList>();
		cur_lang = UtilsPath.getLanguageFilter(mtype);
	}

	@Override
	public void onResume() {
		super.onResume();
		working = true;
		getData();
		if (mcontentList == null || mcontentList.size() == 0)
			LoadData(LIST_REQUEST[mtype], null);
		else
			refresh(false, 0, null);
	}

	@Override
	public void onPause() {
		working = false;
		super.onPause();
	}

	/**
	 * Sends the section's list request, or for 1003 the EPG of tag "id.epgLink".
	 */
	protected void LoadData(int type, String tag) {
		String server = UtilsPath.getDefaultConnectServerIP();
		String url;
		switch (type) {
		case 1003:
			url = UtilsPath.getTvEPGListUrl(mActivity, server, tag.substring(tag.indexOf(".") + 1));
			break;
		case 1002:
			url = UtilsPath.getVodListUrl(mActivity, server);
			break;
		case 1006:
			url = UtilsPath.getTvSeriesListUrl(mActivity, server);
			break;
		case 1009:
			url = UtilsPath.getMusicListUrl(mActivity, server);
			break;
		case 1010:
			url = UtilsPath.getRadioUrl(mActivity, server);
			break;
		default:
			url = UtilsPath.getChannelListUrl(mActivity, server);
			break;
		}
		ControlHttp.getInstance(mActivity).getRequest(url, type, tag, this);
	}

	/**
	 * Marks or unmarks an item as a favourite on the server; the flag flips when it answers.
	 */
	public void onFavClick(EntityParentList item) {
		String server = UtilsPath.getDefaultConnectServerIP();
		String url = item.getFav()
				? UtilsPath.getFavDeleteUrl(mActivity, server, item.getId(), FAV_TYPE[mtype])
				: UtilsPath.getFavAddUrl(mActivity, server, item.getId(), FAV_TYPE[mtype]);
		ControlHttp.getInstance(mActivity).getRequest(url, 11, item.getId(), this);
	}

	@Override
	public String requestSuccess(int requestId, String tag) {
		switch (requestId) {
		case 1003:
			refresh(false, 1003, tag);
			break;
		case 11:
			for (EntityParentList item : mcontentList) {
				if (item.getId().equals(tag)) {
					item.setFav(!item.getFav());
					// the search's copies of it too, so that the next click and the row follow it
					for (EntityParentList shown : mCurrentCatogoryContent)
						if (shown.equals(item))
							shown.setFav(item.getFav());
					if (favView != null && item.equals(favView.getTag()))
						TVChannelContentAdapter.showFav(favView, item.getFav());
				}
			}
			mContentMap.clear();
			refresh(false, 11, tag);
			break;
		default:
			refresh(true, requestId, tag);
			break;
		}
		return null;
	}

	@Override
	public String requestFail(int requestId, String failMsg, String tag) {
		DLog.e("redline", "request " + requestId + " failed " + failMsg);
		// an EPG that cannot be had is shown as none
		if (requestId == 1003)
			refresh(false, 1003, tag);
		return null;
	}

	private boolean matchLang(EntityParentList item) {
		return cur_lang == null || cur_lang.equalsIgnoreCase(getString(R.string.all))
				|| cur_lang.equalsIgnoreCase(item.getLanguage());
	}

	/**
	 * Builds the categories and the current category's items. In search mode there is one
	 * category of the matches, each a copy whose channel id is its 0-based place in the whole
	 * list, kept out of mContentMap so that it never stands for a category of the same name;
	 * otherwise the server's categories that have items under the language filter, and a
	 * last one of the favourites while there are any. offinfo, when set, chooses the category and
	 * defaultpos (-1 when its item is not found).
	 */
	protected void structure() {
		mCurrentCatogory.clear();
		mCurrentCatogoryContent.clear();
		if (mcontentList == null)
			return;
		String favTitle = getString(R.string.favourites);
		List<EntityParentList> favs = new ArrayList<EntityParentList>();
		List<EntityParentList> found = new ArrayList<EntityParentList>();
		for (int i = 0; i < mcontentList.size(); i++) {
			EntityParentList item = mcontentList.get(i);
			if (!matchLang(item))
				continue;
			if (item.getFav())
				favs.add(item);
			if (searchMode && mSearchText != null
					&& item.getName().toLowerCase().contains(mSearchText.toLowerCase())) {
				EntityParentList copy = item instanceof EntityChannelList
						? new EntityChannelList((EntityChannelList) item) : new EntityParentList(item);
				copy.setChannelId(String.valueOf(i));
				found.add(copy);
			}
		}
		Map<String, List<EntityParentList>> lists = mContentMap;
		if (searchMode) {
			mCurrentCatogory.add(mSearchText == null ? "" : mSearchText);
			lists = Collections.singletonMap(mCurrentCatogory.get(0), found);
		} else {
			for (String category : mCatogoryData) {
				if (mContentMap.get(category) == null) {
					List<EntityParentList> list = new ArrayList<EntityParentList>();
					for (EntityParentList item : mcontentList) {
						if (category.equals(item.getCategory()) && matchLang(item))
							list.add(item);
					}
					mContentMap.put(category, list);
				}
				if (mContentMap.get(category).size() > 0)
					mCurrentCatogory.add(category);
			}
			if (favs.size() > 0) {
				mCurrentCatogory.add(favTitle);
				mContentMap.put(favTitle, favs);
				if (mGoFav)
					currentCatogory = mCurrentCatogory.size() - 1;
			}
		}
		mGoFav = false;
		if (offinfo != null) {
			int dot = offinfo.indexOf(".");
			String id = offinfo.substring(0, dot);
			int catogory = mCurrentCatogory.indexOf(offinfo.substring(dot + 1));
			defaultpos = -1;
			if (catogory != -1) {
				List<EntityParentList> list = lists.get(mCurrentCatogory.get(catogory));
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(id)) {
						currentCatogory = catogory;
						defaultpos = i;
					}
				}
			}
			offinfo = null;
		}
		if (currentCatogory >= mCurrentCatogory.size() || currentCatogory < 0)
			currentCatogory = 0;
		if (mCurrentCatogory.size() > 0)
			mCurrentCatogoryContent.addAll(lists.get(mCurrentCatogory.get(currentCatogory)));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 32769:
			cur_lang = UtilsPath.getLanguageFilter(mtype);
			mContentMap.clear();
			refresh(false, 32769, null);
			return true;
		case 32770:
			searchMode = true;
			mSearchText = (String) msg.obj;
			refresh(false, 32770, null);
			return true;
		case 32771:
			searchMode = false;
			mSearchText = null;
			refresh(false, 32771, null);
			return true;
		case 32772:
			mGoFav = true;
			refresh(false, 32772, null);
			return true;
		case 32777:
			mSearchText = (String) msg.obj;
			refresh(false, 32777, null);
			return true;
		}
		return super.handleMessage(msg);
	}
}
