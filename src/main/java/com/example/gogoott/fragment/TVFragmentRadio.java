/*
 * The radio section: list type 4, state 10, using the music colour.
 */
package com.example.gogoott.fragment;

import com.example.gogoott.R;

public class TVFragmentRadio extends TVFragmentList {
	public TVFragmentRadio() {
		super(4, 10, R.string.tl_radio, R.color.music_color);
	}
}
