/*
 * Stores and reads small app settings and the sign-in session in private SharedPreferences, with
 * each setting group in its own named file and its own keys. Every save method opens an editor,
 * writes its values and returns the boolean result of a synchronous commit. Every get method reads
 * from that same file and falls back to a default when the key is absent. SignOut writes a fixed
 * set of defaults back through the save methods, so later reads of those groups match a first run.
 */
package app.fendenia.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Set;

public class MyPreferences {
	
	/**
	 * Returns 0 when no notice id has ever been saved.
	 */
	public static int getNoticeID(Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("PrefNoticeID", Context.MODE_PRIVATE);
		int NoticeID = savedSession.getInt("NoticeID", 0);
		return NoticeID;
	}
	
	/**
	 * commit() writes to disk before returning, so a following getNoticeID call on the same file
	 * sees the new value.
	 */
	public static boolean saveNoticeID(int NoticeID, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"PrefNoticeID", Context.MODE_PRIVATE).edit();
		sessionEditor.putInt("NoticeID",NoticeID);
		return sessionEditor.commit();
	}
	
	/**
	 * Falls back to "LOVELY" when nothing has been saved; SignOut does not reset this value.
	 */
	public static String getLookState(Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("PrefShowLook", Context.MODE_PRIVATE);
		String ShowLook = savedSession.getString("ShowLook", "LOVELY");
		return ShowLook;
	}
	
	public static boolean saveLookState(String ShowLook, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"PrefShowLook", Context.MODE_PRIVATE).edit();
		sessionEditor.putString("ShowLook",ShowLook);
		return sessionEditor.commit();
	}
	
	public static int getFeedNumber(Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("PrefFeedNumber", Context.MODE_PRIVATE);
		int FeedNumber = savedSession.getInt("FeedNumber", 0);
		return FeedNumber;
	}
	
	public static boolean saveFeedNumber(int FeedNumber, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"PrefFeedNumber", Context.MODE_PRIVATE).edit();
		sessionEditor.putInt("FeedNumber",FeedNumber);
		return sessionEditor.commit();
	}
	
	/**
	 * Returns an empty string until saveUserAgent has run; SignOut leaves this file untouched.
	 */
	public static String getUserAgent(Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("UserAgent", Context.MODE_PRIVATE);
		String UserAgent = savedSession.getString("UserAgentString", "");
		return UserAgent;
	}
	
	public static boolean saveUserAgent(String UserAgent, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"UserAgent", Context.MODE_PRIVATE).edit();
		sessionEditor.putString("UserAgentString",UserAgent);
		return sessionEditor.commit();
	}
	

	/**
	 * Reads the last push id, defaulting to 0, which is also the value SignOut writes.
	 */
	public static int getLastPushID(Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("PushIDPreference", Context.MODE_PRIVATE);
		int PushID = savedSession.getInt("PushID", 0);
		return PushID;
	}
	
	public static boolean saveLastPushID(int PushID, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"PushIDPreference", Context.MODE_PRIVATE).edit();
		sessionEditor.putInt("PushID",PushID);
		return sessionEditor.commit();
	}	
	
	
	
	/**
	 * Shares the "FeedCallCount" file and "Count" key with getFeedServiceCallCount below.
	 */
	public static boolean saveFeedServiceCallCount(int Count, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"FeedCallCount", Context.MODE_PRIVATE).edit();
		sessionEditor.putInt("Count",Count);
		return sessionEditor.commit();
	}
	
	/**
	 * The default here is 1, not 0, so a fresh install reports one call.
	 */
	public static int getFeedServiceCallCount(Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("FeedCallCount", Context.MODE_PRIVATE);
		int Count = savedSession.getInt("Count", 1);
		return Count;
	}
	

	/**
	 * Uses the key "Maintance", as saveNotificationOnOFF does, but in a separate "KeepMeSignIn"
	 * file, so the two values never overwrite each other.
	 */
	public static boolean saveKeepMeSignIn(boolean Maintance, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"KeepMeSignIn", Context.MODE_PRIVATE).edit();
		sessionEditor.putBoolean("Maintance",Maintance);
		return sessionEditor.commit();
	}
		
	/**
	 * Defaults to true when nothing is stored.
	 */
	public static boolean getKeepMeSignIn( Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("KeepMeSignIn", Context.MODE_PRIVATE);
		boolean Result = savedSession.getBoolean("Maintance", true);
		return Result;
	}
	
	public static boolean saveNotificationOnOFF(boolean Maintance, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"NotificationOnOFF", Context.MODE_PRIVATE).edit();
		sessionEditor.putBoolean("Maintance", Maintance);
		return sessionEditor.commit();
	}
	
	public static boolean getNotificationOnOFF(Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("NotificationOnOFF", Context.MODE_PRIVATE);
		boolean Result = savedSession.getBoolean("Maintance", true);
		return Result;
	}
	/**
	 * All three flags go through one editor and one commit, so they are saved together or not at
	 * all.
	 */
	public static boolean saveNotificationSetting(boolean FollowingsUpdate,
			boolean Comment, boolean SomeoneFollowing, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"NotificationSetting", Context.MODE_PRIVATE).edit();
		sessionEditor.putBoolean("FollowingsUpdate", FollowingsUpdate);
		sessionEditor.putBoolean("Comment", Comment);
		sessionEditor.putBoolean("SomeoneFollowing", SomeoneFollowing);
		return sessionEditor.commit();
	}
	
	/**
	 * Builds a new map on every call, with any missing flag reported as true; for example, after
	 * only saveNotificationOnOFF the map holds three true values.
	 */
	public static  HashMap<String, Boolean> getNotificationSetting(Context mContext){
		HashMap<String, Boolean > Result = new HashMap<String, Boolean >();
		SharedPreferences savedSession = mContext.getSharedPreferences("NotificationSetting", Context.MODE_PRIVATE);
		Result.put("FollowingsUpdate", savedSession.getBoolean("FollowingsUpdate", true));
		Result.put("Comment", savedSession.getBoolean("Comment", true));
		Result.put("SomeoneFollowing", savedSession.getBoolean("SomeoneFollowing", true));
		
		return Result;
	}
	public static boolean saveNotificationInterval(int Interval, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"NotificationInterval", Context.MODE_PRIVATE).edit();
		sessionEditor.putInt("Interval", Interval);
		return sessionEditor.commit();
	}
	
	/**
	 * Defaults to 3, the same value SignOut writes back.
	 */
	public static int getNotificationInterval(Context mContext){
		SharedPreferences savedSession = mContext.getSharedPreferences("NotificationInterval", Context.MODE_PRIVATE);
		int Result = savedSession.getInt("Interval", 3);
		return Result;
	}
	
	/**
	 * The numeric id is stored as text, e.g. 42 becomes "42", so readers must parse it back to an
	 * int.
	 */
	public static boolean saveSignInSession(int UserID, String AuthKey,	Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"Sign", Context.MODE_PRIVATE).edit();
		sessionEditor.putString("UserID", UserID+"");
		sessionEditor.putString("AuthKey", AuthKey);
		return sessionEditor.commit();
	}
	
	/**
	 * A signed-out or fresh state reads as UserID "0" and an empty AuthKey.
	 */
	public static  HashMap<String, String> getSignInSession(Context mContext){
		HashMap<String, String> Result = new HashMap<String, String>();
		SharedPreferences savedSession = mContext.getSharedPreferences("Sign", Context.MODE_PRIVATE);
		Result.put("UserID", savedSession.getString("UserID", "0"));
		Result.put("AuthKey", savedSession.getString("AuthKey", ""));
		return Result;
	}
	
	/**
	 * Resets camera, upload text, notification interval, flags and on/off switch, push id, feed
	 * number and notice id to the same values their getters use as defaults. Look state, user
	 * agent, feed call count, keep-me-signed-in and feed call time keep their values.
	 */
	public static boolean SignOut(Context mContext){
		
		saveCameraSettings("on", "none", mContext);
		saveHowUploadText("How do i look?", "It's my style.", mContext);
		saveNotificationInterval(3, mContext);
		saveNotificationSetting(true, true, true, mContext);
		saveNotificationOnOFF(true, mContext);
		saveLastPushID(0, mContext);
		saveFeedNumber(0, mContext);
		saveNoticeID(0, mContext);
		
		// Only this last commit decides the return value; the results of the saves above are not
		// returned.
		return saveSignInSession(0, "", mContext);
	}


	/**
	 * The texts that SignOut writes here match the defaults in getHowUploadText.
	 */
	public static boolean saveHowUploadText(String Title, String Description, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"HowUploadText", Context.MODE_PRIVATE).edit();
		sessionEditor.putString("Title", Title);
		sessionEditor.putString("Description", Description);
		return sessionEditor.commit();
	}
	
	/**
	 * Returns "How do i look?" and "It's my style." when nothing has been saved.
	 */
	public static  HashMap<String, String> getHowUploadText(Context mContext)
	{
		HashMap<String, String> Result = new HashMap<String, String>();
		SharedPreferences HowUploadText = mContext.getSharedPreferences("HowUploadText", Context.MODE_PRIVATE);
		Result.put("Title", HowUploadText.getString("Title", "How do i look?"));
		Result.put("Description", HowUploadText.getString("Description", "It's my style."));
		return Result;
	}
	
	/**
	 * Stores the GPS state and filter name as strings; SignOut writes "on" and "none".
	 */
	public static boolean saveCameraSettings(String gps, String filter, Context mContext){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"Camera", Context.MODE_PRIVATE).edit();
		sessionEditor.putString("Gps", gps);
		sessionEditor.putString("Filter", filter);
		return sessionEditor.commit();
	}
	
	/**
	 * Defaults match the values SignOut writes, so both cases read the same.
	 */
	public static  HashMap<String, String> getCameraSettings(Context mContext)
	{
		HashMap<String, String> Result = new HashMap<String, String>();
		SharedPreferences CameraSettings = mContext.getSharedPreferences("Camera", Context.MODE_PRIVATE);
		Result.put("Gps", CameraSettings.getString("Gps", "on"));
		Result.put("Filter", CameraSettings.getString("Filter", "none"));
		return Result;
	}

	/**
	 * The array needs at least two entries, index 0 as minute and index 1 as second, or an
	 * ArrayIndexOutOfBoundsException is thrown before anything is written.
	 */
	public static boolean saveFeedCallTimeDevice(Context mContext, int[] devicecalltime){
		SharedPreferences.Editor sessionEditor = mContext.getSharedPreferences(
				"FeedCallTimeDevice", Context.MODE_PRIVATE).edit();
		sessionEditor.putInt("Minute", devicecalltime[0]);
		sessionEditor.putInt("Second", devicecalltime[1]);
		return sessionEditor.commit();
	}
	
	/**
	 * Always returns a new two-element array, with 0 for any missing field.
	 */
	public static int[] getFeedCallTimeDevice (Context mContext)
	{
		int[] Result = new int[2];
		SharedPreferences FeedCallTimeDevice = mContext.getSharedPreferences("FeedCallTimeDevice", Context.MODE_PRIVATE);
		Result[0]= FeedCallTimeDevice.getInt("Minute", 0);
		Result[1] = FeedCallTimeDevice.getInt("Second", 0);
		return Result;
	}
	
	
		
	/**
	 * Removes every key in the named preferences file; the commit result is discarded, so the
	 * caller is not told whether it succeeded.
	 */
	public static void clear(String Title, Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(Title, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
	
	
	/**
	 * Writes one int into any named file and key, using the same commit pattern as the public
	 * savers.
	 */
	private static boolean saveInteger(String Title, String Key, int Value, Context context)
	{
		SharedPreferences.Editor sessionEditor = context.getSharedPreferences(Title, Context.MODE_PRIVATE).edit();
		sessionEditor.putInt(Key, Value);
		return sessionEditor.commit();
	}
	
	/**
	 * Single-key string counterpart of saveInteger.
	 */
	private static boolean saveString(String Title, String Key, String Value,Context context)
	{
		SharedPreferences.Editor sessionEditor = context.getSharedPreferences(Title, Context.MODE_PRIVATE).edit();
		sessionEditor.putString(Key, Value);
		return sessionEditor.commit();
	}
	
	/**
	 * With a null map nothing is written, yet commit still runs and its result is returned.
	 */
	private static boolean saveString(String Title, HashMap<String, String> Map,Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences(Title, Context.MODE_PRIVATE).edit();
		if(Map != null)
		{
			Set<String> keys = Map.keySet();
			Object [] arr = keys.toArray();
			// Each map entry becomes a string preference under its own key, all in one commit.
			for(int i =0 ; i< arr.length;i++)
			{
				String key = (String)arr[i];
				editor.putString(key, Map.get(key));
			}
		}
		return editor.commit();
	}
	
	
}
