/*
 * A TVFragmentList given fixed values, with the VOD title string and colour resources.
 */
package com.example.gogoott.fragment;

import com.example.gogoott.R;

public class TVFragmentVod extends TVFragmentList {
	public TVFragmentVod() {
		super(1, 3, R.string.tl_vod, R.color.vod_color);
	}
}
