package com.example.gogoott;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.gogoott.control.ControlHttp;
import com.example.gogoott.control.TVState;
import com.example.gogoott.mediaplayer.AbsMediaPlayer;
import com.example.gogoott.mediaplayer.OriginPlayer;
import com.example.gogoott.utils.UtilsPath;
import com.example.stub.IptvServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part, not a test: starts the server stand-in, points the app at it, starts
 * HomeActivity under Robolectric and plays the remote control from standard input, one key a
 * line. After each line it lets time pass, prints the screen's visible texts and the state, and
 * writes a screenshot under target/remote/. Tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Remote {
	public static IptvServer server;
	public static HomeActivity activity;
	private static int sToasts;
	private static Canvas sFrame;

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Remote.class).wasSuccessful() ? 0 : 1);
	}

	public static HomeActivity start() throws Exception {
		return start(new Intent());
	}

	/** Starts the stand-in and HomeActivity with the intent as the host does, with a fresh copy of the app's data. */
	public static HomeActivity start(Intent intent) throws Exception {
		server = new IptvServer();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, -1));
		for (Field f : ControlHttp.class.getFields()) {
			if (List.class.isAssignableFrom(f.getType()))
				f.set(null, new ArrayList<Object>());
		}
		ControlHttp.mMapEpg.clear();
		ControlHttp.mMapEpgColomn.clear();
		UtilsPath.DEFAULT_USER_CODE = "0000000000";
		UtilsPath.setCheckServerIP(server.getAddress());
		new android.app.Instrumentation().setInTouchMode(false);
		activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		sToasts = 0;
		sFrame = null;
		step(1000);
		return activity;
	}

	/** Stops the stand-in, if it still runs. */
	public static void stop() {
		try {
			server.stop();
		} catch (IllegalStateException stopped) {
		}
	}

	/** Runs what is due on every looper until the app's requests are answered and all is quiet. */
	public static void settle() throws Exception {
		Field f = ControlHttp.class.getDeclaredField("mExecutor");
		f.setAccessible(true);
		ThreadPoolExecutor http = (ThreadPoolExecutor) f.get(ControlHttp.getInstance(activity));
		for (int round = 0; round < 200; round++) {
			long tasks = http.getTaskCount();
			http.submit(() -> {
			}).get();
			Thread.sleep(5);
			boolean idle = true;
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (!looper.getThread().isAlive())
					continue;
				try {
					if (!shadowOf(looper).isIdle())
						idle = false;
					shadowOf(looper).idle();
				} catch (IllegalStateException quit) {
					// a released player's looper has quit
				}
			}
			if (idle && http.getTaskCount() == tasks + 1)
				return;
		}
	}

	/** Lets ms of clock time pass in steps of 100 ms, settling after each. */
	public static void step(long ms) throws Exception {
		settle();
		for (long t = 0; t < ms; t += 100) {
			long tick = Math.min(100, ms - t);
			// the decoder plays on, and starts over when stopped: Robolectric's VideoView keeps its position
			AbsMediaPlayer player = player();
			if (player instanceof OriginPlayer) {
				VideoView view = (VideoView) field(player, "mVV");
				if (view.isPlaying())
					view.seekTo((int) (view.getCurrentPosition() + tick));
				else if (shadowOf(view).getCurrentVideoState() == ShadowVideoView.STOP)
					view.seekTo(0);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(tick));
			// a frame, as the display draws one, so that animations run on and end
			if (sFrame == null)
				sFrame = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
			for (View root : roots()) {
				draw(root, sFrame);
				endAnimations(root);
			}
			settle();
		}
	}

	/** Draws a window at the clock's time, as its ViewRootImpl does. */
	private static void draw(View root, Canvas canvas) throws Exception {
		Object attachInfo = field(root, "mAttachInfo");
		if (attachInfo != null) {
			Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			time.setLong(attachInfo, SystemClock.uptimeMillis());
		}
		root.draw(canvas);
	}

	/** The focused window's root view: the last shown one that takes focus. */
	private static View topWindow() {
		View top = activity.getWindow().getDecorView();
		for (View root : roots()) {
			if (root.isShown() && (((WindowManager.LayoutParams) root.getLayoutParams()).flags
					& WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				top = root;
		}
		return top;
	}

	@SuppressWarnings("unchecked")
	private static List<View> roots() {
		try {
			Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
			f.setAccessible(true);
			return new ArrayList<View>((List<View>) f.get(WindowManagerGlobal.getInstance()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses a key as the device does: pre-IME, the window, then focus movement if unhandled. */
	public static void press(int keyCode) throws Exception {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			View root = topWindow();
			KeyEvent event = new KeyEvent(now, now, action, keyCode, 0);
			if (root.dispatchKeyEventPreIme(event) || root.dispatchKeyEvent(event))
				continue;
			View focused = root.findFocus();
			int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
					: keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
					: keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
					: keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
			if (action == KeyEvent.ACTION_DOWN && focused != null && direction != 0) {
				View next = focused.focusSearch(direction);
				if (next != null)
					onWindowThread(root, () -> next.requestFocus(direction));
			}
		}
		step(1000);
	}

	/** Runs on the thread that owns the window (a dialog may live on a player's thread), as the device does. */
	private static void onWindowThread(View root, Runnable run) throws Exception {
		Thread owner = (Thread) field(root.getParent(), "mThread");
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread() == owner && owner != Thread.currentThread()) {
				new Handler(looper).post(run);
				shadowOf(looper).idle();
				return;
			}
		}
		run.run();
	}

	public static void press(String name) throws Exception {
		press(name.matches("\\d") ? KeyEvent.KEYCODE_0 + Integer.parseInt(name)
				: KeyEvent.keyCodeFromString("KEYCODE_" + name));
	}

	/** Types words into the focused field. */
	public static void type(String text) throws Exception {
		View focused = topWindow().findFocus();
		if (focused instanceof EditText)
			((EditText) focused).append(text);
		step(1000);
	}

	public static Object field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	public static AbsMediaPlayer player() throws Exception {
		return (AbsMediaPlayer) field(activity, "mplayer");
	}

	public static int state() throws Exception {
		return ((TVState) field(activity, "mState")).getState();
	}

	/** Plays the device decoder's part for the current player: prepared, complete or error. */
	public static void media(String what) throws Exception {
		AbsMediaPlayer player = player();
		if (player instanceof OriginPlayer) {
			VideoView view = (VideoView) field(player, "mVV");
			if (what.equals("prepared")) {
				shadowOf(view).setDuration(600000);
				shadowOf(view).getOnPreparedListener().onPrepared(null);
			} else if (what.equals("complete")) {
				shadowOf(view).getOnCompletionListener().onCompletion(null);
			} else {
				shadowOf(view).getOnErrorListener().onError(null, 1, -1004);
			}
		} else {
			ShadowMediaPlayer mp = shadowOf((android.media.MediaPlayer) field(player, "mPlayer"));
			if (what.equals("prepared"))
				mp.invokePreparedListener();
			else if (what.equals("complete"))
				mp.invokeCompletionListener();
			else
				mp.invokeErrorListener(1, -1004);
		}
		step(1000);
	}

	/** The visible texts of every window, in drawing order. */
	public static List<String> texts() {
		List<String> out = new ArrayList<String>();
		for (View root : roots()) {
			if (root.isShown())
				collect(root, out);
		}
		return out;
	}

	/** Ends the leaving views' animations, which the display would have played by now. */
	private static void endAnimations(View v) {
		if (!(v instanceof ViewGroup))
			return;
		((ViewGroup) v).clearDisappearingChildren();
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			endAnimations(((ViewGroup) v).getChildAt(i));
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The toasts shown since the last call. */
	public static List<String> toasts() throws Exception {
		List<String> out = new ArrayList<String>();
		List<android.widget.Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
		for (int i = sToasts; i < shown.size(); i++)
			out.add(String.valueOf(field(shadowOf(shown.get(i)), "text")));
		sToasts = shown.size();
		return out;
	}

	private static void screenshot(File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View root : roots()) {
			if (root.isShown())
				draw(root, canvas);
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void show(int n) throws Exception {
		View focus = topWindow().findFocus();
		String name = focus == null ? "none" : focus.getId() == View.NO_ID ? focus.getClass().getSimpleName()
				: activity.getResources().getResourceEntryName(focus.getId());
		System.out.println("---- state " + state() + ", focus " + name + " ----");
		for (String text : texts())
			System.out.println("  " + text.replace("\n", " / "));
		for (String toast : toasts())
			System.out.println("  [toast] " + toast);
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;)
			System.out.println("  [started] " + (started.getComponent() != null
					? started.getComponent().flattenToShortString() : started.getAction() + " " + started.getType()));
		// the stream that the decoder was given, while it holds one
		AbsMediaPlayer player = player();
		Object stream = null;
		if (player instanceof OriginPlayer) {
			VideoView view = (VideoView) field(player, "mVV");
			if (shadowOf(view).getCurrentVideoState() > ShadowVideoView.STOP)
				stream = field(view, "mUri");
		} else {
			ShadowMediaPlayer mp = shadowOf((android.media.MediaPlayer) field(player, "mPlayer"));
			if (mp.getState() != ShadowMediaPlayer.State.IDLE && mp.getState() != ShadowMediaPlayer.State.END)
				stream = mp.getSourceUri();
		}
		if (stream != null)
			System.out.println("  [playing] " + player.getClass().getSimpleName() + " " + stream);
		File shot = new File("target/remote/step-" + n + ".png");
		screenshot(shot);
		System.out.println("  [screenshot] " + shot.getPath());
		System.out.flush();
	}

	@Test
	public void run() throws Exception {
		// -Dextra=N as a launcher shortcut's extra; -1 is none
		start(new Intent().putExtra("extra", Integer.getInteger("extra", -1)));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		show(0);
		int n = 1;
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			try {
				if (line.startsWith("text "))
					type(line.substring(5));
				else if (line.startsWith("media "))
					media(line.substring(6).trim());
				else if (line.startsWith("wait "))
					step(Long.parseLong(line.substring(5).trim()));
				else
					press(line);
			} catch (Exception e) {
				System.out.println("  [error] " + e);
			}
			show(n++);
		}
		stop();
	}
}
