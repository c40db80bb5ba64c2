package com.example.gogoott.data;

import com.example.gogoott.entity.EntityChannelList;
import com.example.gogoott.entity.EntityEvent;

/**
 * A past event of a channel, played from the channel's catch-up recording.
 */
public class EventPlayData {
	public EntityChannelList channel;
	public EntityEvent event;

	public void setChannel(EntityChannelList channel) {
		this.channel = channel;
	}

	public void setEvent(EntityEvent event) {
		this.event = event;
	}

	/**
	 * The channel's link with the event's start and end (seconds) as utc and lutc.
	 */
	public String getEventLink() {
		String link = channel.getLink();
		return link + (link.contains("?") ? "&" : "?") + "utc=" + event.getStart() + "&lutc="
				+ event.getEnd();
	}
}
