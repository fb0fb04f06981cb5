/*
 * Single-method callback; the code that fires it decides what each action number means.
 */
package com.torvifen.util;

/** Callback from adapters and popups: action code, the item concerned and its position. */
public interface CustomListener {
	void onCustomListener(int action, Object item, int position);
}
