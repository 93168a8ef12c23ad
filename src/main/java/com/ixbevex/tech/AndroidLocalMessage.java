package com.ixbevex.tech;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBroadcastReceiver;

import java.util.Calendar;

/**
 * Schedules and cancels local messages, delivered through Google's
 * GCMBroadcastReceiver.
 */
public class AndroidLocalMessage {

	/**
	 * Increments and returns a unique ID to associate messages with schedules
	 * 
	 * @return ID associated with the message.
	 */
	private static int nextMessageId() {
		int unique = 0;
		
		// The counter lives in preferences under LAST_LOCAL_MESSAGE_ID and starts handing out 1.
		// The class lock keeps read-increment-write atomic with cancelAllMessages.
		synchronized (AndroidLocalMessage.class) {
			SharedPreferences prefs = AndroidUtils.getPreferences();
			int last = prefs.getInt("LAST_LOCAL_MESSAGE_ID", 0);
			SharedPreferences.Editor editor = prefs.edit();

			unique = (last + 1);
			AndroidUtils.commitEditor(editor.putInt("LAST_LOCAL_MESSAGE_ID", unique));
		}
		
		return unique;
	}

	/**
	 * Cancels all scheduled local messages by walking every message ID
	 * handed out so far.
	 */
	public static void cancelAllMessages() {
		synchronized (AndroidLocalMessage.class) {
			SharedPreferences prefs = AndroidUtils.getPreferences();
			int last = prefs.getInt("LAST_LOCAL_MESSAGE_ID", 0);
			Context context = AndroidUtils.GetApplicationContext();
			Intent intent = new Intent(context, GCMBroadcastReceiver.class);
			intent.setAction("com.google.android.c2dm.intent.RECEIVE");

			// Walks IDs last down to 1; with last 0 nothing is cancelled. The request code,
			// component and action match what scheduleMessage used. Extras take no part in
			// PendingIntent matching, so this bare intent finds the scheduled one.
			while (0 < last) {
				PendingIntent pending = PendingIntent.getBroadcast(context,
						last--, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				pending.cancel();
			}
		}
	}

	/**
	 * Cancels the specified message if it has not already fired.
	 * 
	 * @param id
	 *            Scheduled message ID
	 */
	public static void cancelMessage(int id) {
		new StringBuilder().append("cancelMessage(").append(id).append(")");
		Context context = AndroidUtils.GetApplicationContext();
		Intent intent = new Intent(context, GCMBroadcastReceiver.class);
		intent.setAction("com.google.android.c2dm.intent.RECEIVE");
		// Matches on request code id plus the same component and action used by scheduleMessage.
		PendingIntent pending = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		pending.cancel();
	}

	/**
	 * Schedules a delayed local message.
	 * 
	 * @param title
	 *            Message title
	 * @param text
	 *            Message text
	 * @param data
	 *            Extended message data served under the "data" key.
	 * @param waitSecs
	 *            Number of seconds to wait before firing the message.
	 * @return ID of the scheduled message.
	 */
	public static int scheduleMessage(String title, String text, String data,
			int waitSecs) {
		new StringBuilder().append("scheduleMessage(").append(title).append(", ").append(text).append(")");
		Context context = AndroidUtils.GetApplicationContext();
		Calendar cal = Calendar.getInstance();

		// A zero or negative waitSecs gives a time now or already past, which AlarmManager fires
		// at once.
		cal.add(Calendar.SECOND, waitSecs);

		Intent intent = new Intent(context, GCMBroadcastReceiver.class);
		intent.setAction("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("title", title);
		intent.putExtra("message", text);
		intent.putExtra("data", data);
		// local is the string "true", not a boolean extra.
		intent.putExtra("local", "true");

		// A fresh request code per message stops FLAG_UPDATE_CURRENT from replacing an earlier
		// scheduled message.
		int uniqueId = nextMessageId();
		PendingIntent pending = PendingIntent.getBroadcast(context, uniqueId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);

		return uniqueId;
	}
}
