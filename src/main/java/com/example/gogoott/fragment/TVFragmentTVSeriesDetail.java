/*
 * Each resume clears the last series' detail, episodes, subtitles and playing index, then requests
 * all three for the static parentInfo, which must be set beforehand. Episodes are grouped into
 * season tabs in the order their season values first appear, and choosing a tab filters the full
 * episode list into the rows shown. A clicked row maps back to its index in the full list and is
 * kept in mPlaying. Play data takes its name and year from the detail reply once that reply has
 * arrived.
 */
package com.example.gogoott.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.gogoott.R;
import com.example.gogoott.adapter.TVIndicatorAdapter;
import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.data.TvSeriesPlayData;
import com.example.gogoott.entity.EntityParentList;
import com.example.gogoott.entity.EntitySubtitle;
import com.example.gogoott.imple.CallbackRequest;
import com.example.gogoott.utils.UtilsPath;
import com.example.gogoott.utils.UtilsToast;
import com.nornerel.widget.ScrollIndicatorView;
import com.nornerel.widget.bridge.ColorBar;
import com.nornerel.widget.imp.Indicator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A series' detail (1007), its episodes by season (1008) and subtitles (1005); an episode plays
 * full screen, and getNextPlayData steps through the episodes across the seasons.
 */
public class TVFragmentTVSeriesDetail extends BaseFragment implements CallbackRequest,
		Indicator.OnItemSelectedListener {
	public static EntityParentList parentInfo;
	private JSONObject mDetail;
	/**
	 * Every episode of the series in reply order; mPlaying indexes this list, not the shown rows.
	 */
	private List<JSONObject> mEpisodes = new ArrayList<JSONObject>();
	/**
	 * Tab labels and raw season values are kept in step, so index i of one matches index i of the
	 * other.
	 */
	private List<String> mSeasons = new ArrayList<String>();
	private List<String> mSeasonKeys = new ArrayList<String>();
	private List<JSONObject> mSeasonEpisodes = new ArrayList<JSONObject>();
	private List<EntitySubtitle> mSubtitles = new ArrayList<EntitySubtitle>();
	private int mPlaying = -1;
	private View mRoot;
	private ScrollIndicatorView mSeasonIndicator;
	private TVIndicatorAdapter mSeasonAdapter;
	private ListView mEpisodeList;

	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_detail;
	}

	@Override
	public void initView(View v) {
		mRoot = v;
		// Episodes play from their rows, so the single play button is removed from the layout.
		v.findViewById(R.id.detail_play).setVisibility(View.GONE);
		mSeasonIndicator = (ScrollIndicatorView) v.findViewById(R.id.detail_seasons);
		mSeasonIndicator.setVisibility(View.VISIBLE);
		mSeasonIndicator.setScrollBar(new ColorBar(mActivity, R.color.tvs_color, 5));
		mSeasonAdapter = new TVIndicatorAdapter(mActivity, mSeasons, 0);
		mSeasonIndicator.setAdapter(mSeasonAdapter);
		mSeasonIndicator.setOnItemSelectListener(this);
		mEpisodeList = (ListView) v.findViewById(R.id.detail_episodes);
		mEpisodeList.setVisibility(View.VISIBLE);
		mEpisodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// indexOf finds the same object, since the shown rows hold objects taken from
				// mEpisodes.
				mPlaying = mEpisodes.indexOf(mSeasonEpisodes.get(position));
				mCallBack.onFragmentMessage(3, 2, getPlayData(mPlaying));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		tvstate.setState(7);
		mDetail = null;
		mPlaying = -1;
		// These get new lists rather than clear(), because after a reply the fields hold
		// ControlHttp's own lists, which clear() would empty.
		mEpisodes = new ArrayList<JSONObject>();
		mSubtitles = new ArrayList<EntitySubtitle>();
		String server = UtilsPath.getDefaultConnectServerIP();
		String id = parentInfo.getId();
		ControlHttp http = ControlHttp.getInstance(mActivity);
		http.getRequest(UtilsPath.getTvSeriesDetailUrl(mActivity, server, id), 1007, null, this);
		http.getRequest(UtilsPath.getTvSeriesEpisodeUrl(mActivity, server, id), 1008, null, this);
		http.getRequest(UtilsPath.getTvSeriesSubtitlesUrl(mActivity, server, id), 1005, null, this);
	}

	public List<EntitySubtitle> getCurSubtiltes() {
		return mSubtitles;
	}

	/** 0 the episode after the playing one, 1 the one before; null past either end. */
	public TvSeriesPlayData getNextPlayData(int direction) {
		int next = direction == 0 ? mPlaying + 1 : mPlaying - 1;
		// Example: with 10 episodes, index 9 playing and direction 0, next is 10, so null comes
		// back and mPlaying stays 9. Any direction other than 0 steps back.
		if (mPlaying == -1 || next < 0 || next >= mEpisodes.size())
			return null;
		mPlaying = next;
		return getPlayData(next);
	}

	private TvSeriesPlayData getPlayData(int index) {
		JSONObject episode = mEpisodes.get(index);
		// Only the first subtitle is passed on. Before the detail reply arrives, the name comes
		// from parentInfo and the year is null.
		EntitySubtitle sub = mSubtitles.size() > 0 ? mSubtitles.get(0) : null;
		String name = mDetail != null ? mDetail.optString("name") : parentInfo.getName();
		String year = mDetail != null ? mDetail.optString("year") : null;
		return new TvSeriesPlayData(name, episode.optString("link"), parentInfo.getCategory(), year,
				parentInfo.getLanguage(), sub == null ? null : sub.getLink(), sub == null ? null : sub.getLanguage(),
				episode.optString("name"), episode.optString("season"), episode.optString("number"));
	}

	private void showSeason(int season) {
		mSeasonEpisodes = new ArrayList<JSONObject>();
		List<String> names = new ArrayList<String>();
		for (JSONObject episode : mEpisodes) {
			// Rows match the tab's raw season value and read as the number, a dot and the name.
			// Each call replaces the list's adapter with a new one.
			if (episode.optString("season").equals(mSeasonKeys.get(season))) {
				mSeasonEpisodes.add(episode);
				names.add(episode.optString("number") + ". " + episode.optString("name"));
			}
		}
		mEpisodeList.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.tv_language_item, R.id.text_item, names));
	}

	@Override
	public void onItemSelected(View selectItemView, int select, int preSelect) {
		showSeason(select);
	}

	@Override
	public String requestSuccess(int requestId, String tag) {
		switch (requestId) {
		case 1007:
			mDetail = ControlHttp.mDetail;
			if (mRoot != null)
				TVFragmentVodDetail.showDetail(mRoot, mDetail);
			break;
		case 1008:
			mEpisodes = ControlHttp.mListEpisode;
			mSeasons.clear();
			mSeasonKeys.clear();
			// Example: seasons "1", "1", "2" give keys "1" and "2" and two tabs.
			for (JSONObject episode : mEpisodes) {
				String season = episode.optString("season");
				if (!mSeasonKeys.contains(season)) {
					mSeasonKeys.add(season);
					mSeasons.add(getString(R.string.season) + " " + season);
				}
			}
			mSeasonAdapter.setData(mSeasons);
			// With at least one season, the first tab is selected and shown and the list takes
			// focus; with none, the tab bar is only emptied.
			if (mSeasons.size() > 0) {
				mSeasonIndicator.setDefualtSelect(0);
				showSeason(0);
				mEpisodeList.requestFocusFromTouch();
			}
			break;
		default:
			mSubtitles = ControlHttp.mListSubtitle;
			break;
		}
		return null;
	}

	@Override
	public String requestFail(int requestId, String failMsg, String tag) {
		// A failed subtitle request is silent, while detail and episode failures show a toast.
		if (requestId != 1005)
			UtilsToast.makeToast(mActivity, R.string.fail).show();
		return null;
	}

	@Override
	public void onClick(View v) {
	}
}
