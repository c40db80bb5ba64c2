/*
 * Base for the app's fragments. It inflates the layout a subclass names, lets the subclass find
 * its views, and gives it a handler plus the callback and shared TVState that the host sets.
 */
package com.example.gogoott.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gogoott.control.TVState;
import com.example.gogoott.imple.IFCallback;

public abstract class BaseFragment extends Fragment implements Handler.Callback,
		View.OnClickListener {
	protected Activity mActivity;
	protected IFCallback mCallBack;
	protected TVState tvstate;
	/**
	 * Made together with the fragment, on the creating thread's looper, with the fragment itself
	 * as the callback.
	 */
	public Handler mHandler = new Handler(this);

	public void setCallback(IFCallback callBack) {
		mCallBack = callBack;
	}

	public void setState(TVState state) {
		tvstate = state;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Null until the fragment is attached.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getCreateViewId(), container, false);
		// The subclass finds its views before the view is handed back to the fragment manager.
		initView(v);
		return v;
	}

	public abstract int getCreateViewId();

	public abstract void initView(View v);

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message, so subclasses such as BaseFragmentFour end up here for
		// the message codes they do not handle.
		return false;
	}

	@Override
	public void onClick(View v) {
	}
}
