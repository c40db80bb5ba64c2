/*
 * The music section: list type 3, state 9, its title and colour.
 */
package com.example.gogoott.fragment;

import com.example.gogoott.R;

public class TVFragmentMusic extends TVFragmentList {
	public TVFragmentMusic() {
		super(3, 9, R.string.tl_music, R.color.music_color);
	}
}
