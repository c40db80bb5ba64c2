/*
 * Runs a TV-style front end that logs in to a server, swaps section fragments into one content
 * area, and plays live channels, EPG events, VOD, series episodes and audio through a single
 * AbsMediaPlayer. A TVState observable holds an integer screen state. Each change it reports
 * becomes MSG_STATE_CHANGE and is applied by handleState, which sets view visibility and the video
 * window size and stops playback where needed. Fragments, player callbacks, HTTP callbacks and key
 * handlers mostly post Message codes to mHandler, and handleMessage acts on them one at a time.
 * Keys are filtered by state in dispatchKeyEvent first; seek keys then reach onKeyDown,
 * onKeyLongPress and onKeyUp, which share Fseekto, mark and LongPress with the progress-bar
 * messages.
 */
package com.example.gogoott;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.control.TVState;
import com.example.gogoott.data.CombinedPlayData;
import com.example.gogoott.data.EventPlayData;
import com.example.gogoott.data.TvSeriesPlayData;
import com.example.gogoott.data.VodPlayData;
import com.example.gogoott.entity.EntityEvent;
import com.example.gogoott.entity.EntityParentList;
import com.example.gogoott.entity.EntitySubtitle;
import com.example.gogoott.entity.Title;
import com.example.gogoott.fragment.TVFragmentHomeLayout;
import com.example.gogoott.fragment.TVFragmentMusic;
import com.example.gogoott.fragment.TVFragmentRadio;
import com.example.gogoott.fragment.TVFragmentSettings;
import com.example.gogoott.fragment.TVFragmentTVSeriesDetail;
import com.example.gogoott.fragment.TVFragmentTelevision;
import com.example.gogoott.fragment.TVFragmentTvseries;
import com.example.gogoott.fragment.TVFragmentVod;
import com.example.gogoott.fragment.TVFragmentVodDetail;
import com.example.gogoott.imple.CallbackRequest;
import com.example.gogoott.imple.IFCallback;
import com.example.gogoott.mediaplayer.AbsMediaPlayer;
import com.example.gogoott.mediaplayer.BdMediaPlayer;
import com.example.gogoott.mediaplayer.OriginPlayer;
import com.example.gogoott.statusbar.StatusbarParentView;
import com.example.gogoott.utils.DLog;
import com.example.gogoott.utils.Utils;
import com.example.gogoott.utils.UtilsPath;
import com.example.gogoott.utils.UtilsToast;
import com.example.gogoott.widget.IndicatorProgressBar;
import com.example.gogoott.widget.MKeyEditText;
import com.example.gogoott.widget.TVCustomPopuWindow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives HTTP results (requestSuccess, requestFail), fragment actions (onFragmentMessage),
 * player events (onMessage) and the search box's back key (onKeyBack). Most of these only turn the
 * input into a Message on mHandler, so the real work happens in handleMessage, one message at a
 * time.
 */
public class HomeActivity extends BaseActivity implements CallbackRequest,IFCallback,AbsMediaPlayer.onMessageListener,MKeyEditText.keyCallback{
	private TVFragmentHomeLayout homeFragment;
	private TVFragmentVod  vodFragment;
	private TVFragmentTelevision televisionFragment;
	private TVFragmentTvseries TvSeriesFragment;
	private TVFragmentMusic musicFragment;
	private TVFragmentRadio radioFragment;
	private TVFragmentSettings settingsFragment;

	/**
	 * The detail fragments are created on first request in handleMessage and then reused. In
	 * states 5 and 8, selectSubtitle and the popup click handler read their current subtitle
	 * lists.
	 */
	private TVFragmentVodDetail vodDetailFragment;
	private TVFragmentTVSeriesDetail tvSeriesDetail;

	private TextView mainTitle;
	private TextView subTitle;
	private TextView titleDivider;

	private LinearLayout tvinfotitle = null;
	private LinearLayout tvnl = null;
	private LinearLayout tvtime = null;
	private TextView infotimetitle;
	private TextView infoMainTitle;
	private TextView infosubtitle;
	private TextView infofiftitle;
	private TextView infothrtitle;
	private TextView infosixtitle;
	private View infodivderO;
	private View infodivderT;

	private TextView channelNo;

	private TextView noInBar;
	private TextView nameInBar;
	private TextView catogoryInBar;
	private TextView langInBar;
	private TextView timeInBar;
	private TextView dateInBar;
	private TextView desctInBar;
	private TextView descInBar;
	private TextView etimeInBar;
	private View infodivderS;

	private ProgressBar pb;
	private TextView timecur;
	private TextView timetot;

	/**
	 * In state 13 the event bar takes the place of pb: onMessage, MSG_SEEKTO_BAR and
	 * MSG_SEEKTO_SYNCBAR check the state to choose which bar to update.
	 */
	private IndicatorProgressBar epb;//epg progress

	/**
	 * User code placed in the login URL. It is replaced by fragment message 5, by the first login
	 * entry after a successful login, and by UtilsPath.DEFAULT_USER_CODE when a retry follows
	 * failures on both server addresses.
	 */
	private String m_userCode = null;

	private RelativeLayout boot_handle;
	private RelativeLayout play_handle;
	private RelativeLayout home_content_handle;
	private RelativeLayout home_infobar_handle;
	private RelativeLayout play_holder;
	private RelativeLayout home_tv_infobar_handle;

	private LinearLayout tv_second_handle;

	private ProgressBar loadDialog;
	private MKeyEditText mSearch;

	private ImageView time_shift;

    private ImageView tvchannellogo = null;
	private ImageView img_logo;
	private ImageView pause_flag;
	/**
	 * defaultServer is the saved address read when the check request succeeds. loginConnectServer
	 * is the address actually used for login request 7.
	 */
	private String defaultServer = null;
	private String loginConnectServer = null;
	/**
	 * Digits typed with the number keys in state 2. MSG_UPDATE_CHANNEL_NO empties it after it
	 * looks up the channel.
	 */
	private String channelNumber = "";

	
	/**
	 * Remaining retries after MSG_LOGIN_FAIL. It starts at LOGIN_RETRY_TIME (3), so three retries
	 * are made before the fail toast.
	 */
	private int loginTimes;
	
	/**
	 * Intent extra read in onCreate. When it is not -1, the first successful login while on the
	 * home screen opens section 1. It is then reset to -1, so this happens only once.
	 */
	private int startMode = -1;
	
	/**
	 * Set by MSG_TIME_OUT after the home fragment is committed. dispatchKeyEvent swallows every
	 * key until it is set.
	 */
	private boolean initCompleteFlag = false;
	
	/**
	 * Set on MSG_LOGIN_SUCCESS. While it is false, judgeFragmentAvaliable refuses sections 0, 1,
	 * 2, 4 and 5.
	 */
	private boolean loginSucessFlag = false;
	
	/**
	 * True while the popup's animation runs, as reported through AnimState. dispatchKeyEvent
	 * ignores all keys for that time.
	 */
	private boolean SwitchLangAnim = false;
	
	/**
	 * Set from fragment message 6. While it is true, only Back passes dispatchKeyEvent, and that
	 * Back clears it and hides the loading spinner. selectSubtitle, selectLang and
	 * switchSearchMode also do nothing while it is set.
	 */
	private boolean StopKey = false;
	
	
	
	/**
	 * Screen state shared with every fragment through setState. Values 0 to 13 appear in this
	 * class, and handleState defines the layout each one shows.
	 */
	private TVState mState;

	/**
	 * MSG_BASE is 0x1000 (4096), so the activity's own codes run from 4096 to 4111. They stay
	 * apart from the small action codes 0 to 13 that fragments send through onFragmentMessage and
	 * that handleMessage also switches on.
	 */
	private static final int MSG_BASE = 0X1000;

	private static final int MSG_LOGIN_START = MSG_BASE + 0;
	private static final int MSG_LOGIN_SUCCESS = MSG_BASE + 1;
	private static final int MSG_LOGIN_FAIL = MSG_BASE + 2;
	private static final int MSG_TIME_OUT = MSG_BASE + 3;
	private static final int MSG_START_ANIMATION = MSG_BASE + 4;
	private static final int MSG_START_PLAY = MSG_BASE + 5;
	private static final int MSG_HIDE_INFOBAR = MSG_BASE + 6;
	private static final int MSG_SHOW_INFOBAR = MSG_BASE + 7;
	private static final int MSG_STATE_CHANGE = MSG_BASE + 8;
	private static final int MSG_SET_TITLE=MSG_BASE+9;
	private static final int MSG_SEEKTO_BAR=MSG_BASE+10;
	private static final int MSG_SEEKTO_SYNCBAR=MSG_BASE+11;
	private static final int MSG_LIVE_KEY=MSG_BASE+12;
	private static final int MSG_UPDATE_CHANNEL_NO=MSG_BASE+13;
	private static final int MSG_START_PAUSE_RESUME =MSG_BASE+14;
	private static final int MSG_SUB_HIDE_SHOW =MSG_BASE+15;

	/**
	 * Static, so the retry count used after a failed second-address login is shared by every
	 * instance in the process. It only counts down and is not refilled here.
	 */
	private static int LOGIN_RETRY_TIME = 3;
	
	
	/**
	 * Last position shown on the bar or chosen by a seek. onKeyDown compares it with the player's
	 * position to decide where a new seek starts.
	 */
	private int mark = 0;
	/**
	 * Last total the player reported. The bar maximum is reset only when the total changes, not on
	 * every progress update.
	 */
	private int backuptotal = 0;
	
	/**
	 * One field per kind of current item. getPlayLink and getPlaySubTitleLink choose among them by
	 * state, so the field that matches the current state must be filled before MSG_START_PLAY is
	 * handled.
	 */
	private EntityParentList mcur_play_sound_info;

	private EventPlayData mcur_play_event_info;
	private EntityParentList mcur_play_info;
	private VodPlayData mcur_play_vod_info;
	private TvSeriesPlayData mcur_play_info_tvs;
	/**
	 * A single popup shared by the language and subtitle menus. It is built on first use with mbc
	 * as its callback; showPopuWindow's last argument picks the mode (0 language, 1 subtitle).
	 */
	private TVCustomPopuWindow mpop;
	
	 private StatusbarParentView statusbarView;
	 private TextView playSubTitle;
	 
	 /**
	  * Language code of the device locale, read in onCreate. setEventInfo prefers EPG text keyed
	  * by this code.
	  */
	 private String lang;

