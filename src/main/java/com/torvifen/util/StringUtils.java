package com.torvifen.util;

import android.widget.TextView;

import java.util.List;

public class StringUtils {

	/** null, "" or only whitespace. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null or no items. */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** The field's text is empty (see isEmpty(String)). */
	public static boolean isEmpty(TextView textView) {
		return isEmpty(getEditText(textView));
	}

	/** The field's text as typed. */
	public static String getEditText(TextView textView) {
		return textView.getText().toString();
	}
}
