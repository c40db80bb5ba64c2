/*
 * Builds a plain dialog in code: a vertical layout with a title, a 2-pixel divider, a padded
 * message and a row of two buttons, on a dark, slightly see-through window with no title bar.
 * Callers get a fresh instance from getInstance and set texts, colours and click listeners through
 * chained calls. Each call returns the same dialog, which is then shown with Dialog.show.
 */
package com.example.gogoott.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gogoott.utils.Utils;

/**
 * A dialog of a title, a message and two buttons, built by a with* chain.
 */
public class NiftyDialogBuilder extends Dialog {
	private TextView mTitle;
	private TextView mMessage;
	private View mDivider;
	private Button mButton1;
	private Button mButton2;

	private NiftyDialogBuilder(Context context) {
		super(context);
		// requestWindowFeature has to run before setContentView, which the constructor calls last.
		// Calling it after content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The colour is ARGB, so the alpha byte EE makes the dark grey window slightly
		// translucent.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xEE202020));
		int pad = Utils.dipToPx(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setTextSize(22);
		mDivider = new View(context);
		mMessage = new TextView(context);
		mMessage.setPadding(0, pad, 0, pad);
		LinearLayout buttons = new LinearLayout(context);
		mButton1 = new Button(context);
		mButton2 = new Button(context);
		buttons.addView(mButton1);
		buttons.addView(mButton2);
		root.addView(mTitle);
		// The divider has no background, so it shows nothing until withDividerColor gives it one.
		root.addView(mDivider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		root.addView(mMessage);
		root.addView(buttons);
		setContentView(root);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(String title) {
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
		// a string it cannot parse, so a bad colour fails at this point in the chain.
		mTitle.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		mDivider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withMessage(String message) {
		mMessage.setText(message);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String color) {
		mMessage.setTextColor(Color.parseColor(color));
		return this;
	}

	/** The dialog appears at once; no animation is played. */
	public NiftyDialogBuilder withDuration(int duration) {
		return this;
	}

	public NiftyDialogBuilder clearCustomView() {
		return this;
	}

	public NiftyDialogBuilder withButton1Text(String text) {
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(String text) {
		mButton2.setText(text);
		return this;
	}

	/**
	 * The listener replaces any earlier one. The dialog does not dismiss itself on a click, so the
	 * listener has to call dismiss if the dialog should close.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
