// Stand-in for the JPush SDK class JPushInterface, written for this project: names the notification-opened broadcast, keeps a made-up registration id, a push-stopped flag and the silence time in the app's "jpush_stand_in" preferences.
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	/** The broadcast the push client sends when a notification is tapped, and its extra with the push's JSON. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_PUSH_STOPPED = "push_stopped";
	private static final String KEY_SILENCE_START_HOUR = "silence_start_hour";
	private static final String KEY_SILENCE_START_MINUTE = "silence_start_minute";
	private static final String KEY_SILENCE_END_HOUR = "silence_end_hour";
	private static final String KEY_SILENCE_END_MINUTE = "silence_end_minute";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Creates and stores the registration id if there is none yet. */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	/** The stored registration id (32 hex digits from a random UUID); created first if absent. */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String id = sp.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			// The id is made up on the device, whereas JPush's comes from its server once
			// registration succeeds.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_PUSH_STOPPED, false);
	}

	/**
	 * Only clears the stored flag; JPush would restart its push service here.
	 */
	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, false).commit();
	}

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		// Only stores the four values; unlike JPush, no notification is ever silenced by them.
		prefs(context).edit()
				.putInt(KEY_SILENCE_START_HOUR, startHour)
				.putInt(KEY_SILENCE_START_MINUTE, startMinute)
				.putInt(KEY_SILENCE_END_HOUR, endHour)
				.putInt(KEY_SILENCE_END_MINUTE, endMinute)
				.commit();
	}

	/**
	 * Test-visible: the stored silence time as {startHour, startMinute, endHour, endMinute}, or null
	 * if setSilenceTime was never called.
	 */
	public static int[] getSilenceTime(Context context) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains(KEY_SILENCE_START_HOUR)) {
			return null;
		}
		return new int[] { sp.getInt(KEY_SILENCE_START_HOUR, 0), sp.getInt(KEY_SILENCE_START_MINUTE, 0),
				sp.getInt(KEY_SILENCE_END_HOUR, 0), sp.getInt(KEY_SILENCE_END_MINUTE, 0) };
	}
}
