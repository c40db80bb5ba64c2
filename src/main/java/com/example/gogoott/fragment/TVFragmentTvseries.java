/*
 * A TVFragmentList given fixed values, with the series title string and colour resources.
 */
package com.example.gogoott.fragment;

import com.example.gogoott.R;

public class TVFragmentTvseries extends TVFragmentList {
	public TVFragmentTvseries() {
		super(2, 6, R.string.tl_tvseries, R.color.tvs_color);
	}
}
