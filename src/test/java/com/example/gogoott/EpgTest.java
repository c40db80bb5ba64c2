/*
 * Robolectric tests of the programme guide, driven by simulated remote key presses. Each test
 * starts through Remote and presses CENTER first. The tests then check the listed days, the event
 * selected for the current time, playback or refusal of an event, and the info bar's title against
 * ControlHttp's EPG data.
 */
package com.example.gogoott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.entity.EntityEvent;
import com.example.gogoott.utils.Utils;
import com.nornerel.widget.ScrollIndicatorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpgTest {
	/**
	 * One day in milliseconds, added to the current time to name the neighbouring days through
	 * Utils.getdate.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Before
	public void openLiveTv() throws Exception {
		Remote.start();
		Remote.press("DPAD_CENTER");
	}

	@After
	public void stop() {
		Remote.stop();
	}

	private static String selectedDay() {
		// The selected day's label is read as the text of the indicator's selected tab, so those
		// tabs must be TextViews.
		return ((TextView) ((ScrollIndicatorView) Remote.activity.findViewById(R.id.epg_indicator)).getTagView())
				.getText().toString();
	}

	private static EntityEvent selectedEvent() {
		ListView events = (ListView) Remote.activity.findViewById(R.id.epg_event_list);
		return (EntityEvent) events.getSelectedItem();
	}

	@Test
	public void epgListsTheDaysAndTheEventOnAir() throws Exception {
		Remote.press("ENTER");
		Remote.press("MENU");
		assertEquals(12, Remote.state());
		long now = System.currentTimeMillis();
		List<String> texts = Remote.texts();
		// Yesterday, today and tomorrow must each appear as a day label on screen.
		for (long day = -1; day <= 1; day++)
			assertTrue(texts.contains(Utils.getdate(now + day * DAY)));
		assertEquals(Utils.getdate(now), selectedDay());
		EntityEvent onAir = selectedEvent();
		// EntityEvent times are in seconds, hence now / 1000, and the selected event must be the
		// one on air at that second.
		assertTrue(onAir.getStart() <= now / 1000 && now / 1000 < onAir.getEnd());
		// RIGHT enters the events, then changes the day
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_RIGHT");
		assertEquals(Utils.getdate(now + DAY), selectedDay());
		// The second RIGHT moves to the next day, whose selected event must start no earlier than
		// the end of today's on-air event.
		assertTrue(selectedEvent().getStart() >= onAir.getEnd());
		// a channel without EPG
		Remote.press("BACK");
		Remote.press("DPAD_DOWN");
		Remote.press("DPAD_DOWN");
		// Two DOWNs reach a channel with no guide data, and the empty view must then be visible.
		assertEquals(View.VISIBLE, Remote.activity.findViewById(R.id.epg_empty).getVisibility());
		Remote.press("BACK");
		assertEquals(1, Remote.state());
	}

	@Test
	public void pastEventsPlayAndFutureOnesAreRefused() throws Exception {
		Remote.press("ENTER");
		Remote.press("MENU");
		Remote.press("DPAD_RIGHT");
		EntityEvent onAir = selectedEvent();
		Remote.press("DPAD_CENTER");
		assertEquals(13, Remote.state());
		String link = (String) Remote.field(Remote.player(), "mVideoSource");
		// Playing the on-air event must add its start and end seconds to the channel's live link
		// as utc and lutc.
		assertTrue(link, link.endsWith("/live/ch1.ts?utc=" + onAir.getStart() + "&lutc=" + onAir.getEnd()));
		Remote.press("BACK");
		assertEquals(12, Remote.state());
		Remote.press("DPAD_RIGHT");
		Remote.press("DPAD_CENTER");
		// CENTER on the next event must leave the state unchanged and show the refusal toast.
		assertEquals(12, Remote.state());
		assertTrue(Remote.toasts().contains("This programme has not begun"));
	}

	@Test
	public void infoBarShowsTheProgrammeOnAir() throws Exception {
		assertEquals(2, Remote.state());
		Remote.media("prepared");
		// The expected title comes from the app's own EPG map: the ch1 list under today's date
		// key, searched with Utils.getCurEvent for the current second. Its "en" title must match
		// the info bar.
		EntityEvent onAir = Utils.getCurEvent(
				ControlHttp.mMapEpg.get("ch1").get(Utils.getdate(System.currentTimeMillis())),
				System.currentTimeMillis() / 1000);
		assertNotNull(onAir);
		assertEquals(onAir.getTitle().get("en"),
				((TextView) Remote.activity.findViewById(R.id.tv_event_title)).getText().toString());
	}
}