	/**
	 * Built by getMediaplayer from the decode mode, rebuilt by message 11 and released in
	 * onDestroy.
	 */
	private AbsMediaPlayer mplayer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mState and mplayer are set up before super.onCreate, and initView uses both (setState,
		// setDisplay), so they must exist before the layout is set up.
		mState = new TVState();// add controller
		mState.addObserver(mstateObserver);
		
		 AM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		 loginTimes = LOGIN_RETRY_TIME;//set retry times
		 getWindow().setFormat(PixelFormat.TRANSLUCENT);//set window trans ,to draw bg-picture
		final String androidId = android.provider.Settings.Secure.getString(
   			 getContentResolver(),
   			 android.provider.Settings.Secure.ANDROID_ID);  
   		DLog.d("redline","ANDROID_ID = "+androidId);
		getMediaplayer();
		 // fillAfter keeps the faded-out end state. For a null channel, SwitchChannelInFullScreen
		 // plays this fade on channelNo and the number stays invisible until MSG_SHOW_INFOBAR or
		 // MSG_LIVE_KEY clears the animation.
		 animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out); 
		 animationFadeOut.setFillAfter(true);
		 Locale locale = getResources().getConfiguration().locale;
		 lang = locale.getLanguage();
		 super.onCreate(savedInstanceState);
		 // Login starts at once. The server check and login results come back through
		 // requestSuccess and requestFail, and a successful login ends in MSG_LOGIN_SUCCESS.
		 mHandler.sendEmptyMessage(MSG_LOGIN_START);
		 startMode = getIntent().getIntExtra("extra", -1);
		 m_userCode = UtilsPath.initUserCode();
			DLog.d("redline","startMode = "+startMode);
	}
	
	
	@Override
	protected void onResume() {
	    UtilsToast.setContext(this); 
		super.onResume();
	}

	@Override
	protected void onPause() {
	finish();
	super.onPause();
		System.exit(0);
	}

	
	@Override
	protected int getShowLayoutId() {
		return R.layout.tv_main;
	}
	
	/**
	 * Looks up the views, wires the search box and the EPG progress indicator, and then shows the
	 * home screen at once. The boot logo is hidden and MSG_TIME_OUT is sent without delay, so keys
	 * become active as soon as that message is handled.
	 */
	@Override
	protected void initView() {
		home_content_handle = (RelativeLayout) findViewById(R.id.tv_home_handle);
		home_infobar_handle = (RelativeLayout) findViewById(R.id.include_infobar);
		home_tv_infobar_handle = (RelativeLayout) findViewById(R.id.tv_infobar_handle);
		tv_second_handle = (LinearLayout) findViewById(R.id.tv_second_handle);
		
		img_logo = (ImageView) findViewById(R.id.boot_image);
		boot_handle = (RelativeLayout) findViewById(R.id.boot_handle);
		mainTitle = (TextView) findViewById(R.id.tv_mainTitle);
		subTitle = (TextView) findViewById(R.id.tv_subTitle);
		titleDivider = (TextView) findViewById(R.id.tv_home_divider);
	
		infotimetitle = (TextView) findViewById(R.id.tv_info_four_title);
		infoMainTitle = (TextView) findViewById(R.id.tv_info_main_title);
		infosubtitle = (TextView) findViewById(R.id.tv_info_sub_title);
		infofiftitle = (TextView) findViewById(R.id.tv_info_fif_title);
		infothrtitle= (TextView) findViewById(R.id.tv_info_thr_title);
		infodivderO = findViewById(R.id.tv_info_divider_o);
		infodivderT = findViewById(R.id.tv_info_divider_t);
		infosixtitle= (TextView) findViewById(R.id.tv_info_six_title);
		timecur = (TextView) findViewById(R.id.tv_time_cur);
		timetot = (TextView) findViewById(R.id.tv_time_tot);
		tvchannellogo = (ImageView) findViewById(R.id.tv_channel_logo);
		time_shift = (ImageView)findViewById(R.id.time_shift);
		pause_flag =  (ImageView)findViewById(R.id.pause_view);
		tvinfotitle = (LinearLayout) findViewById(R.id.tvinfotitle);
		tvnl = (LinearLayout) findViewById(R.id.tv_n_l);
		tvtime = (LinearLayout) findViewById(R.id.tv_time_handle);
		channelNo = (TextView) findViewById(R.id.channel_no);
		noInBar = (TextView) findViewById(R.id.tv_channel_no_inbar);
		langInBar = (TextView) findViewById(R.id.tv_info_lang);
		catogoryInBar = (TextView) findViewById(R.id.tv_info_catogory);
		timeInBar = (TextView) findViewById(R.id.tv_info_time);
		dateInBar = (TextView) findViewById(R.id.tv_info_date);
		desctInBar = (TextView) findViewById(R.id.tv_event_title);
		descInBar = (TextView) findViewById(R.id.tv_event_desc);
		etimeInBar = (TextView) findViewById(R.id.tv_event_time);
		infodivderS = findViewById(R.id.tv_info_divider);

		//handle search box
		mSearch = (MKeyEditText) findViewById(R.id.tv_search);
		mSearch.setBackKeyListener(this);
		mSearch.addTextChangedListener(new MyTextWatcher());
		mSearch.setOnEditorActionListener(new MyEditorActionListener());
		
		pb = (ProgressBar) findViewById(R.id.pb_progressbar);
		pb.setProgress(0);
		epb = (IndicatorProgressBar)findViewById(R.id.event_progressbar);
		epb.setProgress(0);
		// The indicator drawn over the event bar is 60 x 38 dp, converted to pixels for its
		// bounds. eventPbFormatter supplies the clock text it shows.
		Drawable indicator = getResources().getDrawable(R.drawable.progress_indicator);
		int pbw = Utils.dipToPx(this,60);
		int pbh = Utils.dipToPx(this,38);
		Rect bounds = new Rect(0, 0, pbw, pbh);
		indicator.setBounds(bounds);
		epb.setProgressIndicator(indicator);
		epb.setTextFormatter(new eventPbFormatter());
		loadDialog = (ProgressBar) findViewById(R.id.loading);
		statusbarView = (StatusbarParentView)findViewById(R.id.statusbar);
		statusbarView.onStatusBarResume();
		
		play_handle = (RelativeLayout) findViewById(R.id.play_handle);
		play_holder = (RelativeLayout) findViewById(R.id.play_holder);
		playSubTitle = (TextView) findViewById(R.id.srt);
		nameInBar= (TextView)findViewById(R.id.tv_channle_name);
		
		// State 0 is the home screen. Its MSG_STATE_CHANGE runs handleState(0), which stops the
		// player and resets the layout.
		mState.setState(0);
		statusbarView.setVisibility(View.INVISIBLE);
		img_logo.setVisibility(View.GONE);
		mHandler.sendEmptyMessage(MSG_TIME_OUT);
		SetSubtitleViewPara();
		// The player draws video into play_holder and subtitles into playSubTitle.
		// SetSubtitleViewPara has already applied the saved colour, position and size to that
		// view.
		mplayer.setDisplay(play_holder);
		mplayer.setSubTitleDisplay(playSubTitle);

	   }
	
	/**
	 * Puts the home fragment in the content area without a back stack entry, so it stays at the
	 * bottom of Back navigation. It also sets mFragmentManagerSupport, which changeFragment and
	 * the tag lookups in handleMessage need, so it must run before any section opens.
	 */
	private void enterHome()
	{
		homeFragment = new TVFragmentHomeLayout();
		homeFragment.setCallback(this);
		homeFragment.setState(mState);//pass
		mFragmentManagerSupport = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManagerSupport.beginTransaction();
		mFragmentTransaction.replace(R.id.tv_main_content_ll,
				homeFragment);
		mFragmentTransaction.commit();
	}
	
	
	//////////////DiversityMediaPlayer////////////////////
	private static final int MEDIAPLAYER_TYPE_ORIGIN = 0;
	private static final int MEDIAPLAYER_TYPE_BD = 1;
	
	/**
	 * Keeps the current player when it already matches UtilsPath.getDecodeMode(); otherwise it
	 * releases it and builds the other kind. Mode 1 gives BdMediaPlayer and any other value gives
	 * OriginPlayer. A new player gets the listener and init() once, and the caller must then bind
	 * its display views again, as message 11 does.
	 */
	protected void getMediaplayer()
	{
		int type = UtilsPath.getDecodeMode();
		DLog.d("redline", "decode type = "+type);
		if(type == MEDIAPLAYER_TYPE_BD)
		{
			if(mplayer != null && !(mplayer instanceof BdMediaPlayer))
			{
				mplayer.release();
				mplayer = null;
			}
			if(mplayer == null)
			{
				mplayer = new BdMediaPlayer(this);
				mplayer.setOnMessageListener(this);
				mplayer.init();
			}
			
		}
		else
		{
			if(mplayer != null && !(mplayer instanceof OriginPlayer))
			{
				mplayer.release();
				mplayer = null;
			}
			if(mplayer == null)
			{
				mplayer = new OriginPlayer(this);
				mplayer.setOnMessageListener(this);
				mplayer.init();
			}

		}
	}
	

	/**
	 * Full screen passes four zeros to setpostion. The small window used in state 1 passes 630,
	 * 95, 615 and 390 dp, each converted to pixels.
	 */
	private void SwitchVideoWindow(boolean isfull)
	{
		if(isfull)//full
		{
			mplayer.setpostion(0, 0,0, 0);
		}
		else//small
		{
			mplayer.setpostion(Utils.dipToPx(this,630), Utils.dipToPx(this,95),
					Utils.dipToPx(this,615), Utils.dipToPx(this,390));
		}
	}
	
	/**
	 * Posts message 3 with the item in obj and its kind in arg1; handleMessage knows 0 live, 1
	 * VOD, 2 series and 10 event. When realtime is false, arg2 is -1 and handleMessage updates the
	 * bar without starting playback. A held Up/Down key uses this so that only the channel reached
	 * at key release is played, from onKeyUp. A null item fades the number out and shows a toast.
	 */
	private void SwitchChannelInFullScreen(Object channel,int type,boolean realtime){
		
		if(channel != null)
		{
			Message msg = new Message();
			if(!realtime)
			{
				msg.arg2 = -1;
			}
			msg.what = 3;
			msg.arg1 = type;
			msg.obj = channel;
			mHandler.sendMessage(msg);							
		}
		else
		{
			channelNo.startAnimation(animationFadeOut); 
			UtilsToast.makeToast(getBaseContext(), R.string.null_channel).show();	
		}
	}
	
	/**
	 * SearchMode is set before the text is cleared, so the afterTextChanged from setText("")
	 * reaches the fragment as a live search (32770) with empty text. The keyboard is opened with
	 * SHOW_FORCED after the box takes focus.
	 */
	private void enterSearchMode()
	{
		SearchMode = true;
		mSearch.setText("");
		Animation loadAnimation  = AnimationUtils.loadAnimation(this, R.anim.anim_search_in);
		this.mSearch.setVisibility(View.VISIBLE);
		this.mSearch.startAnimation(loadAnimation);
		 this.mSearch.requestFocusFromTouch();
         InputMethodManager imm = (InputMethodManager)mSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.showSoftInput(mSearch,InputMethodManager.SHOW_FORCED);
	}
	

	/**
	 * SearchMode is cleared before setText(""), so the resulting afterTextChanged sends 32771
	 * instead of a search for empty text. The box is set GONE only when the slide-out animation
	 * ends, and until then it is still VISIBLE, which switchSearchMode checks.
	 */
	private void exitSearchMode()
	{
		Animation outAnimation  = AnimationUtils.loadAnimation(this, R.anim.anim_search_out);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {
				HomeActivity.this.mSearch.setVisibility(View.GONE);
			}
		});

		SearchMode = false;
		mSearch.setText("");
		DLog.d("redline", "switchSearchMode 333");
		InputMethodManager imm = (InputMethodManager)mSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
   		imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
       
   	 	this.mSearch.startAnimation(outAnimation);
		
	}
	
	/**
	 * States 0, 2, 4 and 7 can only close an open search box. States 1, 3, 6, 9, 10 and 12 toggle
	 * it. Any other state does nothing, and so does every state while StopKey is set.
	 */
	private void switchSearchMode()
	{
		if(!StopKey)
		{
		switch (mState.getState()) {
		case 0:
		case 2:
		case 4:
		case 7:
			if(mSearch.getVisibility() == View.VISIBLE)
			{
				exitSearchMode();
			}
			break;
		case 1:
		case 3:
		case 6:
		case 9:
		case 10:
		case 12:
			if(mSearch.getVisibility() == View.GONE)
			{
				enterSearchMode();
			}else
			{
				exitSearchMode();
			}
			break;
		default:
			break;
		}
		}
	}

	@Override
	public void onMessage(int type, int arg1, int total) {
		if(type==AbsMediaPlayer.MESSAGE_TYPE_SUBTILTE_UPDATE){
			Message msg = new Message();
			msg.what = MSG_SUB_HIDE_SHOW;
			msg.arg1=arg1;
			mHandler.sendMessage(msg);		
		}
		else if(type==AbsMediaPlayer.MESSAGE_TYPE_PROGRESS_UPDATE){
			if(backuptotal != total)
			{
				if(mState.getState() == 13)
				{
					epb.setMax(total);
				}
				else
				{
					pb.setMax(total);
				}
				backuptotal = total;
			}
			playing=true;
			DLog.d("redline", " MESSAGE_TYPE_PROGRESS_UPDATE ");
			mHandler.sendEmptyMessage(MSG_SEEKTO_BAR);
		}
		else if(type == AbsMediaPlayer.MESSAGE_TYPE_PLAY_UPDATE )
		{
			// buffering stays true while the last reported total is below 100; MSG_SEEKTO_BAR does
			// not move the bar while it is true.
			if(total<100){
				buffering=true;
			}else{
				buffering=false;
			}
		}
		else if(type==AbsMediaPlayer.MESSAGE_TYPE_COMPLETION||AbsMediaPlayer.MESSAGE_TYPE_ERROR==type){
			playing=false;
			Fseekto = 0;
			mark = 0;
			isPause = false;
			if(AbsMediaPlayer.MESSAGE_TYPE_ERROR==type){
					// On error, the toast text ends with the total argument the player sent.
					UtilsToast.makeToast(this, getString(R.string.play_error)+total).show();
			}
			DLog.d("redline", "onMessage mState.getState() = "+mState.getState());
			switch (mState.getState()) {
			case 5:
				mState.setState(4);
				break;
			case 8:
				mState.setState(7);
				break;
			case 9:
				musicFragment.PlayNextAsyn();
				break;
			case 13:
				mState.setState(12);
				televisionFragment.returnBack();
				break;
			}
		}
		else if(type==AbsMediaPlayer.MESSAGE_TYPE_START&&(1==mState.getState()||2==mState.getState())){
			// When the player reports a start in state 1 or 2, the television fragment is asked to
			// load EPG data.
			televisionFragment.startGetEpg();
		}
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(!initCompleteFlag||SwitchLangAnim)return true;
		if(StopKey&&KeyEvent.KEYCODE_BACK!=event.getKeyCode())return true;
		if(StopKey&&KeyEvent.KEYCODE_BACK==event.getKeyCode()){
			StopKey=false;
			hideLoading();
		}
		int action = event.getAction();
		int keycode = event.getKeyCode();
		View rootview = getWindow().getDecorView();
		DLog.d("redline", " rootview.findFocus() = "+rootview.findFocus());
		
		
		if (action == KeyEvent.ACTION_DOWN) {
			boolean flag = false;

			// Back closes an open search box before any state handling.
			if(SearchMode&&mSearch.getVisibility() == View.VISIBLE&&KeyEvent.KEYCODE_BACK==keycode)
			{
				switchSearchMode();
				return true;
			}
		
			switch (mState.getState()) {
			// State 1 is the small video window. Back, once a channel is set, plays that channel
			// full screen again and moves the list to its category. Menu or F4 sends 32778 to the
			// television fragment.
			case 1:
				{
					switch(keycode)
					{
					case KeyEvent.KEYCODE_BACK:
						if(mcur_play_info != null)
						{
							flag = true;
							SwitchChannelInFullScreen(mcur_play_info, 0, true);
							televisionFragment.goCurrentPlayCatogory();
						}
						break;
					case KeyEvent.KEYCODE_MENU://menu
					case KeyEvent.KEYCODE_F4:
						flag = true;
						televisionFragment.mHandler.sendEmptyMessage(32778);
						break;
					}
					break;
				}
			// State 2 is full-screen live TV. Digit keys do not set flag, so after queueing
			// MSG_LIVE_KEY they still go on to super; the same holds for Left/Right volume.
			case 2:
				{
					switch (keycode) {
					case KeyEvent.KEYCODE_0:
					case KeyEvent.KEYCODE_1:
					case KeyEvent.KEYCODE_2:
					case KeyEvent.KEYCODE_3:
					case KeyEvent.KEYCODE_4:
					case KeyEvent.KEYCODE_5:
					case KeyEvent.KEYCODE_6:
					case KeyEvent.KEYCODE_7:
					case KeyEvent.KEYCODE_8:
					case KeyEvent.KEYCODE_9:
					{
						Message msg = new Message();
						msg.what = MSG_LIVE_KEY;
						// KEYCODE_0 to KEYCODE_9 are consecutive, so the offset from KEYCODE_0 is
						// the digit.
						msg.obj = String.valueOf(event.getKeyCode()-KeyEvent.KEYCODE_0);
						mHandler.sendMessage(msg);
						break;
					}
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_PAGE_UP:
					{
						// A repeat count above 0 means the key is held. Channels then change
						// without playing (realtime false), and onKeyUp starts the last one.
						if(event.getRepeatCount()>0){
							LongPress=true;
						}else{
							LongPress=false;
						}
						EntityParentList mchannel=televisionFragment.getNextPlayData(TVFragmentTelevision.DIRECTION_DOWN);
						SwitchChannelInFullScreen(mchannel, 0,!LongPress);
						// startTracking marks the key for the framework's long-press tracking.
						event.startTracking();
						flag=true;
						break;
					}
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_PAGE_DOWN:
					{
						event.startTracking();
						if(event.getRepeatCount()>0){
							LongPress=true;
						}else{
							LongPress=false;
						}
						EntityParentList mchannel=televisionFragment.getNextPlayData(TVFragmentTelevision.DIRECTION_UP);
						SwitchChannelInFullScreen(mchannel, 0,!LongPress);
						flag=true;
						break;
					}
					case KeyEvent.KEYCODE_DPAD_LEFT://volume
						AM.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);  
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						AM.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND); 
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						// Center/Enter cancels the pending bar hide, returns to state 1 and tells
						// the television fragment to go back.
						mHandler.removeMessages(MSG_HIDE_INFOBAR);
						mState.setState(1);
						televisionFragment.returnBack();
						flag = true;
						break;
					case KeyEvent.KEYCODE_MENU://menu
						mHandler.removeMessages(MSG_HIDE_INFOBAR);
						mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
						// Menu shows the info bar for 8 seconds. Removing the pending hide first
						// keeps an older timer from closing it early.
						mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 8000);
						flag = true;
						break;
					}
					break;
				}
			// State 8 is the full-screen series episode. Up plays getNextPlayData(0) and Down
			// plays getNextPlayData(1), each started at once.
			case 8:
				switch(event.getKeyCode())
				{
				case KeyEvent.KEYCODE_DPAD_UP:
					{
						TvSeriesPlayData mchannelTV = tvSeriesDetail.getNextPlayData(0);
						SwitchChannelInFullScreen(mchannelTV, 2, true);
						flag = true;
					}
					break;
					
				case KeyEvent.KEYCODE_DPAD_DOWN:
					{
						TvSeriesPlayData mchannelTV = tvSeriesDetail.getNextPlayData(1);
						SwitchChannelInFullScreen(mchannelTV, 2, true);
						flag = true;
					}
					break;
					
				}
				// full screen series and vod share the back handling below
			case 5:
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					// Back stops playback and clears the current item. The next state, 4 or 7, is
					// chosen by reading mState again, because state 8 falls through into this
					// case.
					mplayer.stop();
					flag = true;
					if(mState.getState() == 5)
					{
						mcur_play_vod_info = null;
						mState.setState(4);
					}
					else
					{
						mcur_play_info_tvs = null;
						mState.setState(7);
					}
				}
				break;
			// State 12: Menu or F4 sends 32778 to the television fragment. If a channel is set and
			// the fragment's channel list does not have focus, that channel is started again.
			case 12:
				{
					switch(keycode)
					{
					case KeyEvent.KEYCODE_MENU://menu
					case KeyEvent.KEYCODE_F4:
						flag = true;
						televisionFragment.mHandler.sendEmptyMessage(32778);
						if(mcur_play_info != null && !televisionFragment.getChannelFocused())
						{
							Message msg = new Message();
							msg.obj = false;
							msg.what = MSG_START_PLAY;
							mHandler.sendMessage(msg);
						}
					break;
					 
		            }
					break;
				}
			// State 13 plays an EPG event. Back or Menu returns to state 12 and tells the
			// television fragment to go back.
			case 13:
				{
					if(KeyEvent.KEYCODE_BACK == keycode||KeyEvent.KEYCODE_MENU == keycode)
					{
						mState.setState(12);
						televisionFragment.returnBack();
						flag = true;
					}
					if(KeyEvent.KEYCODE_DPAD_CENTER==keycode || keycode == KeyEvent.KEYCODE_ENTER)
					{
						// Show the bar now and hide it 10 s later.
						mHandler.removeMessages(MSG_HIDE_INFOBAR);
						mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
						mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 10000);
						flag = true;
					}
					break;
				}
			}

			if(flag)
			{
				return true;
			}

			
			// For keys not consumed above, Menu or green first tries the subtitle popup. It opens
			// only in states 5 and 8 when subtitles exist; otherwise the language popup opens.
			if(keycode == KeyEvent.KEYCODE_MENU || keycode == KeyEvent.KEYCODE_PROG_GREEN)
			{

				if(!selectSubtitle())selectLang();	
			
			}
			else if(keycode == KeyEvent.KEYCODE_PROG_BLUE || keycode == KeyEvent.KEYCODE_F12)
			{

					// Blue or F12 sends 32772 to the handler of the fragment for the current
					// section.
					switch (mState.getState()) {
					case 1:
					case 12:
						televisionFragment.mHandler.sendEmptyMessage(32772);
						break;
					case 3:
						vodFragment.mHandler.sendEmptyMessage(32772);
						break;
					case 6:
						TvSeriesFragment.mHandler.sendEmptyMessage(32772);
						break;
					case 9:
						musicFragment.mHandler.sendEmptyMessage(32772);
						break;
					case 10:
						radioFragment.mHandler.sendEmptyMessage(32772);
						break;
					default:
						DLog.e("redline", "no this state");
						break;

					}
				
			}
			else if(keycode == KeyEvent.KEYCODE_PROG_YELLOW || keycode == KeyEvent.KEYCODE_F11)
			{
				// Yellow or F11 opens or closes the search box, with the state rules in
				// switchSearchMode.
				switchSearchMode();
			}
			else if(keycode == KeyEvent.KEYCODE_MEDIA_NEXT || keycode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keycode == KeyEvent.KEYCODE_PAGE_UP)
			{
				// In states 1 and 12 these keys send 32775 (and the previous-keys below send
				// 32776) to the television fragment. In state 2 they are swallowed. In other
				// states they go on to super and so to onKeyDown for seeking.
				if(mState.getState() == 1 || mState.getState() == 12)
				{
					DLog.d("redline", "keycode = "+keycode);
					televisionFragment.mHandler.sendEmptyMessage(32775);
					return true;
				}
				if(mState.getState() == 2)
				{
					return true;
				}
			}
			else if(keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keycode == KeyEvent.KEYCODE_MEDIA_REWIND || keycode == KeyEvent.KEYCODE_PAGE_DOWN)
			{
				if(mState.getState() == 1 || mState.getState() == 12)
				{
					DLog.d("redline", "keycode = "+keycode);
					televisionFragment.mHandler.sendEmptyMessage(32776);
					return true;
				}
				if(mState.getState() == 2)
				{
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	//////////////////DOWN////////////////
	
	@Override 
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Called for keys tracked in onKeyDown. Right/Next/Fast-forward seek forward and
		// Left/Previous/Rewind seek backward. LongPress stops the position bar from following the
		// player, and seekRunnable then moves Fseekto by 1 every 17 ms, about 59 per second, until
		// onKeyUp removes it.
		boolean flag=false;
		 if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT||keyCode ==KeyEvent.KEYCODE_MEDIA_NEXT||keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
		 {
			 LongPress=true;
			 direction=true;
			 seekHandler.postDelayed(seekRunnable,0);
			flag=true;
		 }
		 else if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT||keyCode ==KeyEvent.KEYCODE_MEDIA_PREVIOUS||keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)
		 {
			 LongPress=true;
			 direction=false;
			 seekHandler.postDelayed(seekRunnable,0);
			 flag = true;
		 }
		if(flag)
			return true;
	
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only while playing in full-screen states 5, 8 or 13. The first press (repeat 0) fixes
		// where the seek starts and shows the info bar, and returning true also keeps the repeats
		// from super. If mark differs from the player's position, an earlier seek target is still
		// pending and the seek continues from mark; otherwise it starts from the current position.
		if(playing){
			if((keyCode == KeyEvent.KEYCODE_DPAD_LEFT||keyCode ==KeyEvent.KEYCODE_MEDIA_NEXT||keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)&&(mState.getState() == 8
					|| mState.getState() == 5
					||mState.getState() == 13)) {
				event.startTracking();
				if(event.getRepeatCount() == 0){
					if(mark!=mplayer.getCurrentPosition()){
						Fseekto = mark;
					}else{
						Fseekto = mplayer.getCurrentPosition();
					}
					LongPress=false;
					direction=false;
					mHandler.removeMessages(MSG_HIDE_INFOBAR);
					mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
				}
				return true;
			}else if((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT||keyCode ==KeyEvent.KEYCODE_MEDIA_PREVIOUS||keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)&&(mState.getState() == 8
					|| mState.getState() == 5
					||mState.getState() == 13)){
			event.startTracking();
			if (event.getRepeatCount() == 0) {
				DLog.d("redline","onKeyDown forward invoke!");
				if(mark!=mplayer.getCurrentPosition()){
					Fseekto = mark;
				}else{
					Fseekto = mplayer.getCurrentPosition();
				}

				LongPress=false;
				direction=true;
				mHandler.removeMessages(MSG_HIDE_INFOBAR);
				mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
			}
			return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	////////////////UP////////////////
	
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// In state 2, releasing a held channel key starts the channel reached while holding, since
		// the held presses did not play it.
		if(mState.getState()==2){
			if(keyCode==KeyEvent.KEYCODE_DPAD_UP||keyCode==KeyEvent.KEYCODE_DPAD_DOWN
					||keyCode==KeyEvent.KEYCODE_PAGE_UP||keyCode==KeyEvent.KEYCODE_PAGE_DOWN){
				if(LongPress){
				LongPress=false;
				Message msg=new Message();
				msg.obj=false;
				msg.what=MSG_START_PLAY;
				mHandler.sendMessage(msg);
				}
			}
		}
			// While playing in 5, 8 or 13, a short press moves Fseekto by 30 (for example 100
			// becomes 70 backward or 130 forward, never below 0). A long press keeps the value
			// seekRunnable reached. Either way the player seeks to Fseekto and the runnable stops.
			if(playing){
				switch(keyCode){
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					case KeyEvent.KEYCODE_MEDIA_REWIND:
						if((mState.getState() == 8
								|| mState.getState() == 5
								||mState.getState() == 13)){
								if(!LongPress){
									SeekToVideo(30,false);
								}
								LongPress = false;
								mplayer.seekTo(Fseekto);
								seekHandler.removeCallbacks(seekRunnable);
						}
						// Restarts the 10 s info bar hide timer.
						mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 10000);
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_MEDIA_NEXT:
					case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					DLog.d("redline","onKeyUp back invoke!");
					if((mState.getState() == 8
							|| mState.getState() == 5
							||mState.getState() == 13)){
					if(!LongPress){
						SeekToVideo(30,true);																						

					}
					LongPress = false;
					mplayer.seekTo(Fseekto);
					seekHandler.removeCallbacks(seekRunnable);
					}	
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 10000);
					break;
					// Center/Enter in states 5 and 8 shows the info bar and hides it 10 seconds
					// later.
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
	                   	if((mState.getState() == 8
	                   			|| mState.getState() == 5)){
		                    mHandler.removeMessages(MSG_HIDE_INFOBAR);
		                    mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
		                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 10000);
		               	}
						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						// Play/pause toggles through MSG_START_PAUSE_RESUME in the full-screen
						// playback states.
						if(mState.getState()==8||mState.getState()==5||mState.getState()==13){
							mHandler.sendEmptyMessage(MSG_START_PAUSE_RESUME);
						}
						break;

		}
				
		}
		return super.onKeyUp(keyCode, event);

	}
	
	
		
	private boolean playing=false;  //used to handle progressbar ,avoid if don't play ,but progressbar can be move 
	/**
	 * Seek direction for seekRunnable: true adds to Fseekto and false subtracts.
	 */
	private boolean direction=false;
	private boolean buffering=false;//the stream buffers below 100 % 
	/**
	 * A null argument leaves that title's current text.
	 */
	private void changeTitles(String main, String sub) {
		if(main!=null)
		mainTitle.setText(main);
		if(sub!=null)
		subTitle.setText(sub);
	}

	/**
	 * Runs when mState notifies and only queues MSG_STATE_CHANGE with the new state, so
	 * handleState runs later from the handler and not inside setState.
	 */
	private Observer mstateObserver = new Observer() {
		
		@Override
		public void update(Observable observable, Object data) {
			Message msg = new Message();
			msg.what = MSG_STATE_CHANGE;
			msg.arg1 = ((TVState) observable).getState();
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Applies the layout for a state. Cases 2, 4, 5, 7, 8, 9 and 13 each share their layout with
	 * another case. Only the states listed change views; any other value does nothing.
	 */
	private void handleState(int state) {
		DLog.d("redline", "handle state = "+mState.getState());
		switch (state) {
		// State 0 is home. It closes the search box and removes queued messages 2, 3, 4 and
		// MSG_START_PLAY, so nothing queued earlier starts playback afterward. It then stops the
		// player and clears the current live, event and audio items.
		case 0:
			switchSearchMode();
			mHandler.removeMessages(4);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			mHandler.removeMessages(MSG_START_PLAY);
			mplayer.stop();
			pause_flag.setVisibility(View.GONE);
			tv_second_handle.setScaleX(1);
			tv_second_handle.setScaleY(1);
			tv_second_handle.setPadding(0, 0, 0, 0);
			mcur_play_info = null;
			mcur_play_event_info = null;
			mcur_play_sound_info = null;
			play_handle.setVisibility(View.INVISIBLE);
			play_holder.setVisibility(View.INVISIBLE);
			home_infobar_handle.setVisibility(View.GONE);
			home_tv_infobar_handle.setVisibility(View.GONE);
			epb.setVisibility(View.INVISIBLE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(false, false);
			break;
		// State 1 places the video in the small window beside the content, with the content block
		// scaled to 1.3 and padded 28 dp on the left.
		case 1:
			epb.setVisibility(View.INVISIBLE);
			home_infobar_handle.setVisibility(View.GONE);
			home_tv_infobar_handle.setVisibility(View.GONE);
			home_content_handle.setVisibility(View.VISIBLE);
			
			play_handle.setVisibility(View.VISIBLE);
			play_holder.setVisibility(View.VISIBLE);
			tv_second_handle.setScaleX(1.3f);
			tv_second_handle.setScaleY(1.3f);
			tv_second_handle.setPadding(Utils.dipToPx(this,28), 0, 0, 0);
			channelNo.setVisibility(View.INVISIBLE);

			SwitchVideoWindow(false);
			setTitlesVisible(true, true);
			pause_flag.setVisibility(View.GONE);
			break;
		// State 13 only adds the event bar and then uses state 2's full-screen layout by falling
		// through.
		case 13:
			epb.setVisibility(View.VISIBLE);
		case 2:
			pause_flag.setVisibility(View.GONE);
			switchSearchMode();
			SwitchVideoWindow(true); //change windows to l_arge windows
			home_tv_infobar_handle.setVisibility(View.VISIBLE);
			home_content_handle.setVisibility(View.GONE);
			setTitlesVisible(false, false);
			pb.setVisibility(View.INVISIBLE);
			play_handle.setVisibility(View.VISIBLE);
			play_holder.setVisibility(View.VISIBLE);
			break;
		case 3:
		case 6:
			setTitlesVisible(true, true);
			break;
		// States 4 and 7 stop playback, hide the video and show the content with both titles.
		case 4:
		case 7:

			pause_flag.setVisibility(View.GONE);
			mplayer.stop();
			play_handle.setVisibility(View.INVISIBLE);
			play_holder.setVisibility(View.INVISIBLE);
			play_handle.refreshDrawableState();
			home_infobar_handle.setVisibility(View.GONE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(true, true);
			break;
		// States 5 and 8 show the video full screen with the VOD info bar and its progress bar.
		case 5:
		case 8:
			pause_flag.setVisibility(View.GONE);
			SwitchVideoWindow(true); //change windows to l_arge windows
			home_infobar_handle.setVisibility(View.VISIBLE);
			home_content_handle.setVisibility(View.GONE);
			play_handle.setVisibility(View.VISIBLE);
			play_holder.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			break;
		// States 9, 10 and 11 hide the video area and show content. State 11 hides the subtitle
		// line and divider.
		case 9:
			play_handle.setVisibility(View.INVISIBLE);
			home_infobar_handle.setVisibility(View.INVISIBLE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(true, true);
			break;
		case 10:
			play_handle.setVisibility(View.INVISIBLE);
			home_infobar_handle.setVisibility(View.INVISIBLE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(true, true);
			break;
		case 11:
			play_handle.setVisibility(View.INVISIBLE);
			home_infobar_handle.setVisibility(View.INVISIBLE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(true, false);
			break;
		// State 12 keeps the 1.3 scaled content, hides the video and stops the player, and resets
		// the event bar to 0.
		case 12:
		  	 setTitlesVisible(true, true);
		   	 home_infobar_handle.setVisibility(View.GONE);
			 home_tv_infobar_handle.setVisibility(View.GONE);
			 home_content_handle.setVisibility(View.VISIBLE);
				tv_second_handle.setScaleX(1.3f);
				tv_second_handle.setScaleY(1.3f);
			tv_second_handle.setPadding(Utils.dipToPx(this,28),
						0, 0, 0);
			play_handle.setVisibility(View.INVISIBLE);
			play_holder.setVisibility(View.INVISIBLE);
			epb.setVisibility(View.INVISIBLE);
			epb.setProgress(0);
				mplayer.stop();
			pause_flag.setVisibility(View.GONE);

			break;
		}
	}
	
	/**
	 * The divider and subtitle show only when both flags are true; mflag false hides all three.
	 */
	private void setTitlesVisible(boolean mflag, boolean sflag) {
		if (mflag) {
			mainTitle.setVisibility(View.VISIBLE);
			if (sflag) {
				titleDivider.setVisibility(View.VISIBLE);
				subTitle.setVisibility(View.VISIBLE);
			} else {
				titleDivider.setVisibility(View.INVISIBLE);
				subTitle.setVisibility(View.INVISIBLE);
			}
		} else {
			mainTitle.setVisibility(View.INVISIBLE);
			titleDivider.setVisibility(View.INVISIBLE);
			subTitle.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Pauses the status bar and releases the player. mplayer is set to null, so getMediaplayer
		// would build a new one.
		if(statusbarView != null)
		{
			statusbarView.onStatusBarPause();
		}
		if(mplayer!=null){
			mplayer.release();
			
			mplayer=null;
		}
		super.onDestroy();
	}
	
	

	@Override
	public void onClick(View v) {

	}

	/**
	 * Fragments report actions here. Each becomes a Message (what = action, arg1 = type, obj =
	 * obj) that handleMessage handles later on the queue.
	 */
	@Override
	public void onFragmentMessage(int action, int type, Object obj) {
		DLog.d("redline", "home onFragmentMessage action = "+action + " type = "+ type +"obj = "+obj);
		Message msg = new Message();
		msg.what = action;
		msg.arg1 = type;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * Replaces the content area with fg under tag, with fade animations. Each switch is added to
	 * the back stack, so Back returns to the previous fragment. It relies on
	 * mFragmentManagerSupport, which enterHome sets.
	 */
	private void changeFragment(Fragment from , Fragment fgcur,Fragment fg, String tag) {
		mFragmentTransaction = mFragmentManagerSupport.beginTransaction();
		mFragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			mFragmentTransaction.replace(R.id.tv_main_content_ll, fg,tag);
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.commit();
	}
	
	/**
	 * Sections 3, 6, 7 and 8 are always allowed. Sections 0, 1, 2, 4 and 5 need a successful
	 * login, and any other number is allowed. Example: which = 1 before login returns false, and
	 * handleMessage shows the login toast.
	 */
	private boolean judgeFragmentAvaliable(int which)
	{
		boolean result = true;
		if((which != 3) && (which != 6) && (which != 7) && (which != 8))
		{
			switch (which) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
				result = loginSucessFlag;
				break;

			default:
				break;
			}
		}
		
		return result;
	}
	
	//to fill flag view
	private void setPlayInfo(CombinedPlayData data)
	{
		// A field whose text is null or the string "null" is hidden. The year and its divider show
		// only when the category shows, and the subtitle line only when the audio language shows.
		// For example, category "Drama" with year "null" shows Drama alone.
		boolean tempFlag = false;
		DLog.i("redline", "getCategory() = " + data.getCategory());
		if((data.getCategory()!=null)&&!(data.getCategory().equalsIgnoreCase("null"))){
			infothrtitle.setVisibility(View.VISIBLE);
			infothrtitle.setText(data.getCategory());
			tempFlag = true;
		}else{
			infothrtitle.setVisibility(View.GONE);
		}
		
		DLog.d("redline", "data.getYear() = " + data.getYear());
		if(tempFlag&&data.getYear()!=null && !(data.getYear().equalsIgnoreCase("null"))){
			infodivderO.setVisibility(View.VISIBLE);
			infotimetitle.setVisibility(View.VISIBLE);
			infotimetitle.setText(data.getYear());
		}else{
			infodivderO.setVisibility(View.GONE);
			infotimetitle.setVisibility(View.GONE);
		}
		
		DLog.d("redline", "data.getLanguage() = " + data.getLanguage());
		if(data.getLanguage()!=null && !(data.getLanguage().equalsIgnoreCase("null"))){
			infofiftitle.setVisibility(View.VISIBLE);
			tempFlag = true;
			StringBuffer sb = new StringBuffer();
			sb.append("<b>Audio : </b>").append(data.getLanguage());
			Spanned span = Html.fromHtml(sb.toString());
			infofiftitle.setText(span);
		}else{
			infofiftitle.setVisibility(View.GONE);
			tempFlag = false;
		}
		if(tempFlag && data.getSubtitle()!=null && !(data.getSubtitle().equalsIgnoreCase("null"))){
			infodivderT.setVisibility(View.VISIBLE);
			infosixtitle.setVisibility(View.VISIBLE);		
			StringBuffer sb = new StringBuffer();
			sb.append("<b>Subtitle : </b>").append(data.getSubTilteLanguage());
			Spanned span = Html.fromHtml(sb.toString());
			infosixtitle.setText(span);
		}else{
			infodivderT.setVisibility(View.GONE);
			infosixtitle.setVisibility(View.GONE);
		}

	}
	@Override
	public boolean handleMessage(Message msg) {
		// Codes 0 to 13 mostly come from fragments through onFragmentMessage, and codes from
		// MSG_BASE up come from this class. Messages are handled one at a time in the order they
		// were queued.
		switch (msg.what) {
		case 0:
			{
				// Case 0 opens section arg1: 0 television, 1 VOD, 2 series, 4 music, 5 radio, 6
				// settings, 7 VOD detail, 8 series detail; 3 starts an external video player. Each
				// fragment is created once, given the callback and mState, and then reused.
				if(!judgeFragmentAvaliable(msg.arg1))
				{
					UtilsToast.makeToast(getBaseContext(),R.string.login_first).show();
					break;
				}
			switch(msg.arg1)
			{
			
			case 0:
				if(televisionFragment == null)
				{
					televisionFragment = new TVFragmentTelevision();
					televisionFragment.setCallback(this);
					televisionFragment.setState(mState);//pass
				}
				Fragment temp = mFragmentManagerSupport
						.findFragmentByTag("fragmentTelevision");
				changeFragment(null, temp,televisionFragment, "fragmentTelevision");
				break;
			case 1:
				if(vodFragment == null)
				{
					vodFragment = new TVFragmentVod();
					vodFragment.setCallback(this);
					vodFragment.setState(mState);//pass
				}
				Fragment temp2 = mFragmentManagerSupport
						.findFragmentByTag("fragmenVod");
				changeFragment(null,temp2, vodFragment, "fragmenVod");
				break;
			case 2:
					if(TvSeriesFragment == null)
					{
						TvSeriesFragment = new TVFragmentTvseries();
						TvSeriesFragment.setCallback(this);
						TvSeriesFragment.setState(mState);//pass
					}
					
					Fragment tempV0 = mFragmentManagerSupport
							.findFragmentByTag("fragmenSeries");
					Fragment tempVsub = mFragmentManagerSupport
							.findFragmentByTag("fragmenTVDetail");
					changeFragment(tempVsub,tempV0, TvSeriesFragment, "fragmenSeries");
					break;
			case 3:
				try{
					Intent mIntent = new Intent();  
					
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					ComponentName comp = null;
					if (Build.DEVICE.equalsIgnoreCase("m201")) {
						comp = new ComponentName("com.meson.videoplayer", "com.meson.videoplayer.FileList");
					} else if (Build.DEVICE.equalsIgnoreCase("p231")) {
						comp = new ComponentName("com.droidlogic.videoplayer", "com.droidlogic.videoplayer.FileList");
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setType("video/*");
						startActivity(intent);
					}
					// only devices with a known file player get an explicit launch
					if (comp != null) {
					    mIntent.setComponent(comp);  
					    startActivity(mIntent);  
					}
				    }catch (Exception e){  
				        UtilsToast.makeToast(getBaseContext(),R.string.no_exist).show();
			        	e.printStackTrace();
			    } 
				break;
			case 4:
				if(musicFragment == null)
				{
					musicFragment = new TVFragmentMusic();
					musicFragment.setCallback(this);
					musicFragment.setState(mState);//pass
				}
				Fragment temp4 = mFragmentManagerSupport
						.findFragmentByTag("fragmenMusic");
				changeFragment(null, temp4,musicFragment, "fragmenMusic");
				break;
			case 5:
				if(radioFragment == null)
				{
					radioFragment = new TVFragmentRadio();
					radioFragment.setCallback(this);
					radioFragment.setState(mState);//pass
				}
				changeTitles(getString(R.string.tl_radio), null);
				Fragment temp5 = mFragmentManagerSupport
						.findFragmentByTag("fragmenRadio");
				changeFragment(null, temp5,radioFragment, "fragmenRadio");
				break;
			case 6:
				if(settingsFragment == null)
				{
					settingsFragment = new TVFragmentSettings();
					settingsFragment.setCallback(this);
					settingsFragment.setState(mState);//pass
				}
		
				changeTitles(getString(R.string.tl_settings), null);
				Fragment temp6 = mFragmentManagerSupport
						.findFragmentByTag("fragmentSettings");
				changeFragment(null, temp6,settingsFragment, "fragmentSettings");
				break;
			case 7:
				mSearch.setVisibility(View.GONE);
				if(vodDetailFragment == null)
				{
					vodDetailFragment = new TVFragmentVodDetail();
					vodDetailFragment.setCallback(this);
					vodDetailFragment.setState(mState);//pass
				}
				// The selected item is passed in the static parentInfo field, set here before the
				// fragment is shown.
				TVFragmentVodDetail.parentInfo = (EntityParentList)msg.obj;
				setTitlesVisible(true, true);
				changeTitles(getString(R.string.tl_vod),null);
				Fragment temp7 = mFragmentManagerSupport
						.findFragmentByTag("fragmenVodDetail");
				changeFragment(null, temp7,vodDetailFragment, "fragmenVodDetail");
				break;
			case 8:
				mSearch.setVisibility(View.GONE);
				TVFragmentTVSeriesDetail.parentInfo = (EntityParentList)msg.obj;
				if(tvSeriesDetail == null)
				{
				tvSeriesDetail = new TVFragmentTVSeriesDetail();
				tvSeriesDetail.setCallback(this);
				tvSeriesDetail.setState(mState);//pass
				}
				setTitlesVisible(true, true);
				changeTitles(getString(R.string.tl_tvseries),null);
				Fragment temp8 = mFragmentManagerSupport
						.findFragmentByTag("fragmenTVDetail");
				changeFragment(null, temp8,tvSeriesDetail, "fragmenTVDetail");
				break;
			}

			break;
			}
		case 1:
		case MSG_SET_TITLE:
		{
			// Case 1 and MSG_SET_TITLE both carry a Title. Popup clicks send MSG_SET_TITLE with
			// only the sub part, so the main title keeps its text.
			Title mt=(Title) msg.obj;
			changeTitles(mt.getMain(),mt.getSub());
			break;
		}
		case 2://handle tv play if out open loop
		{
			// Case 2 is a channel chosen in the list. The same channel again is ignored. Otherwise
			// state 1 is set and playback starts 500 ms later, replacing any pending start, so
			// moving quickly across five channels plays only the last one.
			if(mcur_play_info != null && mcur_play_info.equals(msg.obj))
			{
				break;
			}
			mcur_play_info = (EntityParentList) msg.obj;
			mState.setState(1);
			mHandler.removeMessages(MSG_START_PLAY);
			Message msg1 = new Message();
			msg1.what = MSG_START_PLAY;
			msg1.obj = false;
			mHandler.sendMessageDelayed(msg1, 500);
			break;
		}
		case 3:
		{
			// Case 3 switches to full-screen playback of the kind in arg1: 0 live channel (state
			// 2), 1 VOD (5), 2 series episode (8), 10 EPG event (13). It fills the matching info
			// bar. msg1.obj, false for live and true for the rest, is passed as the second
			// argument of mplayer.play.
			mHandler.removeMessages(MSG_START_PLAY);
			Message msg1 = new Message();
			switch (msg.arg1) {
			case 0:
				mcur_play_info = (EntityParentList) msg.obj;
				if(mState.getState() != 2)
				{
					mState.setState(2);
				}
				channelNo.setText(mcur_play_info.getChannelId());
				noInBar.setText(mcur_play_info.getChannelId());
				nameInBar.setText(mcur_play_info.getName());
				catogoryInBar.setText(mcur_play_info.getCategory());
				langInBar.setText(mcur_play_info.getLanguage());
				channelNo.setVisibility(View.VISIBLE);
				// A logo URL is loaded with Picasso unless UtilsPath marks it for the special
				// default. On devices whose brand matches the checked value, a built-in logo is
				// used instead; otherwise the logo view is hidden.
				if(!TextUtils.isEmpty(mcur_play_info.getLogoUrl())
						&& !UtilsPath.UseSpecialDefaultLogo(mcur_play_info.getLogoUrl()))
				{
					tvchannellogo.setVisibility(View.VISIBLE);
					Picasso.with(this).load(mcur_play_info.getLogoUrl()).config(Bitmap.Config.RGB_565)
							.placeholder(R.drawable.home_music).into(tvchannellogo);
				}
				else if(Build.BRAND.equals("NEMO"))
				{
					tvchannellogo.setImageDrawable(getResources().getDrawable(R.drawable.nemoplogo));
				}
				else
				{
					tvchannellogo.setVisibility(View.GONE);
				}
				msg1.obj = false;
				break;
			case 1:
				mState.setState(5);
				ProgressColorVod();
				mcur_play_vod_info = (VodPlayData) msg.obj;
				DLog.d("redline", "msg.obj = "+msg.obj);
				infoMainTitle.setText(mcur_play_vod_info.getProgramName());
				setPlayInfo(mcur_play_vod_info);
				tvnl.setVisibility(View.INVISIBLE);
				infosubtitle.setVisibility(View.INVISIBLE);
				tvinfotitle.setVisibility(View.VISIBLE);
				tvtime.setVisibility(View.VISIBLE);
				msg1.obj = true;
				break;
			case 2:
				if(mState.getState() != 8)
				{
					mState.setState(8);
				}
				ProgressColorSeries();
				mcur_play_info_tvs = (TvSeriesPlayData) msg.obj;
				infoMainTitle.setText(mcur_play_info_tvs.getProgramName());
				infosubtitle.setVisibility(View.VISIBLE);
				// For episode "Pilot", season 1 and number 3, the line reads "Pilot - Season 1 /
				// Episodes 3".
				infosubtitle.setText(mcur_play_info_tvs.getEpisodeName()+" - Season "+mcur_play_info_tvs.getSeason()
						+" / "+"Episodes "+mcur_play_info_tvs.getNumber());
				DLog.v("mcur_play="+mcur_play_info_tvs.getSeason());
				setPlayInfo(mcur_play_info_tvs);
				tvinfotitle.setVisibility(View.VISIBLE);
				tvnl.setVisibility(View.INVISIBLE);
				tvtime.setVisibility(View.VISIBLE);
				msg1.obj = true;
				break;
			case 10:
				if(mState.getState() != 13)
				{
					mState.setState(13);
				}
				mcur_play_event_info = (EventPlayData) msg.obj;
				noInBar.setText(mcur_play_event_info.channel.getChannelId());
				nameInBar.setText(mcur_play_event_info.channel.getName());
				catogoryInBar.setText(mcur_play_event_info.channel.getCategory());
				langInBar.setText(mcur_play_event_info.channel.getLanguage());
				channelNo.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mcur_play_event_info.channel.getLogoUrl()))
				{
					tvchannellogo.setVisibility(View.VISIBLE);
					if(!UtilsPath.UseSpecialDefaultLogo(mcur_play_event_info.channel.getLogoUrl()))
					{
						Picasso.with(this).load(mcur_play_event_info.channel.getLogoUrl()).config(Bitmap.Config.RGB_565)
								.placeholder(R.drawable.home_music).into(tvchannellogo);
					}
					else if(Build.BRAND.equals("NEMO"))
					{
						tvchannellogo.setImageDrawable(getResources().getDrawable(R.drawable.nemoplogo));
					}
				}
				else
				{
					tvchannellogo.setVisibility(View.GONE);
				}
				msg1.obj = true;
				break;
			default:
				break;
			}
			msg1.what = MSG_START_PLAY;
			// arg2 is 0 unless SwitchChannelInFullScreen set -1 for a held key; only 0 starts
			// playback here.
			if(msg.arg2 == 0)
			{
				mHandler.sendMessage(msg1);
			}
			break;
		}
		case 4:
		{
			Message msgs = new Message();
			// Case 4 is an audio item from music or radio. The same item again is ignored;
			// otherwise playback starts 250 ms later.
			if(mcur_play_sound_info != null && mcur_play_sound_info.equals(msg.obj))
			{
				break;
			}
			mcur_play_sound_info = (EntityParentList) msg.obj;
			msgs.what = MSG_START_PLAY;
			mHandler.sendMessageDelayed(msgs, 250);
			msgs.obj = false;
			break;
		}
		case 5:
			// Case 5 carries a new user code. It becomes the default code, and login restarts from
			// the server check.
			if(msg.obj != null)
			{
				m_userCode = (String) msg.obj;
				UtilsPath.DEFAULT_USER_CODE = m_userCode;
				mHandler.sendEmptyMessage(MSG_LOGIN_START);
			}
			break;
		case MSG_LOGIN_START:
			// First step of login; see checkIPServers and requestSuccess for the rest of the
			// chain.
			checkIPServers();
			break;
		case MSG_LOGIN_SUCCESS:
			UtilsToast.makeToast(getBaseContext(), R.string.success).show();
			// Marks login as done, so the restricted sections can open, and saves the user code
			// from the first login entry when there is one.
			loginSucessFlag = true;
			ControlHttp.getInstance(this);
			if(ControlHttp.mListLogin.size() > 0){
				ControlHttp.getInstance(this);
				m_userCode = ControlHttp.mListLogin.get(0).getUserCode();	
				if(m_userCode!=null){
					UtilsPath.setUserCode(m_userCode);
				}
			}
			
					DLog.d("redline", " login sus settingsFragment = "+settingsFragment);
					// If the settings fragment is open (state 11), it refreshes its login details.
					// Otherwise a start extra opens section 1 from the home screen.
					if(settingsFragment != null && mState.getState() == 11)
					{
						settingsFragment.loginInfo();
					}
					else
					{
						if(startMode != -1 && mState.getState() == 0)
						{
							Message msgc = new Message();
							msgc.what = 0;
							msgc.arg1 = 1;
							mHandler.sendMessage(msgc);
							startMode = -1;
						}
					}
			break;
		case MSG_LOGIN_FAIL:
			// loginTimes counts down from 3. Each of the first three MSG_LOGIN_FAIL messages
			// restarts login, and the fourth shows the fail toast.
			if(loginTimes==0){
				UtilsToast.makeToast(getBaseContext(), R.string.fail).show();
			}else{
				loginTimes--;
				mHandler.sendEmptyMessage(MSG_LOGIN_START);
			}
			break;
		case MSG_TIME_OUT:
			// Ends the boot screen and commits the home fragment. Only after this does
			// dispatchKeyEvent accept keys.
			statusbarView.setVisibility(View.VISIBLE);
			img_logo.setVisibility(View.GONE);
			boot_handle.setVisibility(View.GONE);
			enterHome();
			initCompleteFlag = true;
			break;
		case MSG_START_ANIMATION:
			startAnimation();
			break;
		case 9:
			switchSearchMode();
			break;
		case 10:
			selectLang();
			break;
		case 11:
			// Checks the decode mode again. A newly built player has no views, so the display and
			// subtitle views are bound again.
			getMediaplayer();
			mplayer.setDisplay(play_holder);
			mplayer.setSubTitleDisplay(playSubTitle);
			break;
		case 12:
			switch (msg.arg1) {
			case 0:
				UtilsToast.makeToast(getBaseContext(), getBaseContext().getString(R.string.channel_null)).show();
				break;
			default:
				break;
			}

			break;
		case MSG_SHOW_INFOBAR:
			// Clearing the animation first lets channelNo show again after a fade-out that kept
			// its end state. State 2 fills the live bar with the clock, the date and the current
			// EPG event. State 13 shows the event being played and the time-shift mark. Other
			// states show the VOD bar.
			channelNo.clearAnimation();
			if(mState.getState() == 2)
			{
				channelNo.setVisibility(View.VISIBLE);
				home_tv_infobar_handle.setVisibility(View.VISIBLE);
				nameInBar.requestFocusFromTouch();
				Date date = new Date(System.currentTimeMillis());
				timeInBar.setText(Utils.GetFormatTime(date));
				dateInBar.setText(Utils.GetFormatDate(date));
				EntityEvent event = getCurrentPlayEvent();
				setEventInfo(event);
			}
			else if(mState.getState() == 13)
			{
				channelNo.setVisibility(View.GONE);
				time_shift.setVisibility(View.VISIBLE);
				home_tv_infobar_handle.setVisibility(View.VISIBLE);
				nameInBar.requestFocusFromTouch();
				Date date = new Date(System.currentTimeMillis());
				timeInBar.setText(Utils.GetFormatTime(date));
				dateInBar.setText(Utils.GetFormatDate(date));
				EntityEvent event = mcur_play_event_info.event;
				setEventInfo(event);
			}
			else
			{
				channelNo.setVisibility(View.INVISIBLE);
				home_infobar_handle.setVisibility(View.VISIBLE);
			}
			
			break;
		case MSG_HIDE_INFOBAR:
			
			// States 2 and 13 use the live bar and every other state uses the VOD bar. The channel
			// number and time-shift mark are hidden in all states.
			if(mState.getState() == 2||mState.getState() == 13)
			{
				home_tv_infobar_handle.setVisibility(View.GONE);
				nameInBar.clearFocus();
			}
			else
			{
				home_infobar_handle.setVisibility(View.GONE);
			}
			channelNo.setVisibility(View.GONE);
			time_shift.setVisibility(View.GONE);
			break;
		case MSG_START_PLAY:
			DLog.d("redline", "ready to play! url = "+getPlayLink());
			// The link and subtitle come from the current item chosen by state, so that item must
			// already be set. Starting playback clears any pause and, in full-screen states, shows
			// the info bar for 8 seconds.
			mplayer.play(getPlayLink(),(Boolean) msg.obj,mState.getState());
			mplayer.setExtSubtitleFile(getPlaySubTitleLink());
			DLog.d("daish", "ready to play! suburl = "+getPlaySubTitleLink());
			isPause = false;
			judgeInfoBar();
			break;
		case MSG_STATE_CHANGE:
			handleState(msg.arg1);
			break;
		case MSG_SEEKTO_BAR:
			// A negative position is ignored. When the bar follows the player, mark takes the new
			// position; onKeyDown compares mark with the player's position.
			int seek=mplayer.getCurrentPosition();
			if(seek>=0){
			// The bar does not follow the player while buffering is set or during a long-press seek,
			// so the seek preview is not overwritten.
			if(!buffering&&!LongPress){
				mark=seek;
				if(mState.getState() == 13)
				{
					epb.setProgress(seek);
				}
				else
				{
					pb.setProgress(seek);
					timecur.setText(secToTime(mplayer.getCurrentPosition()));
					timetot.setText(secToTime(mplayer.getDuration()));
				}
			}
			}
			break;
		case MSG_SEEKTO_SYNCBAR:
			// Shows the seek target Fseekto instead of the player's position. The player itself
			// moves only on key release.
			if(mState.getState() == 13)
			{
				epb.setProgress(Fseekto);
			}
			else
			{
				pb.setProgress(Fseekto);
				timecur.setText(secToTime(Fseekto));
			}
			break;
		case MSG_LIVE_KEY:
			// Each digit restarts the 1 second wait. Typing 1 then 2 shows "12" and switches to
			// channel 12 one second after the 2. A fourth digit switches at once, as with "0105".
			mHandler.removeMessages(MSG_UPDATE_CHANNEL_NO);
			channelNo.clearAnimation();
			channelNo.setAlpha(1);
			channelNo.setVisibility(View.VISIBLE);
			channelNumber+=msg.obj;
			channelNo.setText(channelNumber);	
			if(channelNumber.length() == 4)
			{
				mHandler.sendEmptyMessage(MSG_UPDATE_CHANNEL_NO);
			}
			else
			{
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CHANNEL_NO, 1000);
			}
			
			break;
		case MSG_UPDATE_CHANNEL_NO:
			// Integer.valueOf drops leading zeros, so "0105" looks up channel 105. The buffer is
			// cleared before the switch, so a new number starts fresh.
			EntityParentList mchannel = televisionFragment.getChannelByNumber(Integer.valueOf(channelNumber));
			channelNumber = "";
			SwitchChannelInFullScreen(mchannel, 0,true);
			break;
		case MSG_START_PAUSE_RESUME:
			// Pausing shows the pause mark and keeps the bar up for 8 seconds. Resuming hides the
			// mark and the bar at once.
			if(isPause){
				isPause =false;
				mplayer.resume();
				pause_flag.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(MSG_HIDE_INFOBAR);
			}else{
				mHandler.removeMessages(MSG_HIDE_INFOBAR);
				mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 8000);	
				mplayer.pause();
				pause_flag.setVisibility(View.VISIBLE);
				isPause = true;
			}
			break;
		case MSG_SUB_HIDE_SHOW:
			// arg1 is the View visibility constant the player sent with the subtitle update.
			playSubTitle.setVisibility(msg.arg1);
			break;
		case 6:
		{
			// Case 6 comes from a fragment and sets StopKey from obj. When arg1 is 9, the loading
			// spinner follows it.
			StopKey=(Boolean) msg.obj;
			if(msg.arg1==9&&StopKey){
				showLoading();
			}else if(msg.arg1==9&&!StopKey){
				hideLoading();
			}
		}
		break;
		case 13:
			{
				// Case 13 refreshes the live bar's event text from the EPG.
				EntityEvent event = getCurrentPlayEvent();
				setEventInfo(event);
			}
			break;
		}
		

		return false;
	}
	
	public boolean checkPackage(String packageName)
	{
		// Returns true when the package manager knows the name. GET_UNINSTALLED_PACKAGES also
		// counts packages that were uninstalled with their data kept. A null or empty name returns
		// false without a lookup.
		if (packageName == null || "".equals(packageName))
			return false;
		try
		{
			getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
	
	/**
	 * Finds the event now on air for the current live channel. ControlHttp.mMapEpg is keyed by
	 * channel id and then by the date string from Utils.getdate, and Utils.getCurEvent picks from
	 * that list using the current time in seconds. Returns null when no channel is set or the
	 * channel has no EPG map.
	 */
	private EntityEvent getCurrentPlayEvent()
	{
		EntityEvent event = null;
		if(mcur_play_info != null)
		{
			String id = mcur_play_info.getId();
			String key = Utils.getdate(System.currentTimeMillis());
			
			Map<String,List<EntityEvent>> map= ControlHttp.mMapEpg.get(id);
			if(map != null&&map.size() > 0){
				List<EntityEvent>mlist=map.get(key);
				event=Utils.getCurEvent(mlist, System.currentTimeMillis()/1000);
			}
		}
		return event;
	}
	/////////////////////////EPG///////////
	private void setEventInfo(EntityEvent event)
	{
		// Title and description are each chosen by language. An entry matching the device language
		// wins at once. Otherwise "en" is used, and otherwise the last other entry seen. Example:
		// {fr: A, en: B} with lang "de" gives B, and {fr: A, it: C} gives whichever of A or C the
		// iteration reached last.
		if(event != null)
		{
			String result = null;
			String en = null;
			String anyOne = null;
			Iterator<Map.Entry<String, String>> itt = event.getTitle().entrySet().iterator();
			while (itt.hasNext())
			{
				Map.Entry<String, String> strMap = itt.next();
				if(strMap.getKey().equalsIgnoreCase(lang))
				{
					result = strMap.getValue();
					break;
				}else if(strMap.getKey().equalsIgnoreCase("en"))
				{
					en = strMap.getValue();
				}else
				{
					anyOne = strMap.getValue();
				}
			}
			
			if(result == null)
			{
				if(en!=null)
				{
					result = en;
				}else
				{
					result = anyOne;
				}
			}
			desctInBar.setText(result);
			
			result = null;
			en = null;
			anyOne = null;
			Iterator<Map.Entry<String, String>> itd = event.getDesc().entrySet().iterator();
			while (itd.hasNext())
			{
				Map.Entry<String, String> strMap = itd.next();
				if(strMap.getKey().equalsIgnoreCase(lang))
				{
					result = strMap.getValue();
					break;
				}else if(strMap.getKey().equalsIgnoreCase("en"))
				{
					en = strMap.getValue();
				}else
				{
					anyOne = strMap.getValue();
				}
			}
			if(result == null)
			{
				if(en!=null)
				{
					result = en;
				}else
				{
					result = anyOne;
				}
			}
			descInBar.setText(result);
			Log.d("dsh", "result = " + result);
			// EPG start and end are in seconds. They are multiplied by 1000L, as long, for Date,
			// and the line reads "start | end".
			long start = event.getStart()*1000L;
			long end = (event.getEnd())*1000L;
			Date startd = new Date(start);
			Date starte = new Date(end);
			String time = Utils.GetFormatTime(startd)+" | "+Utils.GetFormatTime(starte);
			etimeInBar.setText(time);
		}else
		{
			desctInBar.setText("");
			descInBar.setText("");
			etimeInBar.setText("");
		}
	}
	
	///////////popwindow//
	TVCustomPopuWindow.ItemClickCallBack mbc = new TVCustomPopuWindow.ItemClickCallBack() {
	
		// Reapplies the subtitle colour, position and size after a change made in the popup, but
		// only in states 5 and 8, where subtitles are shown.
		@Override
		public void SubtitleStateChange() {
			switch (mState.getState()) {
				case 5:
				case 8:
					SetSubtitleViewPara();
					break;
			}
		}
		@Override
		public void onPopuWindowClick(int position, Object obj) {
			// The chosen text becomes the subtitle title after 200 ms. In list states it is saved
			// as that section's language filter (index 0 television, 1 VOD, 2 series, 3 music, 4
			// radio), and the fragment gets 32769. In states 5 and 8, position selects an external
			// subtitle file and updates the info bar label.
			Message msg = new Message();
			Title mt=new Title(null, (String)obj);
			msg.what = MSG_SET_TITLE;
			msg.obj = mt;
			mHandler.sendMessageDelayed(msg, 200);
			
			
			String str = (String)obj;
			DLog.d("redline", "onPopuWindowClick state = "+mState.getState());
			switch (mState.getState()) {
			case 1:
			case 12:
			{
				UtilsPath.setLanguageFilter(str,0);
				televisionFragment.mHandler.sendEmptyMessage(32769);
			}
			break;
			case 3:
			{
				UtilsPath.setLanguageFilter(str,1);
				vodFragment.mHandler.sendEmptyMessage(32769);
			}
			break;
			case 5:
				if(vodDetailFragment.getCurSubtiltes() != null&&vodDetailFragment.getCurSubtiltes().size() > 0 )
				{
					if(position <= vodDetailFragment.getCurSubtiltes().size()){
						mplayer.setExtSubtitleFile(vodDetailFragment.getCurSubtiltes().get(position).getLink());
						String lang = vodDetailFragment.getCurSubtiltes().get(position).getLanguage();
						StringBuffer sb = new StringBuffer();
						sb.append("<b>Subtitle : </b>").append(lang);
						Spanned span = Html.fromHtml(sb.toString());
						infosixtitle.setText(span);
					}
				}
				break;
			case 6:
			{	
				UtilsPath.setLanguageFilter(str,2);
				TvSeriesFragment.mHandler.sendEmptyMessage(32769);
			}
			break;
			case 8:
				if(tvSeriesDetail.getCurSubtiltes() != null&&tvSeriesDetail.getCurSubtiltes().size() > 0 )
				{
					if(position <= tvSeriesDetail.getCurSubtiltes().size()){
						mplayer.setExtSubtitleFile(tvSeriesDetail.getCurSubtiltes().get(position).getLink());
						String lang = tvSeriesDetail.getCurSubtiltes().get(position).getLanguage();
						StringBuffer sb = new StringBuffer();
						sb.append("<b>Subtitle : </b>").append(lang);
						Spanned span = Html.fromHtml(sb.toString());
						infosixtitle.setText(span);
					}
				}
				break;
			case 9:
			{				
				UtilsPath.setLanguageFilter(str,3);
				musicFragment.mHandler.sendEmptyMessage(32769);
			}
			break;
			case 10:
			{
				UtilsPath.setLanguageFilter(str,4);
				radioFragment.mHandler.sendEmptyMessage(32769);
			}
			break;
			}
		}

		@Override
		public void AnimState(boolean isStart) {
			// While the popup animates, keys are ignored and the subtitle title is hidden.
			SwitchLangAnim = isStart;
			if(SwitchLangAnim){
				subTitle.setVisibility(View.INVISIBLE);
			}else{
				subTitle.setVisibility(View.VISIBLE);	
			}
		}
	};
	
	class MyEditorActionListener implements TextView.OnEditorActionListener 
	{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			DLog.d("redline", "onEditorAction actionId = "+actionId);
			// Done from the IME, or Enter/Center from the remote, ends the search: the keyboard is
			// hidden, the final text goes through handleSearch with finish true (32777 in search
			// mode), and focus leaves the box.
			if(actionId == EditorInfo.IME_ACTION_DONE ||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))
			{
				String str = v.getText().toString();
				DLog.d("redline", "done,close keyboard!"+str);
		        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				handleSearch(str,true);
				mSearch.clearFocus();
				handled = true;
			}
			return handled;
		}
		
	}
	
	class MyTextWatcher implements TextWatcher
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every change is passed on. In search mode it is a live search with the text; outside
			// it, the fragment gets the leave-search code.
			String str = s.toString();
			DLog.d("redline", "afterTextChanged str = "+str);
			handleSearch(str,false);
		}
		
	} 
	
private boolean selectSubtitle()
{
	// Returns false when it cannot show the subtitle popup: StopKey is set, the state is not 5 or
	// 8, or there are no subtitles. A false result makes Menu fall back to selectLang. The popup
	// lists subtitle languages with index 0 selected, in mode 1.
	if(StopKey)return false;
	List<EntitySubtitle> mlist;
	if(mState.getState() == 5){
	     mlist = vodDetailFragment.getCurSubtiltes();
	}else if(mState.getState() == 8){
		mlist = tvSeriesDetail.getCurSubtiltes();
	}else
	{
			return false;
	}
	if(mlist != null&&mlist.size() > 0)
	{
	List<String> mrlist=new ArrayList<String>();
	ViewGroup parent = (ViewGroup)getWindow().getDecorView();
	if(mpop ==null)
	mpop = new TVCustomPopuWindow(this, parent, subTitle, mbc);
	for (int i = 0; i < mlist.size(); i++) {
		String lang = mlist.get(i).getLanguage();
		mrlist.add(lang);
	}
	mpop.showPopuWindow(mrlist,0,1);
	return true;
	}
	else
	{
		return false;
	}
}
private void SetSubtitleViewPara()
{
	// Colour index 0 to 4 maps to the ghost, tv, vod, tvs and music colours. Any other index keeps
	// the ghost colour.
	int size = 0;
	int color = R.color.ghost_color;
	switch (UtilsPath.getSubtitleColor()) {
	case 0:
		color = R.color.ghost_color;
		break;
	case 1:
		color = R.color.tv_color;
		break;
	case 2:
		color = R.color.vod_color;
		break;
	case 3:
		color = R.color.tvs_color;
		break;
	case 4:
		color = R.color.music_color;
		break;
	default:
		break;
	}
	
	// Location 0 pins the subtitle to the top of its parent and 1 to the bottom. Each removes the
	// opposite rule so the two never conflict; any other value leaves the layout as it was.
	switch (UtilsPath.getSubtitleLocation()) {
	case 0:
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)playSubTitle.getLayoutParams();
		params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		playSubTitle.setLayoutParams(params);
	}
		break;
	case 1:
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)playSubTitle.getLayoutParams();
		params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		playSubTitle.setLayoutParams(params);
	}
		break;
	}
	
	// Size index 0, 1 or 2 gives 40, 45 or 55 dp. Any other index leaves size at 0.
	switch (UtilsPath.getSubtitleSize()) {
	case 0:
		size = 40;
		break;
	case 1:
		size = 45;
		break;
	case 2:
		size = 55;
		break;
	default:
		break;
	}
	playSubTitle.setTextColor(this.getBaseContext().getResources().getColor(color));
	playSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
}
private void selectLang()
{
	
	// Works only in list states 1, 12, 3, 9, 10 and 6, and not while StopKey is set.
	if(StopKey)return;
    if(mState.getState() == 1||mState.getState() == 12
    		||mState.getState() == 3
    		||mState.getState() == 9
    		||mState.getState() == 10
    		||mState.getState() == 6)
    {
		// Preselects the saved filter, compared ignoring case. With the list [All, English] and
		// the filter "english", position is 1; a filter missing from the list gives 0.
		int position = 0;
		List<String> mlist=ControlHttp.getInstance(this).getLanguageList(mState.getState());
		String curLang = UtilsPath.getLanguageFilterByState(mState.getState());
		
		DLog.d("redline", "select curLang = "+ curLang);
		for (int i = 0; i < mlist.size(); i++) {
			if(mlist.get(i).equalsIgnoreCase(curLang))
			{
				position = i;
				break;
			}
		}
		DLog.d("redline", "select1 postion = "+position);
		ViewGroup parent = (ViewGroup) getWindow().getDecorView();
		if(mpop ==null)
		mpop = new TVCustomPopuWindow(this, parent, subTitle, mbc);
		mpop.showPopuWindow(mlist,position,0);
    }
}
	
	private String getPlayLink()
	{
		// States 9 and 10 use the audio item, 5 the VOD item, 8 the series episode and 13 the EPG
		// event. Every other state uses the live channel.
		String link;

		switch(mState.getState())
		{
		case 9:
		case 10:
			link = mcur_play_sound_info.getLink();
			break;
		case 5:
			link = mcur_play_vod_info.getLink();
			break;
		case 8:
			link = mcur_play_info_tvs.getLink();
			break;
		case 13:
			link = mcur_play_event_info.getEventLink();
			break;
		default:
			link = mcur_play_info.getLink();
			break;
		}
			
		return link;
			
	}
	
	private String getPlaySubTitleLink()
	{
		// Only VOD (5) and series (8) items have a subtitle link. Every other state returns null.
		String link = null;

		switch(mState.getState())
		{
		case 5:
			link = mcur_play_vod_info.getSubtitle();
			break;
		case 8:
			link = mcur_play_info_tvs.getSubtitle();
			break;
		default:
			break;
		}
			
		return link;
	}
	
	private void judgeInfoBar() {
		// In the full-screen states 2, 5, 8 and 13, shows the info bar and hides it 8 seconds
		// later, replacing any earlier hide timer.
		DLog.d("redline", "judgeInfoBar excu"+mState.getState());
		switch (mState.getState()) {
		case 2:
		case 5:
		case 8:
		case 13:
			mHandler.removeMessages(MSG_HIDE_INFOBAR);
			mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 8000);
			break;
		}
	}
	
	//server requestcallback
	@Override
	public String requestSuccess(int requestId, String tag) {
		// Request 6 is the server check. On success, the saved server is kept if it matches either
		// address of any listed server; otherwise the first server's first address and PID are
		// used, and login request 7 is sent. When 7 or 107 succeeds, the first server's first or
		// second address and its PID are saved as defaults, and MSG_LOGIN_SUCCESS follows.
		switch (requestId) {
		case 6:
			defaultServer=UtilsPath.getDefaultConnectServerIP();
			String pid=UtilsPath.getDefaultConnectServerPID();
			int size = ControlHttp.mListServers.size();
			// With an empty server list, loginConnectServer and pid keep their earlier values.
			if(size > 0)
			{
				boolean useFlag = false;
				for(int i = 0 ; i< size; i++)
				{
					if((defaultServer!=null)&&(defaultServer.equals(ControlHttp.mListServers.get(i).getConnServer1st()) 
							|| defaultServer.equals(ControlHttp.mListServers.get(i).getConnServer2nd())))
					{
						useFlag = true;
						break;
					}
				}
				
				if(useFlag)
				{
					loginConnectServer = defaultServer;
				}else
				{
					loginConnectServer = ControlHttp.mListServers.get(0).getConnServer1st();
					pid = ControlHttp.mListServers.get(0).getPid();
				}
			}
			DLog.d("redline", "ready to login 1");
			String loginUrl = UtilsPath.getLoginUrl(this, loginConnectServer, m_userCode,pid);
			ControlHttp.getInstance(this).getRequest(loginUrl,7,null,this);
			break;
		case 7:
			UtilsToast.makeToast(getBaseContext(), R.string.success).show();
			UtilsPath.setDefaultConnectServerIP(ControlHttp.mListServers.get(0).getConnServer1st());
			UtilsPath.setDefaultConnectServerPID(ControlHttp.mListServers.get(0).getPid());
			mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			break;
		case 107:
			UtilsToast.makeToast(getBaseContext(), R.string.success).show();
			UtilsPath.setDefaultConnectServerIP(ControlHttp.mListServers.get(0).getConnServer2nd());
			UtilsPath.setDefaultConnectServerPID(ControlHttp.mListServers.get(0).getPid());
			mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			break;
		}
		return null;
	}

	@Override
	public String requestFail(int requestId, String failMsg, String tag) {
		switch (requestId) {
		case 7:
			// A failed login tries the first server's second address (107).
			ControlHttp.getInstance(this).getRequest(UtilsPath.getLoginUrl(this,ControlHttp.mListServers.get(0).getConnServer2nd(),m_userCode,ControlHttp.mListServers.get(0).getPid()),107,null,this);
			break;
		// If 107 also fails and the static LOGIN_RETRY_TIME is above 0, login restarts as request
		// 7 on the first address with the default user code. The case then continues into case 6,
		// so the fail toast is also shown.
		case 107:
			DLog.d("redline", "login failed");
			if(LOGIN_RETRY_TIME>0)
			{
				m_userCode = UtilsPath.DEFAULT_USER_CODE;
				LOGIN_RETRY_TIME--;
				DLog.d("redline", "ready to login 3");
				String loginUrl2 = UtilsPath.getLoginUrl(this,ControlHttp.mListServers.get(0).getConnServer1st(),m_userCode,ControlHttp.mListServers.get(0).getPid());
				ControlHttp.getInstance(this).getRequest(loginUrl2,7,null,this);
			}
		// A failed server check shows the fail toast, and no retry is made here.
		case 6:
			UtilsToast.makeToast(getBaseContext(), R.string.fail).show();
			break;
		}
		return null;
	}
	
	//fadein
	private void startAnimation()
	{
		    // Fades the boot logo out over 3 seconds while scaling it 8 times wide and 5 times
		    // tall on an accelerating curve. When the fade ends, MSG_TIME_OUT opens the home
		    // screen.
		    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);   
		    animation.setDuration(1000*3);
		    animation.setFillAfter(true);
		    animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					mHandler.sendEmptyMessage(MSG_TIME_OUT);
					img_logo.setVisibility(View.GONE);
					

				}
			});
		    img_logo.startAnimation(animation); 
		    
		    Interpolator mMainPageInterpolator = new AccelerateInterpolator(3.0f);
		    
		    img_logo.animate().scaleX(8.0f).scaleY(5.0f).setInterpolator(mMainPageInterpolator).setDuration(1000*3);
			
	}
	
	//check if connection is fail
	private void checkIPServers()
	{
			// First step of login: request id 6 goes to the check server, and the answer arrives
			// in requestSuccess or requestFail.
			String checkIp=UtilsPath.getCheckServerIP();
			String checkUrl = UtilsPath.getCheckUrl(this,checkIp);
			DLog.d("redline", "checkUrl = " + checkUrl);
			ControlHttp.getInstance(this).getRequest(checkUrl, 6, null, this);
	}
	
	private void handleSearch(String str,boolean finish)
	{
		// In search mode, the text goes out as 32777 when finished or 32770 while typing. Outside
		// search mode, 32771 is sent without text. The message goes to the fragment for the
		// current state; states 2 and 12 use the television fragment, and other states send
		// nothing.
		Message msg = new Message();
		if(SearchMode)
		{
			if(finish)
			{
				msg.what = 32777;
			}else
			{
				msg.what = 32770;
			}
			msg.obj=str;
		}
		else
		{
			msg.what = 32771;
			msg.obj=null;
		}
		switch (mState.getState()) {
		case 1:
		case 2:
		case 12:
			televisionFragment.mHandler.sendMessage(msg);
			break;
		case 3:
			vodFragment.mHandler.sendMessage(msg);
			break;
		case 6:
			TvSeriesFragment.mHandler.sendMessage(msg);
			break;
		case 9:
			musicFragment.mHandler.sendMessage(msg);
			break;
		case 10:
			radioFragment.mHandler.sendMessage(msg);
			break;
		}
	}
	
	/**
	 * Formats a position as minutes and seconds without an hour field. For example, 125 gives
	 * "02:05" and 3725 gives "62:05"; zero or negative gives "00:00".
	 */
	private String secToTime(int i) {
		String retStr = null;
		if (i <= 0)
			retStr = "00:00";
		else {
			int minute = i / 60;
			int second = i % 60;
			retStr = unitFormat(minute) + ":" + unitFormat(second);
		}
		return retStr;
	}

	/**
	 * Pads 0 to 9 with one zero, so 7 gives "07". Larger or negative values are printed as they
	 * are.
	 */
	private String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
	
	/**
	 * Moves Fseekto forward or back by seek, keeping it at 0 or above, copies it to mark, and asks
	 * the bar to show it. From 20, back 30 gives 0; from 100, forward 30 gives 130.
	 */
	private void SeekToVideo(int seek , boolean statu){
		
		if(statu){
			Fseekto += seek;
			mark=Fseekto;
			mHandler.sendEmptyMessage(MSG_SEEKTO_SYNCBAR);
		}else{
			Fseekto -= seek;
			if(Fseekto<0){
				Fseekto = 0;
			}
			mark=Fseekto;
			mHandler.sendEmptyMessage(MSG_SEEKTO_SYNCBAR);
		}
	}
	
	/**
	 * The ClipDrawable grows from the left as the bar's level rises, so the played part shows in
	 * the VOD colour over a black background.
	 */
	public void ProgressColorVod()
	{
		ClipDrawable d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.vod_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL); 
		pb.setProgressDrawable(d);
		pb.setBackgroundColor(Color.parseColor("#000000"));
	}
	public void ProgressColorSeries()
	{
		ClipDrawable d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.tvs_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL); 
		pb.setProgressDrawable(d);
		pb.setBackgroundColor(Color.parseColor("#000000"));
	}
	
	/**
	 * Shows the spinner while a fragment has set StopKey. hideLoading hides it again on Back.
	 */
	public void showLoading()
	{
		loadDialog.setVisibility(View.VISIBLE);
	}
	
	private void hideLoading()
	{
		loadDialog.setVisibility(View.GONE);
	}

	
	/**
	 * Adjusts the music stream for the Left and Right keys in state 2, with the system volume UI
	 * and a sound.
	 */
	AudioManager AM;
	/**
	 * True while the search box is open for input. handleSearch and the watcher use it to choose
	 * between a search and a leave-search message.
	 */
	private boolean SearchMode = false;
	private FragmentManager mFragmentManagerSupport;
	private FragmentTransaction mFragmentTransaction;
	Animation animationFadeOut;
	/**
	 * Toggled by MSG_START_PAUSE_RESUME. It is cleared on every new start and on completion or
	 * error.
	 */
	private boolean isPause = false;
	/**
	 * Target position of the current seek. onKeyDown sets it, SeekToVideo and seekRunnable move
	 * it, and onKeyUp passes it to mplayer.seekTo.
	 */
	private int Fseekto=0;
	/**
	 * Moves Fseekto one step in the current direction and schedules itself again 17 ms later. It
	 * keeps running until onKeyUp calls removeCallbacks.
	 */
	Runnable seekRunnable=new Runnable() {
		@Override
		public void run() {
			try {
					SeekToVideo(1,direction);
					seekHandler.postDelayed(seekRunnable, 17);
			} catch (Exception e) {
               e.printStackTrace();
			}
		}
	};
	/**
	 * True while a key is held. It keeps MSG_SEEKTO_BAR from moving the bar and makes onKeyUp skip
	 * the 30-step jump.
	 */
	private boolean LongPress=false;
	/**
	 * Built with the no-argument constructor when the activity is constructed, so seekRunnable
	 * runs on that thread's looper, the same thread as the key handlers.
	 */
	Handler seekHandler=new Handler();
	
	/**
	 * Turns the event bar's progress, counted in seconds from the event start, into a clock time.
	 * Without an event it shows "00:00".
	 */
	public class eventPbFormatter implements IndicatorProgressBar.Formatter
	{


		/**
		 * Example: an event starting at 36000 s with progress 600 shows the clock time for 36600
		 * s. progress * 1000 is added to the start in milliseconds.
		 */
		@Override
		public String getText(int progress) {
			String str;
			DLog.d("redline", "getText progress" + progress);
			if(mcur_play_event_info == null)
			{
				str = "00:00";
			}else
			{
				EntityEvent event = mcur_play_event_info.event;
				if(event == null)
				{
					str = "00:00";
				}else
				{
					long start = event.getStart()*1000L;
					Date curTime = new Date(progress*1000+start);
					DLog.d("redline","event.getStart() + progress" + event.getStart() + "P"+progress);
					str = Utils.GetFormatTime(curTime);
				}
			}
			return str;
		}
		
	}
@Override
public void onKeyBack(int keyCode, KeyEvent event) 
{
	// Back from inside the search box only removes its focus. dispatchKeyEvent is what closes the
	// box.
	if(SearchMode&&mSearch.getVisibility() == View.VISIBLE)
	{
		mSearch.clearFocus();
	}
}
}
