/*
 * Robolectric tests of live TV, driven through Remote key presses and reflection into the activity
 * and the player. They cover playback in the list and full screen, channel numbers, reopening the
 * last channel, held page keys, the language filter, search and favourites kept on the server.
 * Each test starts the app and presses CENTER, and playback is judged by how the player's
 * mVideoSource ends.
 */
package com.example.gogoott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.fragment.TVFragmentTelevision;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
	@Before
	public void openLiveTv() throws Exception {
		Remote.start();
		Remote.press("DPAD_CENTER");
	}

	@After
	public void stop() {
		Remote.stop();
	}

	private static String playing() throws Exception {
		// mVideoSource is a private field read by reflection, so renaming it breaks every playback
		// check here.
		return (String) Remote.field(Remote.player(), "mVideoSource");
	}

	private static TVFragmentTelevision live() throws Exception {
		// The live fragment is taken from the activity's private televisionFragment field.
		return (TVFragmentTelevision) Remote.field(Remote.activity, "televisionFragment");
	}

	@Test
	public void channelsPlayInWindowAndFullScreen() throws Exception {
		// the first channel plays full screen at once
		assertEquals(2, Remote.state());
		// Right after opening, ch1's stream is already playing and its name is listed.
		assertTrue(playing().endsWith("/live/ch1.ts"));
		assertTrue(Remote.texts().contains("World News 24"));
		Remote.press("ENTER");
		assertEquals(1, Remote.state());
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_CENTER");
		assertEquals(1, Remote.state());
		assertTrue(playing().endsWith("/live/ch2.ts"));
		Remote.press("DPAD_CENTER");
		assertEquals(2, Remote.state());
		// UP goes on to the next channel, DOWN back
		Remote.press("DPAD_UP");
		// From ch2, UP gives ch3, and two DOWNs then go back through ch2 to ch1.
		assertTrue(playing().endsWith("/live/ch3.ts"));
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_DOWN");
		assertTrue(playing().endsWith("/live/ch1.ts"));
		Remote.press("3");
		Remote.step(1000);
		// A digit key picks a channel by number, and ch3 is expected only after the clock has
		// moved on 1000 ms.
		assertTrue(playing().endsWith("/live/ch3.ts"));
		Remote.press("MENU");
		assertEquals(View.VISIBLE, Remote.activity.findViewById(R.id.tv_infobar_handle).getVisibility());
		// LEFT and RIGHT in the list change category
		Remote.press("ENTER");
		Remote.press("DPAD_RIGHT");
		// RIGHT in the list must show a category that holds Sport Arena and not World News 24.
		assertTrue(Remote.texts().contains("Sport Arena"));
		assertFalse(Remote.texts().contains("World News 24"));
	}

	@Test
	public void channelNumbersWrapAround() throws Exception {
		TVFragmentTelevision live = live();
		// From the starting state, numbers 0 and 4 resolve to no channel, while 3 gives ch3 with
		// the channel id "3".
		assertNull(live.getChannelByNumber(0));
		assertNull(live.getChannelByNumber(4));
		assertEquals("ch3", live.getChannelByNumber(3).getId());
		assertEquals("3", live.getChannelByNumber(3).getChannelId());
		// From the starting channel, DIRECTION_DOWN must give ch1 and DIRECTION_UP ch3.
		assertEquals("ch1", live.getNextPlayData(TVFragmentTelevision.DIRECTION_DOWN).getId());
		assertEquals("ch3", live.getNextPlayData(TVFragmentTelevision.DIRECTION_UP).getId());
	}

	@Test
	public void lastWatchedChannelOpensAgain() throws Exception {
		Remote.press("ENTER");
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_CENTER");
		// Two BACKs leave live TV and CENTER opens it again. It must resume ch5, the channel
		// picked in the second category, and show that category again.
		Remote.press("BACK");
		assertEquals(2, Remote.state());
		Remote.press("BACK");
		assertEquals(0, Remote.state());
		Remote.press("DPAD_CENTER");
		assertEquals(2, Remote.state());
		assertTrue(playing().endsWith("/live/ch5.ts"));
		Remote.press("ENTER");
		assertTrue(Remote.texts().contains("Sport Arena"));
	}

	@Test
	public void heldPageKeyPlaysTheChannelReachedOnRelease() throws Exception {
		long now = SystemClock.uptimeMillis();
		View root = Remote.activity.getWindow().getDecorView();
		// A held key is simulated as a first down event, a repeat down with count 1 half a second
		// later, and then an up. After the repeat ch2 must play, and after the release ch3.
		root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP, 0));
		Remote.step(100);
		root.dispatchKeyEvent(new KeyEvent(now, now + 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP, 1));
		Remote.step(100);
		assertTrue(playing().endsWith("/live/ch2.ts"));
		root.dispatchKeyEvent(new KeyEvent(now, now + 600, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_UP, 0));
		Remote.step(100);
		assertTrue(playing().endsWith("/live/ch3.ts"));
	}

	@Test
	public void languageFilterNarrowsTheChannels() throws Exception {
		// Info France, the third of News, plays
		Remote.press("DPAD_UP");
		Remote.press("DPAD_UP");
		Remote.press("ENTER");
		// The window's child count is recorded before the popup opens, so the check below can see
		// that closing it leaves no extra layer.
		int layers = ((ViewGroup) Remote.activity.getWindow().getDecorView()).getChildCount();
		Remote.press("PROG_GREEN");
		assertTrue(Remote.texts().containsAll(List.of("All", "English", "German", "French")));
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_RIGHT");
		// CENTER applies the option reached by two RIGHTs, and the checks below expect it to be
		// German.
		Remote.press("DPAD_CENTER");
		List<String> texts = Remote.texts();
		assertTrue(texts.contains("German"));
		assertTrue(texts.contains("Nachrichten Eins"));
		assertFalse(texts.contains("World News 24"));
		// Kids has no German channel, so it is no category
		assertFalse(texts.contains("Kids"));
		// the popup took away the layer of its flying choice
		assertEquals(layers, ((ViewGroup) Remote.activity.getWindow().getDecorView()).getChildCount());
		// full screen on Info France, then channel down in German News goes to its last channel
		Remote.press("BACK");
		Remote.press("DPAD_DOWN");
		assertTrue(playing().endsWith("/live/ch2.ts"));
	}

	@Test
	public void searchListsMatchesNumberedAsInTheWholeList() throws Exception {
		Remote.press("ENTER");
		Remote.press("PROG_YELLOW");
		// A search for "sport" must list both matches numbered 4 and 5, their places in the whole
		// list.
		Remote.type("sport");
		List<String> texts = Remote.texts();
		assertTrue(texts.containsAll(List.of("4", "Sport Arena", "5", "Sport Deutschland")));
		assertFalse(texts.contains("World News 24"));
		// BACK closes the search and brings the categories back
		Remote.press("BACK");
		// After BACK the query text is gone and the category names are shown again.
		assertFalse(Remote.texts().contains("sport"));
		assertTrue(Remote.texts().contains("News"));
		// Done focuses the matches
		Remote.press("PROG_YELLOW");
		Remote.type("arena");
		Remote.press("ENTER");
		Remote.press("DPAD_CENTER");
		assertTrue(playing().endsWith("/live/ch4.ts"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void favouritesAreMarkedOnTheServer() throws Exception {
		Remote.press("ENTER");
		Remote.press("PROG_RED");
		// The fake server's mFavourites field is read by reflection. It maps a key string to the
		// set of channel ids marked under that key.
		Map<String, Set<String>> favs = (Map<String, Set<String>>) Remote.field(Remote.server, "mFavourites");
		// RED must mark the focused ch1 in two places: on the server under this key and in
		// ControlHttp's channel list.
		assertTrue(favs.get("0000000000:1").contains("ch1"));
		assertTrue(ControlHttp.mListChannel.get(0).getFav());
		Remote.press("PROG_BLUE");
		List<String> texts = Remote.texts();
		// BLUE must list World News 24 and Sport Deutschland but leave out Nachrichten Eins.
		assertTrue(texts.contains("World News 24"));
		assertTrue(texts.contains("Sport Deutschland"));
		assertFalse(texts.contains("Nachrichten Eins"));
		// and unmarked again
		Remote.press("PROG_RED");
		assertFalse(favs.get("0000000000:1").contains("ch1"));
		// a search's match too: marked, then unmarked on the server and in the app
		Remote.press("PROG_YELLOW");
		Remote.type("arena");
		Remote.press("ENTER");
		Remote.press("PROG_RED");
		assertTrue(favs.get("0000000000:1").contains("ch4"));
		Remote.press("PROG_RED");
		assertFalse(favs.get("0000000000:1").contains("ch4"));
		// The unmark must reach the app's copy as well, so index 3 of ControlHttp.mListChannel,
		// ch4 here, must no longer be a favourite.
		assertFalse(ControlHttp.mListChannel.get(3).getFav());
	}
}
