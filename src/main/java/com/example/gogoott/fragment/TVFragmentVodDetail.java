/*
 * Each resume clears the last film's detail and subtitles and requests both for the static
 * parentInfo, which must be set beforehand. The play button stays hidden until the detail reply
 * arrives, then shows and takes focus. A click builds the play data from that reply and the first
 * subtitle. showDetail is shared with the series detail screen.
 */
package com.example.gogoott.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.data.VodPlayData;
import com.example.gogoott.entity.EntityParentList;
import com.example.gogoott.entity.EntitySubtitle;
import com.example.gogoott.imple.CallbackRequest;
import com.example.gogoott.utils.UtilsPath;
import com.example.gogoott.utils.UtilsToast;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A film's detail (request 1004) and subtitles (1005); Play sends it to the full-screen player.
 */
public class TVFragmentVodDetail extends BaseFragment implements CallbackRequest {
	public static EntityParentList parentInfo;
	private JSONObject mDetail;
	private List<EntitySubtitle> mSubtitles = new ArrayList<EntitySubtitle>();
	private View mRoot;

	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_detail;
	}

	@Override
	public void initView(View v) {
		mRoot = v;
		v.findViewById(R.id.detail_play).setOnClickListener(this);
		// INVISIBLE keeps the button's space in the layout while it waits for the detail.
		v.findViewById(R.id.detail_play).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		tvstate.setState(4);
		mDetail = null;
		// A fresh list, not clear(), since after a reply this field holds ControlHttp's own
		// subtitle list.
		mSubtitles = new ArrayList<EntitySubtitle>();
		String server = UtilsPath.getDefaultConnectServerIP();
		ControlHttp http = ControlHttp.getInstance(mActivity);
		http.getRequest(UtilsPath.getVodDetailUrl(mActivity, server, parentInfo.getId()), 1004, null, this);
		http.getRequest(UtilsPath.getVodSubtitlesUrl(mActivity, server, parentInfo.getId()), 1005, null, this);
	}

	public List<EntitySubtitle> getCurSubtiltes() {
		return mSubtitles;
	}

	/** Shows a detail reply in the views of the detail layout. */
	static void showDetail(View root, JSONObject detail) {
		((TextView) root.findViewById(R.id.detail_name)).setText(detail.optString("name"));
		((TextView) root.findViewById(R.id.detail_info)).setText(detail.optString("year") + "  |  "
				+ detail.optString("category") + "  |  " + detail.optString("language"));
		((TextView) root.findViewById(R.id.detail_desc)).setText(detail.optString("desc"));
		// The logo loads only when the reply has one, and the music image shows until it arrives.
		if (!TextUtils.isEmpty(detail.optString("logo")))
			Picasso.with(root.getContext()).load(detail.optString("logo"))
					.placeholder(R.drawable.home_music).into((ImageView) root.findViewById(R.id.detail_logo));
	}

	@Override
	public String requestSuccess(int requestId, String tag) {
		if (requestId == 1004) {
			mDetail = ControlHttp.mDetail;
			// The reply is kept even before the view exists; only the display depends on mRoot.
			if (mRoot != null) {
				showDetail(mRoot, mDetail);
				mRoot.findViewById(R.id.detail_play).setVisibility(View.VISIBLE);
				mRoot.findViewById(R.id.detail_play).requestFocus();
			}
		} else {
			mSubtitles = ControlHttp.mListSubtitle;
		}
		return null;
	}

	@Override
	public String requestFail(int requestId, String failMsg, String tag) {
		// Only a detail failure is shown; with no subtitles the film still plays.
		if (requestId == 1004)
			UtilsToast.makeToast(mActivity, R.string.fail).show();
		return null;
	}

	@Override
	public void onClick(View v) {
		// A click before the detail reply does nothing.
		if (mDetail == null)
			return;
		EntitySubtitle sub = mSubtitles.size() > 0 ? mSubtitles.get(0) : null;
		// Action 3 with type 1; the subtitle link and language are null when the film has none.
		mCallBack.onFragmentMessage(3, 1, new VodPlayData(mDetail.optString("name"), mDetail.optString("link"),
				mDetail.optString("category"), mDetail.optString("year"), mDetail.optString("language"),
				sub == null ? null : sub.getLink(), sub == null ? null : sub.getLanguage()));
	}
}
