/*
 * Checks the settings screen, reached from home by DOWN, two RIGHTs and OK (state 11), for logging
 * in with a user code and for switching the decode mode. logIn sets the code field and clicks the
 * login button directly instead of pressing keys, then lets 1000 ms pass for the answer. The
 * decode test then goes back home and starts a film, to see that the switched player still fills
 * the duration and texts.
 */
package com.example.gogoott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.example.gogoott.mediaplayer.BdMediaPlayer;
import com.example.gogoott.mediaplayer.OriginPlayer;
import com.example.gogoott.utils.MySharePre;
import com.example.gogoott.utils.UtilsPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void openSettings() throws Exception {
		Remote.start();
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
	}

	@After
	public void stop() {
		Remote.stop();
	}

	private static String info() {
		return ((TextView) Remote.activity.findViewById(R.id.settings_info)).getText().toString();
	}

	private static void logIn(String code) throws Exception {
		((EditText) Remote.activity.findViewById(R.id.settings_usercode)).setText(code);
		Remote.activity.findViewById(R.id.settings_login).performClick();
		Remote.step(1000);
	}

	@Test
	public void newUserCodeLogsIn() throws Exception {
		assertEquals(11, Remote.state());
		// This drains the toasts shown so far, such as the start-up login's, so later checks see
		// only what follows.
		Remote.toasts();
		// The code is typed into the focused field. RIGHT and OK then reach the login button.
		Remote.type("1234567890");
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
		assertTrue(Remote.toasts().contains("Login successful"));
		// The info text must hold both the code and the server address. The message argument
		// prints the text on failure.
		assertTrue(info(), info().contains("1234567890") && info().contains(Remote.server.getAddress()));
		assertEquals("1234567890", UtilsPath.getUserCode());
		// and kept for the next start
		assertEquals("1234567890", MySharePre.getSharePreString("sp_usercode", null));
		// an empty code is not sent
		logIn(" ");
		assertTrue(Remote.toasts().isEmpty());
		// an unknown one is refused
		logIn("4444444444");
		assertTrue(Remote.toasts().contains("Failed"));
	}

	@Test
	public void decodeModeSwitchesThePlayer() throws Exception {
		assertTrue(Remote.player() instanceof OriginPlayer);
		// RIGHT, DOWN and OK pick the second decode mode, value 1. The activity's player must be
		// replaced at once.
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_CENTER");
		assertEquals(1, UtilsPath.getDecodeMode());
		assertTrue(Remote.player() instanceof BdMediaPlayer);
		// playback goes on with it
		Remote.press("BACK");
		Remote.press("DPAD_UP");
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
		Remote.press("DPAD_CENTER");
		Remote.press("DPAD_CENTER");
		assertEquals(5, Remote.state());
		// With BdMediaPlayer, prepared and 2000 ms of play must show the 10:00 duration and the
		// line "The road is long.".
		Remote.media("prepared");
		Remote.step(2000);
		assertTrue(Remote.texts().contains("10:00"));
		assertTrue(Remote.texts().contains("The road is long."));
	}
}
