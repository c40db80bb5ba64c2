/*
 * Runs a video view behind the AbsMediaPlayer interface, splitting the work between two handlers.
 * mEventHandler runs on its own background thread. It waits for the previous playback to stop,
 * decides whether to offer a resume prompt, and downloads subtitles. mUIHandler runs on the
 * constructing thread's looper. It sets the source, seeks, and runs the periodic progress tick. A
 * fresh play goes play() → UI_EVENT_PLAY (event thread) → SET_SOURCE or the resume dialog (UI
 * thread) → REAL_PLAY (event thread) → startToPlay(); init() must run before setDisplay() and
 * play().
 */
package com.example.gogoott.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.mediaplayer.srt.SRTDownLoad;
import com.example.gogoott.mediaplayer.srt.SrtParser;
import com.example.gogoott.mediaplayer.view.MyVideoView;
import com.example.gogoott.utils.DLog;
import com.example.gogoott.utils.UtilsPath;
import com.example.gogoott.widget.NiftyDialogBuilder;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the prepared, completion, error and info listener on the video view in
 * setDisplay(), and reports back through the onMessageListener.
 */
public class OriginPlayer extends AbsMediaPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	private final String TAG = "VideoViewPlayingActivity";

	/**
	 * UI_EVENT_PLAY, PLAY_AGAIN, REAL_PLAY and EVENT_SUB_START are handled by mEventHandler;
	 * UI_EVENT_PLAY_INFO and the SET_SOURCE codes are handled by mUIHandler.
	 */
	private static final int UI_EVENT_PLAY = 0;
	private static final int UI_EVENT_PLAY_INFO = 1;
	private static final int PLAY_AGAIN = 2;
	private static final int REAL_PLAY = 3;

	private static final int EVENT_SUB_START = 4;

	/**
	 * SET_SOURCE_WITH_POS keeps mLastPos for the seek, SET_SOURCE_WITH_POS_0 zeroes it first, and
	 * SET_SOURCE is sent after the event thread has already zeroed it.
	 */
	private static final int SET_SOURCE = 10001;
	private static final int SET_SOURCE_WITH_POS = 10002;
	
	private static final int SET_SOURCE_WITH_POS_0 = 10003;
	
	/**
	 * Monitor the event thread waits on for up to 2 s before a new play; stop(), onCompletion()
	 * and onError() notify it.
	 */
	private final Object SYNC_Playing = new Object();

	private MyVideoView mVV;

	private EventHandler mEventHandler;

	private HandlerThread mHandlerThread;

	onMessageListener listener;

	private Context mContext;

	private RelativeLayout mViewHolder;
	private String mVideoSource = null;
	private String mOldVideoSource = null;

	/**
	 * Copied from play()'s needRecordTime; onPrepared() starts the progress tick only when it is
	 * true.
	 */
	private boolean needUpdate;
	
	private Method setAgent;
	/**
	 * Link types 0, 1 and 2 set discardMessage, which suppresses the completion message to the
	 * listener.
	 */
	private int curPlayLinkType;
	private boolean discardMessage = false;

	/**
	 * Becomes true only once a progress tick sees a duration above 10000 ms; play() and stop()
	 * reset it.
	 */
	private boolean canSeek = false;
	/**
	 * Position in milliseconds, passed straight to the view's seekTo() when the source is set;
	 * mCount counts the 250 ms subtitle ticks.
	 */
	private int mLastPos = 0;
	private int mCount = 0;

	private boolean subReady;

	private TextView msub;

	private String mSubPath;
	/**
	 * Last subtitle state returned by SrtParser.showSRT, fed back into the next call; onPrepared()
	 * clears it.
	 */
	private String msubSeq;
	
	/**
	 * Errors since the last play(); only the first three trigger a retry.
	 */
	private int errorTimes = 0;
	

	private enum PLAYER_STATUS {
		PLAYER_IDLE, 
		PLAYER_PREPARING,
		PLAYER_PREPARED,
		PLAYER_REPLAY
		};
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	
	public OriginPlayer(Context context) {
		super(context);
		mContext = context;
	}
	
	public OriginPlayer(Context context, ViewGroup display) {
		super(context);
		mContext = context;
	}
	
	// Looks up VideoView.setVideoURI(Uri, Map) so a User-Agent header can be passed
	private void gethideMethod() {
		
		Class clz;
		try {
			clz = Class.forName("android.widget.VideoView");
			DLog.d("redline", "VideoView"+clz);
			try {
				setAgent = clz.getMethod("setVideoURI", Uri.class, Map.class);
				DLog.d("redline", "setAgent"+clz);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sets PREPARING only after start(), and recomputes discardMessage from the current link type,
	 * clearing it for any type other than 0–2.
	 */
	private void startToPlay() {
		mVV.start();
		if (curPlayLinkType == 1 || curPlayLinkType == 2 || curPlayLinkType == 0)
			discardMessage = true;
		else
			discardMessage = false;	

		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
		DLog.d("redline", "startToPlay discardMessage = "+discardMessage);
	}

	/**
	 * Both buttons route through mUIHandler: OK sets the source and seeks to mLastPos, Cancel
	 * zeroes mLastPos first, so playback starts from the beginning.
	 */
	private void showConfirm () {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);

		dialogBuilder
				.withTitle(mContext.getResources().getString(R.string.tips))
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage( mContext.getResources().getString(R.string.resume_last_play))
				.withMessageColor("#FFFFFFFF")
				.withDuration(500)
				.clearCustomView()
				.withButton1Text("OK")
				.withButton2Text("Cancel")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DLog.d("redline", "showConfirm resume"+mLastPos);
						mUIHandler.sendEmptyMessage(SET_SOURCE_WITH_POS);
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DLog.d("redline", "showConfirm cancel"+mLastPos);
						mUIHandler.sendEmptyMessage(SET_SOURCE_WITH_POS_0);
						dialogBuilder.dismiss();
					}
				})
				.show();

	}
	
	/**
	 * Wakes any event-thread wait for the old playback, and reports completion only when
	 * discardMessage is false.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		DLog.e(TAG, "onCompletion");
		subReady = false;
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		if (!discardMessage) {
			listener.onMessage(AbsMediaPlayer.MESSAGE_TYPE_COMPLETION, 0, 0);
		}
	}

	/**
	 * Converts milliseconds to whole seconds by truncation, e.g. 65999 ms → 65.
	 */
	@Override
	public int getCurrentPosition() {
		return mVV.getCurrentPosition() / 1000;
	}

	@Override
	public int getDuration() {
		return mVV.getDuration() / 1000;
	}

	@Override
	public boolean isPlaying() {
		return mVV.isPlaying();
	}

	/**
	 * Creates the handler thread, the event handler and the video view, all of which every other
	 * method uses, so it must come first.
	 */
	@Override
	public void init() {
		gethideMethod();
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();

		mEventHandler = new EventHandler(mHandlerThread.getLooper());

		mVV = new MyVideoView(mContext);
	}

	/**
	 * Needs init() to have created mVV; the view fills the given layout.
	 */
	@Override
	public void setDisplay(RelativeLayout display) {
		mViewHolder = display;

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		display.addView(mVV, layoutParam);

		mVV.setFocusable(false);

		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
	}
	private void getPlayLink(int state) {
		
		mVideoSource = "http://stream.example:2200/test/mpegts?token=VALIDTOKEN";
	}
	  
	
	private String getPlaySubtitlesLink(String olink) {
		if(olink==null)
			return "http://192.168.1.223:8080/movie/mfyx/1.srt";
		else{
			if(olink.equalsIgnoreCase("http://192.168.1.223:8080/movie/1.srt"))
				return "http://192.168.1.223:8080/movie/mfyx/2.srt";
			else
				return "http://192.168.1.223:8080/movie/mfyx/1.srt";
		}
			
	}

	/**
	 * Cases: a new URL while not idle stops first, then plays fresh. The same URL, not playing and
	 * not idle (e.g. after pause()), just resumes. The same URL while playing does nothing. On the
	 * fresh path, msg.obj is true only for needRecordTime with the same URL, so play(A,true) after
	 * stop() on A can offer the resume dialog. A new URL drops mLastPos. mOldVideoSource is
	 * updated only on that fresh path.
	 */
	@Override
	public void play(String url, boolean needRecordTime, int linkType) {
		mCount = 0;
		needUpdate = needRecordTime;
		mVideoSource = url;
		canSeek = false;
		errorTimes = 0;
		
		mEventHandler.removeMessages(PLAY_AGAIN);
		
		DLog.d("redline", "play isplaying= "+mVV.isPlaying()+" mPlayerStatus = "+mPlayerStatus+"url is equal = "+mVideoSource.equals(mOldVideoSource));
		if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE && !mVideoSource.equals(mOldVideoSource)){
			DLog.d("redline", "play stop before");
			stop();
		}
		
		if(!mVV.isPlaying() || !mVideoSource.equals(mOldVideoSource)) {		
			if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE && mVideoSource.equals(mOldVideoSource)) {
				mVV.resume();
			}else{
				Message msg = new Message();
				msg.what = UI_EVENT_PLAY;
				if(needRecordTime && mVideoSource.equals(mOldVideoSource)){
					msg.obj = needRecordTime;
				}else{
					mLastPos=0;
					msg.obj = false;
				}
				msg.arg1 = linkType;
				mEventHandler.sendMessage(msg);
				mOldVideoSource = mVideoSource;
			}
		}
	}

	@Override
	public void resume() {
		DLog.v(TAG, "-------------------resume");
		if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE)
			mVV.start();
	}

	@Override
	public void pause() {
		DLog.v(TAG, "-------------------onPause");
		if (mVV.isPlaying() && mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			mLastPos = mVV.getCurrentPosition();
			mVV.pause();
		}
	}

	/**
	 * Position is in seconds and is converted to milliseconds; calls are dropped until the
	 * progress tick has marked the video seekable.
	 */
	@Override
	public void seekTo(long position) {
		int sec = (int) position;
		if (canSeek)
			mVV.seekTo(sec * 1000);
		else
			DLog.e("redline", "this video can not seek!");
	}

	/**
	 * All four zeros means fill the parent; otherwise it sets a fixed size at the given margins.
	 * The change applies to the holder layout, not the video view.
	 */
	@Override
	public void setpostion(int left, int top, int width, int height) {
		RelativeLayout.LayoutParams lp;
		if (left == 0 && top == 0 && width == 0 && height == 0) {
			lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mViewHolder.setLayoutParams(lp);
		} else {
			lp = new RelativeLayout.LayoutParams(width, height);
			lp.leftMargin = left;
			lp.topMargin = top;
			mViewHolder.setLayoutParams(lp);
		}
	}

	/**
	 * Removing the queued messages keeps a pending retry, source set or progress tick from
	 * restarting the stopped player.
	 */
	@Override
	public void stop() {
		mCount = 0;
		subReady = false;
		mEventHandler.removeMessages(PLAY_AGAIN);
		mUIHandler.removeMessages(UI_EVENT_PLAY_INFO);
		// An error's retry still queued does not start the stopped player again.
		mEventHandler.removeMessages(UI_EVENT_PLAY);
		mUIHandler.removeMessages(SET_SOURCE);
		
		if(msub !=null){
			listener.onMessage(AbsMediaPlayer.MESSAGE_TYPE_SUBTILTE_UPDATE, 8, 0);
		}

		// The position is saved only when playback is running and seekable, so a later play() can
		// offer to resume there.
		if(mVV.isPlaying() && canSeek){
			canSeek = false;
			mLastPos = mVV.getCurrentPosition();
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mVV.stopPlayback();
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		DLog.d("redline", "mplayer.stop() = " + mVV.isPlaying());
	}

	/**
	 * After quit(), the event thread no longer runs its queued messages, so play() and subtitle
	 * loading have no effect.
	 */
	@Override
	public void release() {
		mUIHandler.removeMessages(UI_EVENT_PLAY_INFO);
		if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			mLastPos = mVV.getCurrentPosition();
			mVV.stopPlayback();
		}
		mHandlerThread.quit();
	}

	@Override
	public void setOnMessageListener(onMessageListener oninfolistener) {
		listener = oninfolistener;
	}
	
	/**
	 * Returns false for null, which clears subtitles. Returns true when a download is queued, or
	 * when the same path is already parsed with entries, in which case it only re-shows the text.
	 * The same path with an empty list downloads again.
	 */
	@Override
	public boolean setExtSubtitleFile(String subFilePath) {
		boolean subFlag = false;
		if(subFilePath == null) {
			SrtParser.clearData();
			subReady = false;
			mSubPath = null;
		} else {
			if(!subFilePath.equals(mSubPath)){
				SrtParser.clearData();
				subReady = false;		
			} else if(SrtParser.srtList != null && SrtParser.srtList.size() >0) {
				subReady = true;
				if(msub.getVisibility() != View.VISIBLE){
					listener.onMessage(AbsMediaPlayer.MESSAGE_TYPE_SUBTILTE_UPDATE, 0, 0);
				}
				return true;
			}
			subFlag = true;
			mSubPath = subFilePath;		
			mEventHandler.sendEmptyMessage(EVENT_SUB_START);		
		}
		return subFlag;
	}

	/**
	 * Retries with arg1 = -1, so the link type is kept, and with a null obj, so no resume prompt
	 * appears and mLastPos is zeroed. errorTimes 1, 2 and 3 retry and the fourth does not.
	 * Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DLog.v(TAG, " onError arg0 = " + what + " arg1 = " + extra);
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		listener.onMessage(AbsMediaPlayer.MESSAGE_TYPE_ERROR, what, extra);
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		errorTimes ++;
		if(errorTimes <=3){
			Message msg = new Message();
			msg.what = UI_EVENT_PLAY;
			msg.arg1 = -1;
			mEventHandler.sendMessage(msg);
		}
		subReady = false;
		return true;
	}

	/**
	 * Reports start, then restarts the progress tick if play() asked for time recording.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		msubSeq = null;
		mCount = 0;
		listener.onMessage(AbsMediaPlayer.MESSAGE_TYPE_START, 0, 0);
		// One tick chain: a tick still running from the last start is replaced.
		mUIHandler.removeMessages(UI_EVENT_PLAY_INFO);
		if (needUpdate)
			mUIHandler.sendEmptyMessage(UI_EVENT_PLAY_INFO);

		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
	}

	/**
	 * Only logs; returning false leaves the info unhandled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		DLog.d("redline", "MediaPlayer what = " + what);
		return false;
	}

	/**
	 * Created without a looper, so it runs on the thread that constructed this player, which is
	 * where the view calls happen.
	 */
	Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

				// Falls through on purpose, so it shares the source-setting code after zeroing the
				// position.
				case SET_SOURCE_WITH_POS_0:
					mLastPos = 0;
				case SET_SOURCE:
				case SET_SOURCE_WITH_POS: {
					// setAgent is non-null when the reflective lookup in init() found the header
					// overload; otherwise the plain path is set without a User-Agent.
					if (setAgent != null) {
						Map<String, String> headers = new HashMap<String, String>();
						headers.put("User-Agent", UtilsPath.USER_AGENT);
						Uri uri = Uri.parse(mVideoSource);
						try {
							setAgent.invoke(mVV, uri, headers);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} else {
						mVV.setVideoPath(mVideoSource);
					}
					// Seeks before start() so resumed playback begins at the saved position; it is
					// zeroed so the next source starts at 0.
					if(mLastPos > 0) {
						mVV.seekTo(mLastPos);
						mLastPos = 0;
					}
					// Hands control back to the event thread, which calls start().
					mEventHandler.sendEmptyMessage(REAL_PLAY);
				}
				break;
				case UI_EVENT_PLAY_INFO: {
					int mCurrent = mVV.getCurrentPosition();
					int duration = mVV.getDuration();
					// Seeking is enabled only for media longer than 10 s; shorter or unknown
					// durations stay unseekable.
					if (duration > 10000 && !canSeek) {
						canSeek = true;
					}
					DLog.d("redline", "MESSAGE_TYPE_PROGRESS_UPDATE = cur" + mCurrent
							+ " duration = " + duration);
					if (subReady && msub != null) {
						// subtitles refresh every 250 ms, progress is reported every fourth tick
						mUIHandler.sendEmptyMessageDelayed(UI_EVENT_PLAY_INFO, 250);
	
						msubSeq = SrtParser.showSRT(mCurrent, msub, msubSeq);

						// With 250 ms ticks, progress goes out on ticks 0, 4, 8, …, i.e. about
						// once a second, matching the no-subtitle branch.
						if (mCount++ % 4 == 0) {
							listener.onMessage(
									AbsMediaPlayer.MESSAGE_TYPE_PROGRESS_UPDATE,
									mCurrent / 1000, duration / 1000);
		
						}
					} else {
						// The tick reschedules itself; stop(), release() and the next onPrepared()
						// remove it.
						mUIHandler.sendEmptyMessageDelayed(UI_EVENT_PLAY_INFO, 1000);
						listener.onMessage(
								AbsMediaPlayer.MESSAGE_TYPE_PROGRESS_UPDATE,
								mCurrent / 1000, duration / 1000);
					}
					
				}
					break;

				default:
					break;
			}
		};
	};

	@Override
	public void setSubTitleDisplay(TextView subt) {
		msub = subt;
	}

	/**
	 * Runs on mHandlerThread, so the 2 s wait and the subtitle download block that thread instead
	 * of the UI.
	 */
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Falls through into UI_EVENT_PLAY after stopping the current playback.
			case PLAY_AGAIN:
                if (mVideoSource == null) {
                	break;
                }
				mPlayerStatus = PLAYER_STATUS.PLAYER_REPLAY;
                mEventHandler.removeMessages(PLAY_AGAIN);
            	mVV.stopPlayback();
				DLog.d("redline", "play again = " + mVideoSource);
				// continues with a regular play request
			case UI_EVENT_PLAY:
					// give the previous playback up to 2 s to report that it stopped
					if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
						synchronized (SYNC_Playing) {
				            try {
				            	SYNC_Playing.wait(2000);
				              }
				            catch (InterruptedException e) {
				            	e.printStackTrace();
				            }
				        }
					}
				// Prompts only when a position was saved and play() requested resuming the same
				// URL.
				if(mLastPos > 0 && msg.obj!=null && (boolean) msg.obj) {

						showConfirm();
				} else {
					mLastPos = 0;
					mUIHandler.sendEmptyMessage(SET_SOURCE);
				}

				// -1 comes from onError()'s retry and keeps the previous link type.
				if (msg.arg1 != -1)
					curPlayLinkType = msg.arg1;

				// Only ever sets the flag here; startToPlay() clears it for other link types.
				if (curPlayLinkType == 1 || curPlayLinkType == 2 || curPlayLinkType == 0)
					discardMessage = true;

				break;
			case REAL_PLAY:
				startToPlay();
				break;
			case EVENT_SUB_START: {
				// A null stream leaves subReady unchanged; a parsed list makes the subtitle view
				// visible if it is hidden.
				InputStream is = SRTDownLoad.httpDownload(mSubPath);
				if (is != null) {
					subReady = SrtParser.parseSrt(is);
					if (subReady && msub.getVisibility() != View.VISIBLE)
						listener.onMessage(AbsMediaPlayer.MESSAGE_TYPE_SUBTILTE_UPDATE, 0, 0);
				}
			}
				break;

			default:
				break;
			}
		}
	}

}
