/*
 * Builds the request URLs for the IPTV server and keeps device settings in shared preferences
 * through MySharePre. Each URL builder puts a server base from getUrlHead before a PHP endpoint
 * and query parameters: user code, PID, MAC, the `sn` value from Installation, language and the
 * "cs" tag. Each URL ends with a CRC32 check value from getCRC for one request category. Several
 * static fields hold mutable state that the URL builders read directly: Lang_Default,
 * DEFAULT_USER_CODE, DEFAULT_PID and DEFAULT_IP_SERVER. Callers should run getRequestLanguage and
 * initUserCode before building URLs, so these fields hold the device language and the stored user
 * code.
 */
package com.example.gogoott.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.example.gogoott.MyApplication;
import com.example.gogoott.R;

import java.io.File;
import java.util.zip.CRC32;

public class UtilsPath {
	private static final String TAG = UtilsPath.class.getSimpleName();
	
	public static final int FAV_LIST_TYPE_LIVE = 1;
	public static final int FAV_LIST_TYPE_VOD = 2;
	public static final int FAV_LIST_TYPE_MUSIC = 3;
	public static final int FAV_LIST_TYPE_RADIO = 4;
	public static final int FAV_LIST_TYPE_TVSERIES = 5;
	
	/**
	 * Fixed per-category strings that getCRC appends to its checksum input, one per category;
	 * changing one changes the check value sent for that category only.
	 */
	private static final String 
	HTTP = "http://", 
	HTTPS = "https://",
			
	SETTINGS_FIXED_CODE = "sDW1v261mn",
	LOGIN_FIXED_CODE = "63hs4N7U",
	TELEVISION_FIXED_CODE = "Sh6JgYcw",
	VOD_FIXED_CODE = "wAJx7wzd",
	TVSERIES_FIXED_CODE = "JjCQBYEx",
	RADIO_FIXED_CODE = "BLPNnRmG",
	MUSIC_FIXED_CODE = "Hgydjz2t",
	SUBTITLES_FIXED_CODE = "zsFR6kew",
	FAV_FIXED_CODE = "h8SpfcdV";
	
	/**
	 * The all-zero value is the marker that initUserCode checks to decide whether the stored user
	 * code still has to be loaded.
	 */
	public static String DEFAULT_USER_CODE = "0000000000";
	public static String DEFAULT_PID = "1";
	public static String DEFAULT_LOGO_URL = "http://api.iptv-provider.example/logo.png";
	private static final String MANUFACTURER = "amlogic";
	/**
	 * On devices whose brand is "MBX" the manufacturer name is used instead; the value feeds
	 * USER_AGENT, so it also enters every checksum.
	 */
	private static final String CUSTOMER = Build.BRAND.equals("MBX") ? Build.MANUFACTURER : Build.BRAND;
	private static final String MODEL = Build.MODEL;

	/**
	 * Per-category checksum cache read by getCRC, where -1 means "not set"; a real CRC32 value is
	 * always in 0..2^32-1, so it can never collide with -1.
	 */
	private static long LOCAL_SETTINGS_CRC = -1,LOCAL_LOGIN_CRC = -1, 
			LOCAL_TELEVISION_CRC = -1, LOCAL_VOD_CRC = -1,
			LOCAL_TVSERIES_CRC = -1, LOCAL_RADIO_CRC = -1,
			LOCAL_MUSIC_CRC = -1, LOCAL_SUBTITLES_CRC = -1, LOCAL_FAV_CRC = -1;
			
	/**
	 * Set by getRequestLanguage and appended as the lang parameter by most URL builders; it is
	 * "eng" until that method runs.
	 */
	public static String Lang_Default = "eng";
	
	// setting
	public static int DEFAULT_PREVIEW = 0;
	/**
	 * Fallback values for the preference getters below; the preview and cache defaults are also
	 * used as array indices, so they must stay within the UtilsConstant tables.
	 */
	public static int DEFAULT_IPTVCACHE = 0;
	public static int DEFAULT_DECODE_MODE = 0;
	public static int DEFAULT_SUB_POS = 0;
	public static int DEFAULT_SUB_COLOR = 0;
	public static int DEFAULT_SUB_SIZE = 0;
	
