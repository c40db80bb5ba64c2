package com.example.gogoott.mediaplayer.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that fills its holder whatever the video's aspect.
 */
public class MyVideoView extends VideoView {
	public MyVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
