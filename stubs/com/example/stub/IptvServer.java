/*
 * STAND-IN for the IPTV provider's server, which cannot be had here. A small working HTTP server
 * (JDK com.sun.net.httpserver) on a loopback port, answering the app's requests in the JSON
 * reply format that ControlHttp reads, from the data in stubs/data.json: it knows the accounts by
 * user code, keeps favourites per user code and item type, builds each channel's EPG for
 * yesterday, today and tomorrow from its programme list, and serves the .srt files and a
 * placeholder logo. "{server}" in the data stands for this server's own address.
 */
package com.example.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IptvServer {
	private final HttpServer mServer;
	private final JSONObject mData;
	private final Map<String, Set<String>> mFavourites = new HashMap<String, Set<String>>();

	/** Starts the server on a free loopback port with the data of stubs/data.json. */
	public IptvServer() throws Exception {
		mData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), "UTF-8"));
		JSONObject favs = mData.getJSONObject("favourites");
		for (Iterator<String> keys = favs.keys(); keys.hasNext();) {
			String key = keys.next();
			Set<String> ids = new HashSet<String>();
			for (int i = 0; i < favs.getJSONArray(key).length(); i++)
				ids.add(favs.getJSONArray(key).getString(i));
			mFavourites.put(key, ids);
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** "127.0.0.1:PORT" */
	public String getAddress() {
		return "127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			byte[] body;
			String type = "application/json";
			if (path.equals("/logo.png")) {
				body = Files.readAllBytes(Paths.get("src/main/res/drawable/home_music.png"));
				type = "image/png";
			} else if (path.startsWith("/srt/")) {
				body = mData.getJSONObject("srt").getString(path.substring(5)).getBytes("UTF-8");
				type = "text/plain";
			} else {
				body = reply(path.substring(path.lastIndexOf('/') + 1), q).toString()
						.replace("{server}", "http://" + getAddress()).getBytes("UTF-8");
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			try {
				exchange.sendResponseHeaders(404, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("status", "fail").put("msg", msg);
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", "ok");
	}

	private JSONObject reply(String page, Map<String, String> q) throws Exception {
		String user = q.get("usercode");
		boolean known = user != null && mData.getJSONArray("accounts").toString().contains("\"" + user + "\"");
		switch (page) {
		case "settings.php":
			return new JSONObject().put("servers", new JSONArray().put(new JSONObject().put("pid", "1")
					.put("server1", getAddress()).put("server2", getAddress())));
		case "login.php":
			return known ? ok().put("usercode", user) : fail("unknown user code");
		case "epg.php":
			return new JSONObject().put("events", epg(q.get("itemid")));
		case "fav.php": {
			if (!known)
				return fail("unknown user code");
			Set<String> ids = favourites(user, q.get("itemtype"));
			if ("add".equals(q.get("page")))
				ids.add(q.get("itemid"));
			else
				ids.remove(q.get("itemid"));
			return ok();
		}
		case "subtitle.php": {
			String section = "2".equals(q.get("itemtype")) ? "vod" : "tvseries";
			JSONObject item = find(section, q.get("itemid"));
			return new JSONObject().put("subtitles", item == null ? new JSONArray() : item.optJSONArray("subtitles"));
		}
		case "ch.php":
			return list("channels", "1", user);
		case "music.php":
			return list("music", "3", user);
		case "radio.php":
			return list("radio", "4", user);
		case "vod.php":
		case "tvseries.php": {
			String section = page.startsWith("vod") ? "vod" : "tvseries";
			if ("list".equals(q.get("page")))
				return list(section, section.equals("vod") ? "2" : "5", user);
			JSONObject item = find(section, q.get("itemid"));
			if (item == null)
				return fail("no such item");
			if ("episode".equals(q.get("page")))
				return new JSONObject().put("episodes", item.getJSONArray("episodes"));
			return item;
		}
		default:
			return fail("unknown request " + page);
		}
	}

	private Set<String> favourites(String user, String itemType) {
		return mFavourites.computeIfAbsent(user + ":" + itemType, k -> new HashSet<String>());
	}

	private JSONObject find(String section, String id) throws Exception {
		JSONArray items = mData.getJSONObject(section).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("id").equals(id))
				return items.getJSONObject(i);
		}
		return null;
	}

	private JSONObject list(String section, String itemType, String user) throws Exception {
		JSONObject data = mData.getJSONObject(section);
		Set<String> favs = favourites(user, itemType);
		JSONArray items = new JSONArray();
		for (int i = 0; i < data.getJSONArray("items").length(); i++) {
			JSONObject item = new JSONObject(data.getJSONArray("items").getJSONObject(i).toString());
			item.put("fav", favs.contains(item.getString("id")) ? 1 : 0);
			items.put(item);
		}
		return new JSONObject().put("categories", data.getJSONArray("categories")).put("items", items);
	}

	/**
	 * The channel's programmes one after another from yesterday's midnight to tomorrow's end,
	 * local time; none for a link the data does not know.
	 */
	private JSONArray epg(String epgLink) throws Exception {
		JSONArray events = new JSONArray();
		JSONArray programmes = mData.getJSONObject("programmes").optJSONArray(epgLink == null ? "" : epgLink);
		if (programmes == null || programmes.length() == 0)
			return events;
		ZoneId zone = ZoneId.systemDefault();
		LocalDate today = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(zone).toLocalDate();
		long start = today.minusDays(1).atStartOfDay(zone).toEpochSecond();
		long end = today.plusDays(2).atStartOfDay(zone).toEpochSecond();
		for (int i = 0; start < end; i++) {
			JSONObject p = programmes.getJSONObject(i % programmes.length());
			long stop = start + p.getInt("minutes") * 60L;
			events.put(new JSONObject().put("start", start).put("end", stop)
					.put("title", new JSONObject().put("en", p.getString("title")))
					.put("desc", new JSONObject().put("en", p.getString("desc"))));
			start = stop;
		}
		return events;
	}
}
