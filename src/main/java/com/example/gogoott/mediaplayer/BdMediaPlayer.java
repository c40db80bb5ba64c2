/*
 * Wraps one android.media.MediaPlayer, which init creates and which must exist before setDisplay
 * or play. play resets the player, opens the URL with UtilsPath.USER_AGENT as its User-Agent
 * header and prepares it asynchronously. When a saved position may be resumed, it asks the user
 * first. Once the player is prepared, a main-thread handler polls every second, or every 250 ms
 * while a parsed subtitle is ready. Each poll sends the progress in seconds and draws the current
 * subtitle line. Subtitle files are fetched and parsed on a background thread that reports back
 * through the same handler.
 */
package com.example.gogoott.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.mediaplayer.srt.SRTDownLoad;
import com.example.gogoott.mediaplayer.srt.SrtParser;
import com.example.gogoott.utils.DLog;
import com.example.gogoott.utils.UtilsPath;
import com.example.gogoott.widget.NiftyDialogBuilder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decode mode 1: plays on android.media.MediaPlayer into a SurfaceView in the display holder,
 * with the same messages as OriginPlayer; buffering is reported as MESSAGE_TYPE_PLAY_UPDATE.
 */
public class BdMediaPlayer extends AbsMediaPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
	private static final String TAG = "BdMediaPlayer";
	private static final int UI_EVENT_PLAY_INFO = 1;
	private static final int SUB_READY = 2;

	private Context mContext;
	private MediaPlayer mPlayer;
	private SurfaceView mSurface;
	private RelativeLayout mViewHolder;
	private TextView msub;
	private onMessageListener listener;
	private boolean mPrepared;
	private String mSubPath;
	private boolean subReady;
	private String msubSeq;
	private String mOldLink;
	/** where the last stream stopped, in milliseconds */
	private int mLastPos;

	public BdMediaPlayer(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Runs on the main looper, so the listener and the subtitle view are touched from the UI
	 * thread even when the download thread posts.
	 */
	private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_PLAY_INFO:
				// The polling chain ends once the player is not prepared; stop, completion and
				// error also drop the pending poll.
				if (!mPrepared)
					break;
				int current = mPlayer.getCurrentPosition();
				if (subReady && msub != null)
					msubSeq = SrtParser.showSRT(current, msub, msubSeq);
				// Milliseconds to seconds: 95500 ms is sent as 95.
				listener.onMessage(MESSAGE_TYPE_PROGRESS_UPDATE, current / 1000, mPlayer.getDuration() / 1000);
				sendEmptyMessageDelayed(UI_EVENT_PLAY_INFO, subReady ? 250 : 1000);
				break;
			case SUB_READY:
				// A download that finishes after another setExtSubtitleFile call carries an old
				// path and is ignored.
				if (msg.obj.equals(mSubPath)) {
					subReady = true;
					listener.onMessage(MESSAGE_TYPE_SUBTILTE_UPDATE, View.VISIBLE, 0);
				}
				break;
			}
		}
	};

	@Override
	public void init() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mSurface = new SurfaceView(mContext);
		mSurface.getHolder().addCallback(this);
	}

	@Override
	public void setDisplay(RelativeLayout display) {
		mViewHolder = display;
		// mSurface exists only after init.
		display.addView(mSurface, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setSubTitleDisplay(TextView subt) {
		msub = subt;
	}

	@Override
	public void setOnMessageListener(onMessageListener oninfolistener) {
		listener = oninfolistener;
	}

	@Override
	public void play(String url, boolean needRecordTime, int linkType) {
		// stop saves the old stream's position and resets the player, which setDataSource needs.
		stop();
		// only the same stream played again with needRecordTime may go on where it stopped
		if (!needRecordTime || !url.equals(mOldLink))
			mLastPos = 0;
		mOldLink = url;
		try {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("User-Agent", UtilsPath.USER_AGENT);
			mPlayer.setDataSource(mContext, Uri.parse(url), headers);
			// With a saved position, preparing waits for the user's answer in the dialog.
			if (mLastPos > 0)
				showConfirm();
			else
				mPlayer.prepareAsync();
		} catch (Exception e) {
			DLog.e(TAG, "play " + url + " " + e);
			// Any exception here is sent as MESSAGE_TYPE_ERROR with arg1 1 and total 0.
			listener.onMessage(MESSAGE_TYPE_ERROR, 1, 0);
		}
	}

	/** OK goes on where the stream stopped once it is prepared, Cancel starts it over. */
	private void showConfirm() {
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(mContext);
		dialog.withTitle(mContext.getString(R.string.tips)).withTitleColor("#FFFFFF")
				.withMessage(mContext.getString(R.string.resume_last_play)).withMessageColor("#FFFFFFFF")
				.withButton1Text("OK").withButton2Text("Cancel").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						mPlayer.prepareAsync();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel clears the position so onPrepared will not seek; OK leaves it
						// set.
						mLastPos = 0;
						dialog.dismiss();
						mPlayer.prepareAsync();
					}
				}).show();
	}

	@Override
	public boolean setExtSubtitleFile(final String subFilePath) {
		// The old subtitle data is dropped, and subtitles stay off until the new file parses.
		SrtParser.clearData();
		subReady = false;
		mSubPath = subFilePath;
		if (subFilePath == null)
			return false;
		new Thread() {
			@Override
			public void run() {
				// A failed download or parse posts nothing, so subReady stays false and no
				// subtitle shows.
				InputStream is = SRTDownLoad.httpDownload(subFilePath);
				if (is != null && SrtParser.parseSrt(is))
					mUIHandler.obtainMessage(SUB_READY, subFilePath).sendToTarget();
			}
		}.start();
		// true means only that the download started, not that it parsed.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mLastPos > 0)
			mPlayer.seekTo(mLastPos);
		// Cleared once used, so the next prepare starts at 0 unless stop saves a new position.
		mLastPos = 0;
		mPlayer.start();
		listener.onMessage(MESSAGE_TYPE_START, 0, 0);
		mUIHandler.sendEmptyMessage(UI_EVENT_PLAY_INFO);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPrepared = false;
		mUIHandler.removeMessages(UI_EVENT_PLAY_INFO);
		listener.onMessage(MESSAGE_TYPE_COMPLETION, 0, 0);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPrepared = false;
		mUIHandler.removeMessages(UI_EVENT_PLAY_INFO);
		listener.onMessage(MESSAGE_TYPE_ERROR, what, extra);
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		listener.onMessage(MESSAGE_TYPE_PLAY_UPDATE, 0, percent);
	}

	@Override
	public void resume() {
		if (mPrepared)
			mPlayer.start();
	}

	@Override
	public void pause() {
		if (mPrepared && mPlayer.isPlaying())
			mPlayer.pause();
	}

	@Override
	public void seekTo(long position) {
		// Seconds to milliseconds: 90 becomes 90000.
		if (mPrepared)
			mPlayer.seekTo((int) position * 1000);
	}

	@Override
	public void stop() {
		mUIHandler.removeMessages(UI_EVENT_PLAY_INFO);
		if (msub != null)
			listener.onMessage(MESSAGE_TYPE_SUBTILTE_UPDATE, View.GONE, 0);
		// The position is saved only while prepared, so stopping after completion or an error
		// leaves 0, and a replay starts from the beginning.
		if (mPrepared)
			mLastPos = mPlayer.getCurrentPosition();
		mPrepared = false;
		mPlayer.reset();
	}

	@Override
	public void release() {
		mUIHandler.removeMessages(UI_EVENT_PLAY_INFO);
		mPrepared = false;
		// A released player cannot be reused, so init must run again before the next play.
		mPlayer.release();
		if (mViewHolder != null)
			mViewHolder.removeView(mSurface);
	}

	@Override
	public void setpostion(int x, int y, int w, int h) {
		RelativeLayout.LayoutParams lp;
		// All four zero fills the parent. Otherwise the holder gets that size and offset, and the
		// surface inside it fills the holder.
		if (x == 0 && y == 0 && w == 0 && h == 0) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			lp = new RelativeLayout.LayoutParams(w, h);
			lp.leftMargin = x;
			lp.topMargin = y;
		}
		mViewHolder.setLayoutParams(lp);
	}

	@Override
	public int getCurrentPosition() {
		// 0 while not prepared, as in getDuration.
		return mPrepared ? mPlayer.getCurrentPosition() / 1000 : 0;
	}

	@Override
	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() / 1000 : 0;
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the surface so that the player does not draw into one that is gone.
		mPlayer.setDisplay(null);
	}
}
