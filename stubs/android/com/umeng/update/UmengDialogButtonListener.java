// Stand-in for the Umeng update SDK interface UmengDialogButtonListener, written for this project: receives the button pressed in an update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