	/**
	 * Every checksum input starts with this string, so changing the brand, the model or the
	 * version text changes every check value.
	 */
	public static final String USER_AGENT = "IPTVCLIENT "+CUSTOMER+" "+MODEL+" 1.0.02";

	
	private static String DEFAULT_CHECK_IP_SERVER = "api.iptv-provider.example:80";	
	private static String DEFAULT_IP_SERVER = HTTP + DEFAULT_CHECK_IP_SERVER;

	/**
	 * Url must be non-null because equalsIgnoreCase is called on it; the result is true only for
	 * the default logo URL on a device whose brand is "NEMO".
	 */
	public static boolean UseSpecialDefaultLogo(String Url) {
		if(Url.equalsIgnoreCase(DEFAULT_LOGO_URL)&&
				Build.BRAND.equals("NEMO")){
			return true;
		}
		return false;
	}

	/**
	 * Sets Lang_Default from the system locale: a language in UtilsConstant.locale_info is kept,
	 * except "en", which maps to "eng" like any unlisted language. For example, a listed "de"
	 * gives "de" and "fr" not in the list gives "eng".
	 */
	public static void getRequestLanguage() {
		String curLang = MyApplication.mContext.getResources().getConfiguration().locale.getLanguage();
		boolean have = false;
		for(int i = 0 ; i < UtilsConstant.locale_info.length ; i++){
			if(curLang.equals(UtilsConstant.locale_info[i]))
				have = true;		
		}
		
		// The previously stored OSD language is read first so that it can be compared with the
		// newly chosen one below.
		String lang = UtilsPath.getOSDLang();
		
		if(have&&!curLang.equalsIgnoreCase("en"))
			Lang_Default  = curLang;
		else
			Lang_Default  = "eng";

		DLog.d("iptv", "-----------Lang_Default = " + UtilsPath.Lang_Default);
				
		// When there is no stored language or it differs from the new one, the per-section
		// language filters and the stored live-off info are dropped before the new language is
		// saved. Cached filters from the old language therefore do not carry over; on an unchanged
		// language they are kept.
		if(lang==null||!Lang_Default.equals(lang)){
			MySharePre.delete("sp_live_lang");
			MySharePre.delete("sp_live_off_info");
			MySharePre.delete("sp_vod_lang");
			MySharePre.delete("sp_tvseries_lang");
			MySharePre.delete("sp_music_lang");
			MySharePre.delete("sp_radio_lang");
			UtilsPath.setOSDLang(Lang_Default);
		}
	}

	public static String getOSDLang() {
		// Returns null until setOSDLang has stored a value, and getRequestLanguage treats that
		// null as a language change.
		String info = MySharePre.getSharePreString("sp_osd_lang_new", null);
		DLog.d("-----------getOSDLang = " + info);
		return info;
	}

	public static void setOSDLang(String info) {
		MySharePre.setSharePreString("sp_osd_lang_new", info);
	}
	
	/**
	 * type=
	 * Tv, 0
	 * Vod, 1
	 * TvSeries,2
	 * Music,3
	 * Radio;4
	 * @param lang
	 * @param type
	 */
	public static void setLanguageFilter(String lang , int type){
		// The type codes here (0 live through 4 radio) differ from the FAV_LIST_TYPE_* constants
		// and from the state codes in getLanguageFilterByState; an unknown type stores nothing.
		switch (type) {
		case 0:
			MySharePre.setSharePreString("sp_live_lang", lang);
			break;
		case 1:
			MySharePre.setSharePreString("sp_vod_lang", lang);
			break;
		case 2:
			MySharePre.setSharePreString("sp_tvseries_lang", lang);
			break;
		case 3:
			MySharePre.setSharePreString("sp_music_lang", lang);
			break;
		case 4:
			MySharePre.setSharePreString("sp_radio_lang", lang);
			break;
		default:
			break;
		}
		
	}

