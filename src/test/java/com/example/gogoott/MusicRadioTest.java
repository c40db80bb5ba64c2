/*
 * Drives the music and radio screens of a newly started app with Remote key presses, and reads the
 * player's mVideoSource by reflection to see which file the decoder was given. The setup presses
 * DOWN once after the start, so each test begins one row down on the home screen. The teardown
 * stops the server after each test.
 */
package com.example.gogoott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicRadioTest {
	@Before
	public void start() throws Exception {
		Remote.start();
		Remote.press("DPAD_DOWN");
	}

	@After
	public void stop() {
		Remote.stop();
	}

	private static String playing() throws Exception {
		return (String) Remote.field(Remote.player(), "mVideoSource");
	}

	@Test
	public void trackPlaysAndTheNextFollowsAtItsEnd() throws Exception {
		Remote.press("DPAD_CENTER");
		assertEquals(9, Remote.state());
		assertTrue(Remote.texts().containsAll(List.of("Pop", "Jazz", "Summer Song", "City Lights")));
		// DOWN then OK picks the second track. Its file is m2, so the list starts at m1.
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_CENTER");
		assertTrue(playing().endsWith("/music/m2.mp3"));
		// This fires the current player's completion listener, as the decoder would at the end of
		// a track, and then lets a second pass, so the app must start the next file by itself.
		Remote.media("complete");
		assertTrue(playing().endsWith("/music/m3.mp3"));
		// after the last the first
		Remote.media("complete");
		assertTrue(playing().endsWith("/music/m1.mp3"));
		assertEquals(9, Remote.state());
	}

	@Test
	public void stationPlaysAndAnotherClickSwitches() throws Exception {
		// From the row the setup reached, one step right and OK opens state 10, which lists the
		// radio categories and its first station.
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
		assertEquals(10, Remote.state());
		assertTrue(Remote.texts().containsAll(List.of("Radio", "Talk", "Music", "Radio One")));
		// The first OK on a station plays it. A second OK on another station replaces the stream
		// without leaving the screen.
		Remote.press("DPAD_CENTER");
		assertTrue(playing().endsWith("/radio/r1.mp3"));
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_CENTER");
		assertTrue(playing().endsWith("/radio/r2.mp3"));
		// the language filter is radio's own
		Remote.press("PROG_GREEN");
		Remote.press("DPAD_RIGHT");
		// After PROG_GREEN on radio, the list still holds the same station and not its
		// other-language name.
		Remote.press("DPAD_CENTER");
		List<String> texts = Remote.texts();
		assertTrue(texts.contains("Radio One"));
		assertTrue(!texts.contains("Radio Eins"));
	}
}
