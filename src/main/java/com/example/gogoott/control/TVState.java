package com.example.gogoott.control;

import java.util.Observable;

/**
 * The screen state of HomeActivity; every set notifies the observers, even with the same value.
 */
public class TVState extends Observable {
	private int mState;

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
		setChanged();
		notifyObservers();
	}
}
