// Stand-in for the Umeng update SDK interface UmengUpdateListener, written for this project: receives the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	/** status: 0 update available, 1 no update, 2 no wifi, 3 timeout. */
	void onUpdateReturned(int status, UpdateResponse updateInfo);
}
