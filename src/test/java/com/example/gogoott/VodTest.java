/*
 * Robolectric tests that drive the video-on-demand screens with named remote-control keys through
 * Remote, then check the state number, on-screen texts, toasts and player fields that result.
 * Every test starts from the same point: openVod starts Remote and presses DPAD_RIGHT then
 * DPAD_CENTER, and stop ends it afterwards. Media events such as prepared and complete are sent by
 * name, so playback only moves on when a test sends them.
 */
package com.example.gogoott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodTest {
	@Before
	public void openVod() throws Exception {
		Remote.start();
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
	}

	@After
	public void stop() {
		Remote.stop();
	}

	@Test
	public void filmOpensItsDetailAndPlays() throws Exception {
		assertEquals(3, Remote.state());
		assertTrue(Remote.texts().containsAll(List.of("Action", "Drama", "Fast Roads", "Night Watch")));
		Remote.press("DPAD_CENTER");
		assertEquals(4, Remote.state());
		assertTrue(Remote.texts().containsAll(
				List.of("Fast Roads", "2019  |  Action  |  English", "Two drivers race across the desert.")));
		Remote.press("DPAD_CENTER");
		assertEquals(5, Remote.state());
		// Reads the player's mVideoSource field by name, so renaming that field breaks this check;
		// only the ending is compared, and the part before /vod/ is not checked.
		assertTrue(((String) Remote.field(Remote.player(), "mVideoSource")).endsWith("/vod/vod1.mp4"));
		Remote.media("prepared");
		Remote.step(1000);
		List<String> texts = Remote.texts();
		assertTrue(texts.containsAll(List.of("Action", "2019", "Audio : English", "Subtitle : English", "10:00")));
		assertTrue(texts.contains("The road is long."));
		// BACK during playback must return to state 4, the state reached before play was pressed.
		Remote.press("BACK");
		assertEquals(4, Remote.state());
		// the end of the film returns to the detail too
		Remote.press("DPAD_CENTER");
		Remote.media("prepared");
		Remote.media("complete");
		assertEquals(4, Remote.state());
	}

	@Test
	public void searchForACategoryNameKeepsThatCategory() throws Exception {
		Remote.press("PROG_YELLOW");
		Remote.type("Drama");
		Remote.press("BACK");
		// Searching for a category's own name and leaving the search must still show that
		// category, the other category and Favourites.
		assertTrue(Remote.texts().containsAll(List.of("Action", "Drama", "Favourites")));
	}

	@Test
	public void filmWithoutSubtitlesShowsNone() throws Exception {
		// Moving down once before the two presses opens and plays a different item from the first
		// test.
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_CENTER");
		Remote.press("DPAD_CENTER");
		assertEquals(5, Remote.state());
		Remote.media("prepared");
		List<String> texts = Remote.texts();
		assertTrue(texts.contains("Audio : German"));
		// The whole text list is the failure message, so a failure shows every text that was on
		// screen.
		assertFalse(texts.toString(), texts.toString().contains("Subtitle"));
		// MENU offers no subtitles and no language filter here
		Remote.press("MENU");
		assertFalse(Remote.texts().contains("English"));
	}

	@Test
	public void detailThatCannotBeHadIsNotPlayable() throws Exception {
		// Remote is stopped before the press, so the test checks how the detail behaves after
		// that: a Failed toast, play hidden, and no change of state on a second press.
		Remote.stop();
		Remote.press("DPAD_CENTER");
		assertEquals(4, Remote.state());
		assertTrue(Remote.toasts().contains("Failed"));
		assertEquals(View.INVISIBLE, Remote.activity.findViewById(R.id.detail_play).getVisibility());
		Remote.press("DPAD_CENTER");
		assertEquals(4, Remote.state());
	}
}
