/*
 * An EditText that reports BACK to a registered callback before the input method sees the key. The
 * callback only observes, because the key still goes on to the default pre-IME handling.
 */
package com.example.gogoott.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listener of BACK before the input method takes it.
 */
public class MKeyEditText extends EditText {
	public interface keyCallback {
		void onKeyBack(int keyCode, KeyEvent event);
	}

	private keyCallback mCallback;

	public MKeyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackKeyListener(keyCallback callback) {
		mCallback = callback;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null)
			mCallback.onKeyBack(keyCode, event);
		return super.onKeyPreIme(keyCode, event);
	}
}
