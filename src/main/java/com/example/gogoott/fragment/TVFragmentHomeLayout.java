/*
 * Turns a click on any home section into action 0 with that view's section number; each resume
 * sets state 0 and focuses the first section.
 */
package com.example.gogoott.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.example.gogoott.R;

/**
 * The home screen: the seven sections, each a button whose tag is its section number.
 */
public class TVFragmentHomeLayout extends BaseFragment {

	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_home;
	}

	private View mFirst;

	@Override
	public void initView(View v) {
		ViewGroup sections = (ViewGroup) v.findViewById(R.id.home_sections);
		for (int i = 0; i < sections.getChildCount(); i++)
			sections.getChildAt(i).setOnClickListener(this);
		mFirst = sections.getChildAt(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		tvstate.setState(0);
		mFirst.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String holding a number, or the cast or parseInt throws.
		mCallBack.onFragmentMessage(0, Integer.parseInt((String) v.getTag()), null);
	}
}
