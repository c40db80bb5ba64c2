/*
 * Sends a new user code and switches the decode mode between 0 and 1. The login text and the
 * selected mode button are redrawn on each resume and after each mode change.
 */
package com.example.gogoott.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gogoott.R;
import com.example.gogoott.utils.UtilsPath;

/**
 * Settings: a new user code (logged in by HomeActivity), the decode mode, and the login info.
 */
public class TVFragmentSettings extends BaseFragment {
	private EditText mUserCode;
	private TextView mLoginInfo;
	private View[] mDecode;

	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_settings;
	}

	@Override
	public void initView(View v) {
		mUserCode = (EditText) v.findViewById(R.id.settings_usercode);
		mLoginInfo = (TextView) v.findViewById(R.id.settings_info);
		mDecode = new View[] { v.findViewById(R.id.settings_decode_0), v.findViewById(R.id.settings_decode_1) };
		v.findViewById(R.id.settings_login).setOnClickListener(this);
		for (View decode : mDecode)
			decode.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		tvstate.setState(11);
		loginInfo();
		mUserCode.requestFocus();
	}

	/** Shows the logged-in user code and server, and the decode mode in use. */
	public void loginInfo() {
		mLoginInfo.setText(getString(R.string.login_info, UtilsPath.getUserCode(),
				String.valueOf(UtilsPath.getDefaultConnectServerIP())));
		// Each mode view is selected only when its index equals the stored mode, so a mode other
		// than 0 or 1 leaves none selected.
		for (int i = 0; i < mDecode.length; i++)
			mDecode[i].setSelected(UtilsPath.getDecodeMode() == i);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.settings_login) {
			String code = mUserCode.getText().toString().trim();
			// Blank or all-space input is ignored.
			if (code.length() > 0)
				mCallBack.onFragmentMessage(5, 0, code);
			return;
		}
		// Any other click comes from a mode view: the second one stores 1 and the first stores 0.
		// The display is then redrawn and action 11 is sent.
		UtilsPath.setDecodeMode(v == mDecode[1] ? 1 : 0);
		loginInfo();
		mCallBack.onFragmentMessage(11, 0, null);
	}
}
