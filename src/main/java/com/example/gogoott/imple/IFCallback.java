/*
 * Takes an action code, a type within that action and a payload from a fragment.
 */
package com.example.gogoott.imple;

public interface IFCallback {
	void onFragmentMessage(int action, int type, Object obj);
}
