package com.example.gogoott.mediaplayer.srt;

import android.widget.TextView;

import com.example.gogoott.utils.DLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cues of one .srt file: sequence number, start and end (ms), and text of one or more lines.
 */
public class SrtParser {
	public static class SRT {
		public String seq;
		public int start;
		public int end;
		public String text;
	}

	private static final Pattern TIME = Pattern.compile(
			"(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})");

	public static volatile List<SRT> srtList;

	public static void clearData() {
		srtList = null;
	}

	private static int ms(Matcher m, int g) {
		return ((Integer.parseInt(m.group(g)) * 60 + Integer.parseInt(m.group(g + 1))) * 60
				+ Integer.parseInt(m.group(g + 2))) * 1000 + Integer.parseInt(m.group(g + 3));
	}

	/**
	 * Reads the cues; a block whose timing line is bad is skipped. True when there is a cue.
	 */
	public static boolean parseSrt(InputStream is) {
		List<SRT> list = new ArrayList<SRT>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String seq = null;
			SRT cur = null;
			for (String line; (line = reader.readLine()) != null;) {
				line = line.replace("\uFEFF", "").trim();
				if (line.isEmpty()) {
					seq = null;
					cur = null;
					continue;
				}
				Matcher m = TIME.matcher(line);
				if (cur == null && m.matches()) {
					cur = new SRT();
					cur.seq = seq;
					cur.start = ms(m, 1);
					cur.end = ms(m, 5);
					cur.text = "";
					list.add(cur);
				} else if (cur != null) {
					cur.text = cur.text.isEmpty() ? line : cur.text + "\n" + line;
				} else {
					seq = line;
				}
			}
			reader.close();
		} catch (Exception e) {
			DLog.e("SrtParser", "parseSrt " + e);
		}
		srtList = list;
		return list.size() > 0;
	}

	/**
	 * Shows the cue on at ms (start <= ms <= end) and returns its sequence number; the view is
	 * only written when the cue changes, and emptied when none is on.
	 */
	public static String showSRT(int ms, TextView view, String lastSeq) {
		List<SRT> list = srtList;
		SRT on = null;
		if (list != null) {
			for (SRT srt : list) {
				if (srt.start <= ms && ms <= srt.end) {
					on = srt;
					break;
				}
			}
		}
		String seq = on == null ? null : on.seq + "@" + on.start;
		if (seq == null ? lastSeq != null : !seq.equals(lastSeq))
			view.setText(on == null ? "" : on.text);
		return seq;
	}
}
