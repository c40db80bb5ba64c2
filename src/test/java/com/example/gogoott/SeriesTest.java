/*
 * Walks the TV series screens. The setup takes two right steps and OK from home to reach state 6.
 * The tests then open a series (state 7), play an episode (state 8) and check the stream through
 * the player's mVideoSource. The second test steps through episodes during playback and expects
 * the next season's episodes to follow, with a "No channel" toast at either end.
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
public class SeriesTest {
	@Before
	public void openSeries() throws Exception {
		Remote.start();
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
	}

	@After
	public void stop() {
		Remote.stop();
	}

	private static String playing() throws Exception {
		return (String) Remote.field(Remote.player(), "mVideoSource");
	}

	@Test
	public void seriesOpensItsSeasonsAndPlaysAnEpisode() throws Exception {
		assertEquals(6, Remote.state());
		assertTrue(Remote.texts().containsAll(List.of("Crime", "Comedy", "Harbour Police")));
		Remote.press("DPAD_CENTER");
		assertEquals(7, Remote.state());
		assertTrue(Remote.texts().containsAll(List.of("Harbour Police", "Season 1", "Season 2", "1. Arrival", "2. Low Tide")));
		// DOWN then OK plays the second episode of season 1, file tvs1e2, and shows its title with
		// season and number.
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_CENTER");
		assertEquals(8, Remote.state());
		assertTrue(playing().endsWith("/tvs/tvs1e2.mp4"));
		assertTrue(Remote.texts().contains("Low Tide - Season 1 / Episodes 2"));
		// BACK from playback returns to the series page.
		Remote.press("BACK");
		assertEquals(7, Remote.state());
		// another season
		Remote.press("DPAD_UP");
		Remote.press("DPAD_UP");
		Remote.press("DPAD_RIGHT");
		assertTrue(Remote.texts().containsAll(List.of("1. Return", "2. Storm")));
	}

	@Test
	public void upAndDownStepThroughTheEpisodesAcrossSeasons() throws Exception {
		Remote.press("DPAD_CENTER");
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_CENTER");
		// UP on season 1's second episode moves on to season 2's first, file tvs1e3.
		Remote.press("DPAD_UP");
		assertTrue(Remote.texts().contains("Return - Season 2 / Episodes 1"));
		assertTrue(playing().endsWith("/tvs/tvs1e3.mp4"));
		// The first UP reaches tvs1e4. The second runs past the last episode and only toasts,
		// leaving tvs1e4 playing.
		Remote.press("DPAD_UP");
		Remote.press("DPAD_UP");
		assertTrue(Remote.toasts().contains("No channel"));
		assertTrue(playing().endsWith("/tvs/tvs1e4.mp4"));
		// Three DOWNs step back to tvs1e1. One more runs past the first episode, toasts again and
		// stays in state 8.
		for (int i = 0; i < 3; i++)
			Remote.press("DPAD_DOWN");
		assertTrue(playing().endsWith("/tvs/tvs1e1.mp4"));
		Remote.press("DPAD_DOWN");
		assertTrue(Remote.toasts().contains("No channel"));
		assertEquals(8, Remote.state());
	}
}
