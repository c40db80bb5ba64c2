package com.example.gogoott;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Gives the activity its handler before the layout is set, then lets the subclass find its
 * views.
 */
public abstract class BaseActivity extends FragmentActivity implements Handler.Callback,
		View.OnClickListener {
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);
		setContentView(getShowLayoutId());
		initView();
	}

	protected abstract int getShowLayoutId();

	protected abstract void initView();
}