	public static String getLanguageFilter(int type) {
		// The localized "all" string is the fallback both for an unset preference and for an
		// unknown type, which returns it without reading any preference.
		String lang  = MyApplication.mContext.getString(R.string.all);
		switch (type) {
		case 0:
			lang = MySharePre.getSharePreString("sp_live_lang", lang);
			break;
		case 1:
			lang = MySharePre.getSharePreString("sp_vod_lang", lang);
			break;
		case 2:
			lang = MySharePre.getSharePreString("sp_tvseries_lang", lang);
			break;
		case 3:
			lang = MySharePre.getSharePreString("sp_music_lang", lang);
			break;
		case 4:
			lang = MySharePre.getSharePreString("sp_radio_lang", lang);
			break;
		default:
			break;
		}
		DLog.d("iptv", "getLanguageFilter type =  lang = "+ lang);
		return lang;
	}
	
	/**
	 * Same lookup as getLanguageFilter but keyed by state numbers: 1 and 12 read the live filter,
	 * 3 VOD, 6 TV series, 9 music and 10 radio, and any other state returns "all".
	 */
	public static String getLanguageFilterByState(int state) {
		String lang  = MyApplication.mContext.getString(R.string.all);
		switch (state) {
		case 1:
		case 12:
			lang = MySharePre.getSharePreString("sp_live_lang", lang);
			break;
		case 3:
			lang = MySharePre.getSharePreString("sp_vod_lang", lang);
			break;
		case 6:
			lang = MySharePre.getSharePreString("sp_tvseries_lang", lang);
			break;
		case 10:
			lang = MySharePre.getSharePreString("sp_radio_lang", lang);
			break;
		case 9:
			lang = MySharePre.getSharePreString("sp_music_lang", lang);
			break;
		default:
			break;
		}
		DLog.d("iptv", "getLanguageFilter type =  lang = "+ lang);
		return lang;
	}

