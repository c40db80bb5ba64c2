/*
 * Checks film playback: SRT cue parsing and timing, player callbacks reaching the UI, seeking and
 * pausing by key, progress ticks, and the resume offer. Most tests reach playback with playFilm,
 * fire decoder events through Remote.media, let time pass with Remote.step, and then read the
 * progress bar, texts, toasts and state. playerReports and playingAgainOffersToResume each run
 * twice: once with the default player, and once after sp_decode_mode is set to 1, which must give
 * a BdMediaPlayer. The teardown skips Remote.stop while no server has been made, as in
 * srtCuesFollowTheirTimes, which starts none.
 */
package com.example.gogoott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.gogoott.mediaplayer.BdMediaPlayer;
import com.example.gogoott.mediaplayer.srt.SrtParser;
import com.example.gogoott.utils.MySharePre;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@After
	public void stop() {
		if (Remote.server != null)
			Remote.stop();
	}

	/**
	 * From home, one step right and three OKs must end in state 5. The assertion catches a changed
	 * menu path before any playback check runs.
	 */
	private static void playFilm() throws Exception {
		Remote.start();
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
		Remote.press("DPAD_CENTER");
		Remote.press("DPAD_CENTER");
		assertEquals(5, Remote.state());
	}

	/**
	 * The bar's max becomes 600 once a 600000 ms film is prepared, and the texts show 10:00, so
	 * one unit is one second.
	 */
	private static int bar() {
		return ((ProgressBar) Remote.activity.findViewById(R.id.pb_progressbar)).getProgress();
	}

	@Test
	public void srtCuesFollowTheirTimes() throws Exception {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		// The text opens with a byte order mark and uses CRLF line ends. Cue 2 has an unreadable
		// end time and must be dropped, which leaves 2 cues. Cue 3 writes a dot before the
		// milliseconds.
		String srt = "\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\nFirst line\r\nsecond line\r\n\r\n"
				+ "2\r\n00:00:02 --> nonsense\r\nBad timing\r\n\r\n"
				+ "3\r\n01:00:00.000 --> 01:00:01.000\r\nAn hour in\r\n";
		assertTrue(SrtParser.parseSrt(new ByteArrayInputStream(srt.getBytes("UTF-8"))));
		assertEquals(2, SrtParser.srtList.size());
		// showSRT takes the sequence shown last and returns the one it shows, or null. 999 ms is
		// before the first cue's start at 1000, 2500 is its end and still returns the same
		// sequence, and 2501 clears the view.
		assertNull(SrtParser.showSRT(999, view, null));
		String seq = SrtParser.showSRT(1000, view, null);
		assertEquals("First line\nsecond line", view.getText().toString());
		assertEquals(seq, SrtParser.showSRT(2500, view, seq));
		assertNull(SrtParser.showSRT(2501, view, seq));
		assertEquals("", view.getText().toString());
		// 3600000 ms is 01:00:00.000, the third cue's start.
		SrtParser.showSRT(3600000, view, null);
		assertEquals("An hour in", view.getText().toString());
		// a file without cues
		assertFalse(SrtParser.parseSrt(new ByteArrayInputStream("not a subtitle file".getBytes())));
		assertTrue(SrtParser.srtList.isEmpty());
	}

	/** start and progress fill the bar, an error says so and returns to the detail, as does the end */
	private static void playerReports() throws Exception {
		playFilm();
		Remote.media("prepared");
		assertEquals(600, ((ProgressBar) Remote.activity.findViewById(R.id.pb_progressbar)).getMax());
		assertTrue(Remote.texts().contains("10:00"));
		// The error listener gets extra -1004. The app must toast and fall back to state 4, the
		// detail.
		Remote.media("error");
		assertTrue(Remote.toasts().toString().contains("Playback error"));
		assertEquals(4, Remote.state());
		// and the film does not go on behind the detail
		assertFalse(Remote.player().isPlaying());
		// OK on the detail starts the film again, and its completion must also return to state 4.
		Remote.press("DPAD_CENTER");
		Remote.media("prepared");
		Remote.media("complete");
		assertEquals(4, Remote.state());
	}

	@Test
	public void originPlayerReports() throws Exception {
		playerReports();
	}

	@Test
	public void bdMediaPlayerReports() throws Exception {
		// This is saved before playerReports starts the app, so the new activity plays with the
		// other player.
		MySharePre.setSharePreInt("sp_decode_mode", 1);
		playerReports();
		assertTrue(Remote.player() instanceof BdMediaPlayer);
	}

	@Test
	public void keysSeekAndPause() throws Exception {
		playFilm();
		Remote.media("prepared");
		Remote.step(2000);
		int before = bar();
		// One right press must move the bar by at least 30 units. Two left presses must bring it
		// back under before + 5.
		Remote.press("DPAD_RIGHT");
		assertTrue(bar() >= before + 30);
		Remote.press("DPAD_LEFT");
		Remote.press("DPAD_LEFT");
		assertTrue(bar() < before + 5);
		// a held key seeks on while it is held
		long now = SystemClock.uptimeMillis();
		View root = Remote.activity.getWindow().getDecorView();
		// Events go straight to the decor view because Remote.press sends a down and an up at
		// once. The repeat down with FLAG_LONG_PRESS marks the key as held.
		root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
		root.dispatchKeyEvent(new KeyEvent(now, now + 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1, 0, 0, 0,
				KeyEvent.FLAG_LONG_PRESS));
		before = bar();
		// A real sleep plus a 100 ms step lets the held key's seeking run. After the up, the bar
		// must have moved, but by less than one 30-unit jump.
		Thread.sleep(400);
		Remote.step(100);
		root.dispatchKeyEvent(new KeyEvent(now, now + 900, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
		Remote.step(100);
		assertTrue(bar() > before && bar() < before + 30);
		// Each play/pause press toggles both the pause view and whether the player plays.
		Remote.press("MEDIA_PLAY_PAUSE");
		assertEquals(View.VISIBLE, Remote.activity.findViewById(R.id.pause_view).getVisibility());
		assertFalse(Remote.player().isPlaying());
		Remote.press("MEDIA_PLAY_PAUSE");
		assertEquals(View.GONE, Remote.activity.findViewById(R.id.pause_view).getVisibility());
		assertTrue(Remote.player().isPlaying());
	}

	/** OriginPlayer's progress ticks pending on the main looper */
	private static int ticks(Object player) throws Exception {
		// Walks MessageQueue.mMessages and each Message.next by reflection, counting the messages
		// whose target is the player's mUIHandler.
		Handler ui = (Handler) Remote.field(player, "mUIHandler");
		int n = 0;
		for (Message m = (Message) Remote.field(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
				m = (Message) Remote.field(m, "next"))
			n += m.getTarget() == ui ? 1 : 0;
		return n;
	}

	@Test
	public void progressTicksOnceWhenTheDecoderPreparesAgain() throws Exception {
		playFilm();
		Remote.media("prepared");
		// as a video view does when its surface comes back
		Remote.media("prepared");
		assertEquals(1, ticks(Remote.player()));
	}

	/** OK goes on where the film stopped, Cancel starts it over */
	private static void playingAgainOffersToResume() throws Exception {
		playFilm();
		Remote.media("prepared");
		// After 5000 ms, BACK and then OK on the detail bring up the question. getCurrentPosition
		// is checked against 5, so it counts seconds.
		Remote.step(5000);
		Remote.press("BACK");
		Remote.press("DPAD_CENTER");
		assertTrue(Remote.texts().contains("Resume where you stopped?"));
		Remote.press("DPAD_CENTER");
		assertFalse(Remote.texts().contains("Resume where you stopped?"));
		Remote.media("prepared");
		assertTrue(Remote.player().getCurrentPosition() >= 5);
		Remote.press("BACK");
		Remote.press("DPAD_CENTER");
		assertTrue(Remote.texts().contains("Resume where you stopped?"));
		// DPAD_RIGHT moves focus to Cancel, whose OK restarts the film below 5 seconds.
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
		Remote.media("prepared");
		assertTrue(Remote.player().getCurrentPosition() < 5);
	}

	@Test
	public void originPlayerOffersToResume() throws Exception {
		playingAgainOffersToResume();
	}

	@Test
	public void bdMediaPlayerOffersToResume() throws Exception {
		MySharePre.setSharePreInt("sp_decode_mode", 1);
		playingAgainOffersToResume();
		assertTrue(Remote.player() instanceof BdMediaPlayer);
	}
}
