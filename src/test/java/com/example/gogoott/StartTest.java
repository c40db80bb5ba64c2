/*
 * Checks start-up: the login that runs as the app starts, the home screen's sections and clock,
 * the launcher extra, an empty channel list and a refused user code. Each test calls Remote.start
 * itself, because some need their own intent or a saved code first. The teardown stops the server
 * after each test.
 */
package com.example.gogoott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.gogoott.utils.MySharePre;
import com.example.gogoott.utils.UtilsPath;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void stop() {
		Remote.stop();
	}

	@Test
	public void startLogsInAndShowsHome() throws Exception {
		Remote.start();
		assertEquals(0, Remote.state());
		List<String> texts = Remote.texts();
		for (String section : new String[] { "Live TV", "Video on demand", "TV series", "Media player", "Music",
				"Radio", "Settings" })
			assertTrue(section, texts.contains(section));
		// A clock must appear as two digits, a colon and two digits somewhere in the texts.
		assertTrue(texts.toString(), texts.toString().matches(".*\\b\\d\\d:\\d\\d\\b.*"));
		assertTrue(Remote.toasts().contains("Login successful"));
		// Media player asks the system for a video player
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
		Intent intent = shadowOf(Remote.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/*", intent.getType());
	}

	@Test
	public void launcherExtraOpensVideoOnDemandAfterTheLogin() throws Exception {
		Remote.start(new Intent().putExtra("extra", 1));
		// Extra 1 leads, once the login has been answered, to state 3.
		assertEquals(3, Remote.state());
	}

	@Test
	public void emptyChannelListSaysSo() throws Exception {
		Remote.start();
		((JSONObject) Remote.field(Remote.server, "mData")).getJSONObject("channels").put("items", new JSONArray());
		Remote.press("DPAD_CENTER");
		assertTrue(Remote.toasts().contains("The channel list is empty"));
	}

	@Test
	public void unknownUserCodeIsRefused() throws Exception {
		// a server listed without a pid: the login asks with the default one
		assertTrue(UtilsPath.getLoginUrl(RuntimeEnvironment.getApplication(), "127.0.0.1:1", "", "").contains("&pid=1&"));
		// A saved code that the server refuses makes the start-up login fail. OK at home then
		// stays in state 0 and asks for a login.
		MySharePre.setSharePreString("sp_usercode", "5555555555");
		Remote.start();
		assertTrue(Remote.toasts().contains("Failed"));
		Remote.press("DPAD_CENTER");
		assertEquals(0, Remote.state());
		assertTrue(Remote.toasts().contains("Please log in first"));
	}
}
