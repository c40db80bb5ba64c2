package com.example.gogoott.mediaplayer;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The player HomeActivity plays everything through; positions and durations in seconds. It
 * reports to its onMessageListener with the MESSAGE_TYPE_* codes.
 */
public abstract class AbsMediaPlayer {
	public static final int MESSAGE_TYPE_START = 0;
	public static final int MESSAGE_TYPE_COMPLETION = 1;
	public static final int MESSAGE_TYPE_ERROR = 2;
	/** arg1 the position, total the duration, in seconds */
	public static final int MESSAGE_TYPE_PROGRESS_UPDATE = 3;
	/** total the buffering percent */
	public static final int MESSAGE_TYPE_PLAY_UPDATE = 4;
	/** arg1 the subtitle view's new visibility */
	public static final int MESSAGE_TYPE_SUBTILTE_UPDATE = 5;

	public interface onMessageListener {
		void onMessage(int type, int arg1, int total);
	}

	public AbsMediaPlayer(Context context) {
	}

	public abstract void init();

	public abstract void setDisplay(RelativeLayout display);

	public abstract void setSubTitleDisplay(TextView subt);

	public abstract void setOnMessageListener(onMessageListener oninfolistener);

	public abstract void play(String url, boolean needRecordTime, int linkType);

	public abstract boolean setExtSubtitleFile(String subFilePath);

	public abstract void resume();

	public abstract void pause();

	public abstract void seekTo(long position);

	public abstract void stop();

	public abstract void release();

	public abstract void setpostion(int x, int y, int w, int h);

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract boolean isPlaying();
}