	/**
	 * Channel list request; it uses checksum category 2 and is the only list URL that also sends
	 * the customer name, URL-encoded.
	 */
	public static String getChannelListUrl(Context cxt, String ipAddress) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("ch.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&customer=").append(Uri.encode(CUSTOMER))
				.append("&lang=").append(Lang_Default).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 2)).toString();
	}
	
	/**
	 * TV series requests share checksum category 4 and differ only in the page value (list,
	 * detail, episode) and, for the last two, the itemid.
	 */
	public static String getTvSeriesListUrl(Context cxt, String ipAddress) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("tvseries.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&page=list").append("&lang=").append(Lang_Default).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 4)).toString();
	}
	
	public static String getTvSeriesDetailUrl(Context cxt, String ipAddress, String itemid) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("tvseries.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&page=detail&itemid=").append(itemid).append("&lang=").append(Lang_Default).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 4)).toString();
	}
	
	public static String getTvSeriesEpisodeUrl(Context cxt, String ipAddress, String itemid) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("tvseries.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&page=episode&itemid=").append(itemid).append("&lang=").append(Lang_Default).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 4)).toString();
	}
	
	/**
	 * VOD list and detail requests use checksum category 3; itemid is appended as given, without
	 * encoding.
	 */
	public static String getVodListUrl(Context cxt, String ipAddress) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("vod.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&page=list").append("&lang=").append(Lang_Default).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 3)).toString();
	}
	
	public static String getVodDetailUrl(Context cxt, String ipAddress, String itemid) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("vod.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&page=detail&itemid=").append(itemid)
				.append("&lang=").append(Lang_Default).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 3)).toString();
	}
	
	/**
	 * Radio uses checksum category 5 and music uses category 6; neither sends a page parameter.
	 */
	public static String getRadioUrl(Context cxt, String ipAddress) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("radio.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&lang=").append(Lang_Default).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 5)).toString();
	}
	
	public static String getMusicListUrl(Context cxt, String ipAddress) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("music.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&lang=").append(Lang_Default).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 6)).toString();
	}
	
	/**
	 * All three favourites requests use checksum category 8 and send no lang; type is expected to
	 * be one of the FAV_LIST_TYPE_* values.
	 */
	public static String getFavAddUrl(Context cxt, String ipAddress, String channelId, int type) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("fav.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&page=add&itemtype=")
				.append(type).append("&itemid=").append(channelId).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 8)).toString();
	}
	
	public static String getFavGetUrl(Context cxt, String ipAddress, int type) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("fav.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&page=list&itemtype=")
				.append(type).append("&cs=").append(MANUFACTURER).append("&check=")
				.append(getCRC(cxt, 8)).toString();
	}
	
	public static String getFavDeleteUrl(Context cxt, String ipAddress, String channelId, int type) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("fav.php?usercode=").append(getUserCode())
				.append("&pid=").append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&page=del&itemtype=")
				.append(type).append("&itemid=").append(channelId).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 8)).toString();
	}
	
	/**
	 * Subtitle requests for VOD (itemtype 2) and TV series (itemtype 5) both use checksum category
	 * 7.
	 */
	public static String getVodSubtitlesUrl(Context cxt, String ipAddress, String itemid) {
		return new StringBuilder(getUrlHead(ipAddress))
		.append("subtitle.php?")
		.append("usercode=").append(getUserCode())
		.append("&pid=").append(DEFAULT_PID).append("&mac=")
		.append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
		.append("&itemtype=2")
		.append("&itemid=").append(itemid).append("&lang=").append(Lang_Default)
		.append("&cs=").append(MANUFACTURER)
		.append("&check=").append(getCRC(cxt, 7)).toString();
	}
	
	public static String getTvSeriesSubtitlesUrl(Context cxt, String ipAddress, String itemid) {
		return new StringBuilder(getUrlHead(ipAddress))
		.append("subtitle.php?")
		.append("usercode=").append(getUserCode())
		.append("&pid=").append(DEFAULT_PID).append("&mac=")
		.append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
		.append("&itemtype=5")
		.append("&itemid=").append(itemid).append("&lang=").append(Lang_Default)
		.append("&cs=").append(MANUFACTURER)
		.append("&check=").append(getCRC(cxt, 7)).toString();
	}
	
	/**
	 * Also uses checksum category 7, and unlike the other builders it sends no "cs" parameter.
	 */
	public static String getTvEPGListUrl(Context cxt, String ipAddress, String itemid) {
		return new StringBuilder(getUrlHead(ipAddress))
		.append("epg.php?")
		.append("usercode=").append(getUserCode())
		.append("&pid=").append(DEFAULT_PID).append("&mac=")
		.append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
		.append("&itemid=").append(itemid).append("&lang=").append(Lang_Default)
		.append("&check=").append(getCRC(cxt, 7)).toString();
	}
	
	/**
	 * Empty or null arguments fall back to the in-memory user code and to the stored PID. For
	 * example, login with usercode "" and no stored PID sends usercode=DEFAULT_USER_CODE and
	 * pid=DEFAULT_PID, signed with category 1.
	 */
	public static String getLoginUrl(Context cxt, String ipAddress, String usercode, String pid) {
		if(TextUtils.isEmpty(usercode))
			usercode =  getUserCode();
		if(TextUtils.isEmpty(pid))
			pid = getDefaultConnectServerPID();
		String str= new StringBuilder().append(getUrlHead(ipAddress))
				.append("login.php?usercode=").append(usercode)
				.append("&pid=").append(pid).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=")
				.append(getsn(cxt)).append("&customer=").append(Uri.encode(CUSTOMER))
				.append("&model=").append(Uri.encode(MODEL)).append("&cs=")
				.append(MANUFACTURER).append("&check=").append(getCRC(cxt, 1)).toString();
		DLog.d( "-------URL str = "+str);
		return str;
	}
	
	/**
	 * Settings pages use checksum category 0, which leaves the user code out of the checksum; this
	 * request sends no usercode or pid either.
	 */
	public static String getCheckUrl(Context cxt, String ipAddress) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("settings.php?&page=info&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
				.append("&cs=").append(MANUFACTURER).append("&check=").append(getCRC(cxt, 
						0)).toString();
	}
	
	public static String getSetAdultStateUrl(Context cxt, String ipAddress, String userId) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("settings.php?&page=set&userid=").append(userId).append("&pid=")
				.append(DEFAULT_PID).append("&type=adult")
				.append("&mac=").append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
				.append("&cs=").append(MANUFACTURER).append("&check=").append(getCRC(cxt, 
						0)).toString();
	}
	
	public static String getNotificationsUrl(Context cxt, String ipAddress, String userId) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("settings.php?&page=notifications&userid=").append(userId).append("&pid=")
				.append(DEFAULT_PID).append("&lang=").append(Lang_Default)
				.append("&mac=").append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
				.append("&cs=").append(MANUFACTURER).append("&check=").append(getCRC(cxt, 
						0)).toString();
	}
	
	public static String getReportUrl(Context cxt, String ipAddress, String userId) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("settings.php?&page=report&userid=").append(userId).append("&pid=")
				.append(DEFAULT_PID).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
				.append("&cs=").append(MANUFACTURER).append("&check=").append(getCRC(cxt, 
						0)).toString();
	}
	
	/**
	 * Always goes to the default server, because it passes null to getUrlHead.
	 */
	public static String getDeviceDelUrl(Context cxt, String deviceid, String userId) {
		return new StringBuilder().append(getUrlHead(null))
				.append("settings.php?&page=devicedel&deviceid=").append(deviceid).append("&userid=")
				.append(userId).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
				.append("&cs=").append(MANUFACTURER).append("&check=").append(getCRC(cxt, 
						0)).append("&pid=").append(DEFAULT_PID).toString();
	}
	
	public static String getDeviceUrl(Context cxt, String ipAddress, String userId) {
		return new StringBuilder().append(getUrlHead(ipAddress))
				.append("settings.php?&page=device&userid=").append(userId).append("&mac=")
				.append(UtilsNetWork.getMac(cxt)).append("&sn=").append(getsn(cxt))
				.append("&cs=").append(MANUFACTURER).append("&check=").append(getCRC(cxt, 
						0)).append("&pid=").append(DEFAULT_PID).toString();
	}
	
	private static String getUrlHead(String ipAddress) {
		String urlHead = null;
		if(!TextUtils.isEmpty(ipAddress)){
			if(!ipAddress.contains(HTTP) && !ipAddress.contains(HTTPS)){
				urlHead = new StringBuilder().append(HTTP).append(ipAddress).append(File.separator).toString();
			} else {
				urlHead = new StringBuilder().append(ipAddress).append(File.separator).toString();
			}
		} else {
			urlHead = new StringBuilder().append(DEFAULT_IP_SERVER).append(File.separator).toString();
		}
		return urlHead;
	}
	
	public static void setCheckServerIP(String ip) {
		MySharePre.setSharePreString("check_ip", ip);
	}
	/**
	 * Updates the in-memory default as well as the preference, so getUrlHead uses the new server
	 * right away for calls without an address; the value should include a scheme, because
	 * DEFAULT_IP_SERVER is used without getUrlHead adding one.
	 */
	public static void setDefaultConnectServerIP(String ip) {
		DEFAULT_IP_SERVER = ip;
		MySharePre.setSharePreString("default_connect_ip", ip);
	}
	/**
	 * Also replaces the in-memory DEFAULT_PID that most URL builders append directly.
	 */
	public static void setDefaultConnectServerPID(String pid) {
		DEFAULT_PID = pid;
		MySharePre.setSharePreString("default_connect_pid", pid);
	}
	
	/**
	 * Lookup order: the stored default connect IP, then the stored check IP, then the in-memory
	 * DEFAULT_IP_SERVER.
	 */
	public static String getCheckServerIP() {
		String ipAddress = getDefaultConnectServerIP();
		DLog.d(TAG, "-----------getCheckServerIP0 = " + ipAddress);
		if(ipAddress == null){
			ipAddress = MySharePre.getSharePreString("check_ip",DEFAULT_IP_SERVER);
		}
		DLog.d(TAG, "-----------getCheckServerIP1 = " + ipAddress);
		return ipAddress;
	}
	
	public static String getDefaultConnectServerIP() {
		String ipAddress = MySharePre.getSharePreString("default_connect_ip", null);
		DLog.e( "-----------getDefaultConnectServerIP= " + ipAddress);
		return ipAddress;
	}
	
	public static String getDefaultConnectServerPID() {
		String pid = MySharePre.getSharePreString("default_connect_pid", DEFAULT_PID);
		DLog.e( "-----------getDefaultConnectServerPID= " + pid);
		return pid;
	}
	
	/**
	 * Returns only the in-memory value and never reads preferences, so a stored code is visible
	 * here only after initUserCode or setUserCode.
	 */
	public static String getUserCode() {
		return DEFAULT_USER_CODE;
	}
	
	/**
	 * Loads the stored code only while the in-memory value is still the all-zero marker; once a
	 * real code is in memory, later calls return it without reading preferences.
	 */
	public static String initUserCode() {

			String usercode = DEFAULT_USER_CODE;
			if(usercode.equals("0000000000")){
				usercode = MySharePre.getSharePreString("sp_usercode", DEFAULT_USER_CODE);
				DEFAULT_USER_CODE = usercode;
				DLog.e("-----------getUserCode = " + usercode);
			}
			return usercode;

}
	/**
	 * uc must be non-null because equalsIgnoreCase is called on it; the preference is written only
	 * when the stored code differs, ignoring case.
	 */
	public static void setUserCode(String uc) {
		DEFAULT_USER_CODE = uc;
		String usercode_temp = MySharePre.getSharePreString("sp_usercode", null);
		if(!uc.equalsIgnoreCase(usercode_temp))
		MySharePre.setSharePreString("sp_usercode", uc);
	}

	public static String getParentPS() {
		String password = MySharePre.getSharePreString("parent_ps", null);
		DLog.e("-----------getParentPS set = " + (password != null));
		return password;
	}
	
	public static void setParentPS(String password) {
		MySharePre.setSharePreString("parent_ps", password);
	}
	
	public static void DeleteParentPS(){
		MySharePre.deleteImmediately("parent_ps");
	}

	/**
	 * The stored int indexes UtilsConstant.previews directly, so a position outside that array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getPreviewMode() {
		int mode = MySharePre.getSharePreInt("sp_mode", UtilsPath.DEFAULT_PREVIEW);
		String str_mode = UtilsConstant.previews[mode];
		DLog.e("-----------getPreviewMode = " + str_mode);
		return str_mode;
	}

	public static void setPreviewMode(int pos) {
		MySharePre.setSharePreInt("sp_mode", pos);
	}

	public static String getOffLiveInfo() {
		String info = MySharePre.getSharePreString("sp_live_off_info", null);
		DLog.e("-----------getOffLiveInfo = " + info);
		return info;
	}

	public static void setOffLiveInfo(String info) {
		MySharePre.setSharePreString("sp_live_off_info", info);
	}
	/**
	 * Same direct indexing as getPreviewMode, here into UtilsConstant.IPTV_CACHE_STATUS.
	 */
	public static String getIPTVCACHEMode() {
		int pos = MySharePre.getSharePreInt("sp_cache_mode", UtilsPath.DEFAULT_IPTVCACHE);
		String str = UtilsConstant.IPTV_CACHE_STATUS[pos];
		DLog.e( "-----------getDEFAULT_IPTVCACHE = " + str);
		return str;
	}
	public static void setSubtitleSize(int pos) {
		MySharePre.setSharePreInt("sp_sub_size", pos);	
	}
	public static int getSubtitleSize() {
		int pos = MySharePre.getSharePreInt("sp_sub_size", UtilsPath.DEFAULT_SUB_SIZE);
		DLog.e("-----------getSubtitleSize = " + pos);
		return pos;
	}
	public static void setSubtitleColor(int pos) {
		MySharePre.setSharePreInt("sp_sub_color", pos);	
	}
	public static int getSubtitleColor() {
		int pos = MySharePre.getSharePreInt("sp_sub_color", UtilsPath.DEFAULT_SUB_COLOR);
		DLog.e("-----------getSubtitleColor = " + pos);
		return pos;
	}
	public static void setSubtitleLocation(int pos) {
		MySharePre.setSharePreInt("sp_sub_pos", pos);	
	}
	public static int getSubtitleLocation() {
		int pos = MySharePre.getSharePreInt("sp_sub_pos", UtilsPath.DEFAULT_SUB_POS);
		DLog.e("-----------getSubtitleLocation = " + pos);
		return pos;
	}
	public static void setDecodeMode(int pos) {
		MySharePre.setSharePreInt("sp_decode_mode", pos);	
	}
	public static int getDecodeMode() {
		int pos = MySharePre.getSharePreInt("sp_decode_mode", UtilsPath.DEFAULT_DECODE_MODE);
		DLog.e("-----------getDecodeMode = " + pos);
		return pos;
	}
	public static void setIPTVCACHEMode(int pos) {
		MySharePre.setSharePreInt("sp_cache_mode", pos);	
	}
	/**
	 * Falls back to the current Lang_Default, so the result depends on whether getRequestLanguage
	 * has already run.
	 */
	public static String getCurrentLanguage() {
		String str = MySharePre.getSharePreString("sp_cur_language", Lang_Default);
		DLog.e("-----------getCurrentLanguage = " + str);
		return str;
	}
	public static void setCurrentLanguage(String lan) {
		MySharePre.setSharePreString("sp_cur_language", lan);	
	}
	public static String getsn(Context cxt){
		return Installation.id(cxt);
	}
	
	/**
	 * Categories: 0 settings, 1 login, 2 television, 3 VOD, 4 TV series, 5 radio, 6 music, 7
	 * subtitles, 8 favourites. The cached field for the category is returned when it is not -1;
	 * otherwise the checksum is computed from the strings below.
	 */
	public static long getCRC(Context cxt , int catagory) {
		String fixed_code = null;
		long crc = -1;

		// catagory = 0 (settings) is checked without the usercode
		boolean isNoUsecode = false; 
		
		switch (catagory) {
		case 1:
			crc = LOCAL_LOGIN_CRC;
			fixed_code = LOGIN_FIXED_CODE;
			break;
		case 8:
			crc = LOCAL_FAV_CRC;
			fixed_code = FAV_FIXED_CODE;
			break;
		case 2:
			crc = LOCAL_TELEVISION_CRC;
			fixed_code = TELEVISION_FIXED_CODE;
			break;
		case 3:
			crc = LOCAL_VOD_CRC;
			fixed_code = VOD_FIXED_CODE;
			break;
		case 5:
			crc = LOCAL_RADIO_CRC;
			fixed_code = RADIO_FIXED_CODE;
			break;
		case 6:
			crc = LOCAL_MUSIC_CRC;
			fixed_code = MUSIC_FIXED_CODE;
			break;
		case 7:
			crc = LOCAL_SUBTITLES_CRC;
			fixed_code = SUBTITLES_FIXED_CODE;
			break;
		case 4:
			crc = LOCAL_TVSERIES_CRC;
			fixed_code = TVSERIES_FIXED_CODE;
			break;
		case 0:
			isNoUsecode = true; 
			crc = LOCAL_SETTINGS_CRC;
			fixed_code = SETTINGS_FIXED_CODE;
			break;	
		// An unknown category leaves fixed_code null, and StringBuilder then appends the text
		// "null", so a checksum is still produced.
		default:
			break;
		}
		if(crc == -1){
			CRC32 crc32 = new CRC32();
			String temp;
			// Category 0 hashes USER_AGENT + MAC + fixed code; every other category inserts the
			// current user code after USER_AGENT. A change of user code therefore changes every
			// check value except the settings one.
			if(isNoUsecode){
				temp = new StringBuilder().append(USER_AGENT).append(
						UtilsNetWork.getMac(cxt)).append(fixed_code).toString();
			} else {
			DLog.d(" usercode = " + getUserCode());
			temp = new StringBuilder().append(USER_AGENT).append(
					getUserCode()).append(UtilsNetWork.getMac(cxt)).append(fixed_code).toString();
			}
			
			// getBytes uses the platform default charset (UTF-8 on Android); the 32-bit CRC value
			// is returned in a long and is never negative.
			crc32.update(temp.getBytes());
			crc = crc32.getValue();
		}
		return crc;
	}
}
