/*
 * Reads the stored sign-in session and, when a check is allowed, moves the network call to a
 * background thread while goAsync keeps the broadcast open. That thread fetches pushes after
 * LastPushID, counts the newer ones and notifies about the highest. It then always re-arms the
 * alarm and finishes the pending result, so each accepted broadcast leads to exactly one next
 * alarm.
 */
package app.fendenia.main;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.fendenia.R;
import app.fendenia.common.MyPreferences;
import app.fendenia.models.PushInfoForAndroid;
import app.fendenia.models.PushListForAndroid;
import app.fendenia.soap.Push;

import java.util.HashMap;

/**
 * The "FendeNiaServices" broadcast (sent by Main, TemporarySoapCall and the alarm set here): while
 * signed in with notifications on, asks for pushes newer than the stored LastPushID and posts
 * notification 0, which opens Main with isFeed=true. FeedMain cancels it and stores LastPushID, so
 * it is not stored here. The next check is set NotificationInterval minutes later.
 */
public class FendeNiaServices extends BroadcastReceiver {
	public static final String ACTION = "FendeNiaServices";

	@Override
	public void onReceive(final Context context, Intent intent) {
		HashMap<String, String> MySession = MyPreferences.getSignInSession(context);
		final int UserID = Integer.parseInt(MySession.get("UserID"));
		final String AuthKey = MySession.get("AuthKey");
		// Signed out or switched off: no check, and no next alarm, so the chain stops
		if (UserID < 1 || !MyPreferences.getNotificationOnOFF(context))
			return;

		// The application context outlives this onReceive call, so the thread uses it instead of
		// the receiver's context.
		final Context appContext = context.getApplicationContext();
		// goAsync has to be paired with pending.finish, and the finally block makes sure that
		// happens on every path, exceptions included.
		final PendingResult pending = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int LastPushID = MyPreferences.getLastPushID(appContext);
					PushListForAndroid push = Push.GetPushListForAndroid(AuthKey, UserID, LastPushID);
					PushInfoForAndroid newest = null;
					int count = 0;
					if (push != null && "SUCCESS".equals(push.Result)) {
						for (PushInfoForAndroid p : push.PushList) {
							// Skips entries without an id and any at or below LastPushID, so only
							// pushes newer than the stored one are counted.
							if (p.PushID == null || p.PushID <= LastPushID)
								continue;
							count++;
							// Example: LastPushID 10 and ids 11, 14, 12 give count 3 and newest
							// 14.
							if (newest == null || p.PushID > newest.PushID)
								newest = p;
						}
					}
					if (newest != null)
						Notify(appContext, newest, count);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Placed in finally so a failed request or an exception still schedules the
					// next check.
					ScheduleNext(appContext);
					pending.finish();
				}
			}
		}).start();
	}

	private static void ScheduleNext(Context context) {
		Intent next = new Intent(context, FendeNiaServices.class).setAction(ACTION);
		// The explicit intent and request code 0 always match the same PendingIntent, and
		// FLAG_UPDATE_CURRENT keeps that match while refreshing its contents.
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
		// Example: an interval setting of 15 gives 900000 ms; 0 or a negative value becomes 1
		// minute.
		long interval = Math.max(1, MyPreferences.getNotificationInterval(context)) * 60000L;
		// The same PendingIntent replaces an earlier alarm, so repeated broadcasts keep one chain
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, operation);
	}

	private static void Notify(Context context, PushInfoForAndroid push, int count) {
		String name = push.ActionUserName == null ? "Someone" : push.ActionUserName;
		String text;
		if ("POST".equals(push.PushType))
			text = name + " posted a look.";
		else if ("POST_COMMENT".equals(push.PushType))
			text = name + " posted a comment.";
		else if ("LOVELY".equals(push.PushType))
			text = name + " lovely your look.";
		else if ("FOLLOW".equals(push.PushType))
			text = name + " is following you.";
		else
			text = name + " has something new for you.";
		// Example: three new pushes whose newest is a FOLLOW give "<name> is following you. (3
		// new)".
		if (count > 1)
			text += " (" + count + " new)";

		Intent itMain = new Intent(context, Main.class);
		itMain.putExtra("isFeed", true);
		itMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 again, so every notification shares one PendingIntent whose isFeed extra
		// FLAG_UPDATE_CURRENT refreshes.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, itMain, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notif = new Notification(R.drawable.icon, text, System.currentTimeMillis());
		notif.setLatestEventInfo(context, "FendeNia", text, contentIntent);
		notif.defaults = Notification.DEFAULT_ALL;
		// Re-posted each check until the feed is opened; it sounds only when first shown
		notif.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 replaces the previous notification instead of adding a second one.
		nm.notify(0, notif);
	}
}
