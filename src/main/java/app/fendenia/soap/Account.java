/*
 * Static wrappers for the Account web service. Each method packs its arguments into a HashMap
 * keyed by property name, sends it through Caller.Call with the service name "Account" and the
 * method name, and turns the reply into a value. Structured replies take the first property of the
 * response body and hand it to a fresh model object, whose return value is passed back. Plain
 * replies are read by SoapStaticMethod from the element named after the method plus "Result".
 * Transport and parse errors propagate as IOException and XmlPullParserException.
 */
package app.fendenia.soap;

import app.fendenia.common.StaticMethod;
import app.fendenia.models.FriendsList;
import app.fendenia.models.RelationData;
import app.fendenia.models.SignInResult;
import app.fendenia.models.SignUpResult;
import app.fendenia.models.UserProfile;
import app.fendenia.models.UserSettingInfoResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Account{


	/**
	 * Each key is sent verbatim as a request property name, so keys such as PhoneNumer go out
	 * spelled exactly as written here. A null argument makes Caller throw NullPointerException
	 * when it calls getClass on the value. The order of the puts does not set the order the
	 * properties are sent in, because Caller follows HashMap iteration order.
	 */
	public static SignInResult SignIn(String Email,String EncryptedPassword,String CountryCode,String PhoneNumer) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Email", Email);
		params.put("EncryptedPassword", EncryptedPassword);
		params.put("CountryCode", CountryCode);
		params.put("PhoneNumer", PhoneNumer);
		
		// The first child of the response body is the result element that SignInResult parses.
		SoapObject Obj = (SoapObject) Caller.Call(params, "Account", "SignIn")
				.getProperty(0);
	
		SignInResult Result = new SignInResult();
		
		return Result.getSignInResult(Obj);	
	}
	
	/**
	 * Sends the same credential fields as SignIn plus profile fields. Gender and BirthDay travel
	 * as strings in whatever format the caller supplies, and the reply is parsed into SignUpResult
	 * rather than SignInResult.
	 */
	public static SignUpResult SignUpDirect(String Email,String EncryptedPassword,String FullName,String Username,String Gender,String BirthDay,String CountryCode,String PhoneNumer) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Email", Email);
		params.put("EncryptedPassword", EncryptedPassword);
		params.put("FullName", FullName);
		params.put("Username", Username);
		params.put("Gender", Gender);
		params.put("BirthDay", BirthDay);
		params.put("CountryCode", CountryCode);
		params.put("PhoneNumer", PhoneNumer);
		
		SoapObject Obj = (SoapObject) Caller.Call(params, "Account", "SignUpDirect")
				.getProperty(0);
		
		SignUpResult Result = new SignUpResult();
				
		return Result.getSignUpResult(Obj);
	}
	
	/**
	 * The access token takes the place of the email and password. The reply is parsed exactly as
	 * in SignIn, so callers get the same SignInResult type from every sign-in route.
	 */
	public static SignInResult SignInViaFacebook(String AccessToken,String CountryCode,String PhoneNumer) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("AccessToken", AccessToken);
		params.put("CountryCode", CountryCode);
		params.put("PhoneNumer", PhoneNumer);
		
		SoapObject Obj = (SoapObject) Caller.Call(params, "Account", "SignInViaFacebook")
				.getProperty(0);
		
		SignInResult Result = new SignInResult();
		
		return Result.getSignInResult(Obj);
	}

	/**
	 * Identity comes from the screen name and TwitterID instead of a password, and the reply
	 * handling matches SignIn.
	 */
	public static SignInResult SignInViaTwitter(String ScreenName,String TwitterID,String CountryCode,String PhoneNumer) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ScreenName", ScreenName);
		params.put("TwitterID", TwitterID);
		params.put("CountryCode", CountryCode);
		params.put("PhoneNumer", PhoneNumer);
		
		SoapObject Obj = (SoapObject) Caller.Call(params, "Account", "SignInViaTwitter")
				.getProperty(0);
	
		SignInResult Result = new SignInResult();		
		
		return Result.getSignInResult(Obj);
	}

	/**
	 * PhoneNumbers is one string sent as a single property, and UserID is autoboxed to Integer
	 * before it is put.
	 */
	public static List<RelationData> FindFriendsPhoneNumber(String AuthKey,int UserID,String CountryCode,String PhoneNumbers) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("UserID", UserID);
		params.put("AuthKey", AuthKey);
		params.put("CountryCode", CountryCode);
		params.put("PhoneNumbers", PhoneNumbers);
		
		
		SoapObject temp = (SoapObject) Caller.Call(params, "Account", "FindFriendsPhoneNumber").getProperty(0);
		
		// Only the UserList child of the result element is converted, by
		// FriendsList.getRelationDataArray, and any other fields in that element are dropped.
		List<RelationData> Result = FriendsList.getRelationDataArray((SoapObject) temp.getProperty("UserList"));
		
		return Result;
	}

	/**
	 * Page and PageSize are passed through unchanged. Here the whole result element goes to
	 * FriendsList.getFriendsList, not just its user list.
	 */
	public static FriendsList FindFriendsEmail(int UserID,String EmailList,int Page,int PageSize) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("UserID", UserID);
		params.put("EmailList", EmailList);
		params.put("Page", Page);
		params.put("PageSize", PageSize);
		
		SoapObject temp = (SoapObject) Caller.Call(params, "Account", "FindFriendsEmail")
				.getProperty(0);

		
		FriendsList Result = new FriendsList();
		
		return Result.getFriendsList(temp);
	}

	/**
	 * Only UserID is sent, and the result element is parsed by UserProfile.getUserProfile.
	 */
	public static UserProfile GetUserProfile(int UserID) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("UserID", UserID);
		
		SoapObject temp = (SoapObject) Caller.Call(params, "Account", "GetUserProfile")
				.getProperty(0);
		
		UserProfile Result = new UserProfile();
		
		return Result.getUserProfile(temp);
	}

	/**
	 * Returns the text of UpdateUserProfileResult as read by SoapStaticMethod.getString, without
	 * interpreting it.
	 */
	public static String UpdateUserProfile(String AuthKey,int UserID,byte[] BuddyPic,String FullName,String UserName,String Gender,String Address,String CountryCode,String Occupation,String FavoriteStyle,String FavorteBrands,String Description,String BirthDay) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("AuthKey", AuthKey);
		params.put("UserID", UserID);
		
		// BuddyPic is put only when present because Caller calls getClass on every value, so a
		// null entry would throw NullPointerException. Leaving the picture out simply omits that
		// property from the request.
		if(BuddyPic != null)
			params.put("BuddyPic", BuddyPic);

		params.put("FullName", FullName);
		params.put("UserName", UserName);
		params.put("Address", Address);
		params.put("Gender", Gender);
		params.put("BirthDay", BirthDay);
		params.put("CountryCode", CountryCode);
		params.put("Occupation", Occupation);
		params.put("FavoriteStyle", FavoriteStyle);
		params.put("FavorteBrands", FavorteBrands);
		params.put("Description", Description);	
		
		String Result = SoapStaticMethod.getString(Caller.Call(params, "Account", "UpdateUserProfile"), "UpdateUserProfileResult");
		
		return Result;
	}
	
	

	/**
	 * Both AuthKey and UserID are sent, and the result element is parsed by UserSettingInfoResult.
	 */
	public static UserSettingInfoResult GetUserSettingInfo(String AuthKey,int UserID) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("AuthKey", AuthKey);
		params.put("UserID", UserID);
		
		SoapObject temp = (SoapObject) Caller.Call(params, "Account", "GetUserSettingInfo")
				.getProperty(0);
		
		UserSettingInfoResult Result = new UserSettingInfoResult();
		
		return Result.getUserSettingInfoResult(temp);
	}
	
	/**
	 * All seventeen arguments are sent in one request, and none may be null because Caller calls
	 * getClass on each value. The YN and Push fields are plain strings passed through unchanged.
	 * Returns the UpdateUserSettingsResult text.
	 */
	public static String UpdateUserSettings(String AuthKey, int UserID, String FacebookID, String FBAccessKey, String FBAutoUpYN, String FBOpenYN, String TwitterID, String TwitterScreenName, String TwitterAccessKey, String TwitterAccessSecret, String TwitterAutoUpYN, String TwitterOpenYN, String MailYNFollow, String MailYNNews, String PushFollow, String PushComment, String PushFollowUpload) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("AuthKey", AuthKey);
		params.put("UserID", UserID);
		params.put("FacebookID", FacebookID);
		params.put("FBAccessKey", FBAccessKey);
		params.put("FBAutoUpYN", FBAutoUpYN);
		params.put("FBOpenYN", FBOpenYN);
		params.put("TwitterID", TwitterID);
		params.put("TwitterScreenName", TwitterScreenName);
		params.put("TwitterAccessKey", TwitterAccessKey);
		params.put("TwitterAccessSecret", TwitterAccessSecret);
		params.put("TwitterAutoUpYN", TwitterAutoUpYN);
		params.put("TwitterOpenYN", TwitterOpenYN);
		params.put("MailYNFollow", MailYNFollow);
		params.put("MailYNNews", MailYNNews);
		params.put("PushFollow", PushFollow);
		params.put("PushComment", PushComment);
		params.put("PushFollowUpload", PushFollowUpload);

		String Result = SoapStaticMethod.getString(Caller.Call(params, "Account", "UpdateUserSettings"), "UpdateUserSettingsResult");
		
		return Result;
	}
	

	/**
	 * BuddyPic is put unconditionally here, so it must be non-null, as must UserLatitude and
	 * UserLongitude because their toString is called. Returns the integer that
	 * SoapStaticMethod.getInteger reads from SetUserProfileResult.
	 */
	public static int SetUserProfile(int UserID,byte[] BuddyPic,String Address,String CountryCode,Double UserLatitude,Double UserLongitude,String Occupation,String FavoriteStyle,String FavorteBrands,String Description) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("UserID", UserID);
		params.put("BuddyPic", BuddyPic);
		params.put("Address", Address);
		params.put("CountryCode", CountryCode);
		// Coordinates are sent as Double.toString text. For example, 37.5 becomes "37.5", but
		// 0.0001 becomes "1.0E-4", since values below 10^-3 switch to scientific notation.
		params.put("UserLatitude", UserLatitude.toString());
		params.put("UserLongitude", UserLongitude.toString());
		params.put("Occupation", Occupation);
		params.put("FavoriteStyle", FavoriteStyle);
		params.put("FavorteBrands", FavorteBrands);
		params.put("Description", Description);
	
		int returnInteger = SoapStaticMethod.getInteger(Caller.Call(params, "Account", "SetUserProfile"), "SetUserProfileResult");
		
		return returnInteger;
	}
	
	/**
	 * Sends just the Facebook subset of the fields that UpdateUserSettings sends, and returns the
	 * UpdateFacebookApiResult text.
	 */
	public static String UpdateFacebookApi(String AuthKey, int UserID, String FBAutoUpYN, String FBOpenYN, String FacebookID, String FBAccessKey) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("AuthKey", AuthKey);
		params.put("UserID", UserID);
		params.put("FBAutoUpYN", FBAutoUpYN);
		params.put("FBOpenYN", FBOpenYN);
		params.put("FacebookID", FacebookID);
		params.put("FBAccessKey", FBAccessKey);

		String returnString = SoapStaticMethod.getString(Caller.Call(params, "Account", "UpdateFacebookApi"), "UpdateFacebookApiResult");
		
		return returnString;
	}

	/**
	 * Sends just the Twitter subset of the fields that UpdateUserSettings sends, and returns the
	 * UpdateTwitterApiResult text.
	 */
	public static String UpdateTwitterApi(String AuthKey, int UserID, String TwitterAutoUpYN, String TwitterOpenYN, String TwitterID, String TwitterScreenName, String TwitterAccessKey, String TwitterAccessSecret) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("AuthKey", AuthKey);
		params.put("UserID", UserID);
		params.put("TwitterAutoUpYN", TwitterAutoUpYN);
		params.put("TwitterOpenYN", TwitterOpenYN);
		params.put("TwitterID", TwitterID);
		params.put("TwitterScreenName", TwitterScreenName);
		params.put("TwitterAccessKey", TwitterAccessKey);
		params.put("TwitterAccessSecret", TwitterAccessSecret);

		String returnString = SoapStaticMethod.getString(Caller.Call(params, "Account", "UpdateTwitterApi"), "UpdateTwitterApiResult");
		
		return returnString;
	}

	
	/**
	 * OnOff is sent as an integer exactly as given, with no range check here. Returns the
	 * SetBlockListResult text.
	 */
	public static String SetBlockList(int UserID, String AuthKey, int BlockUserID, int OnOff) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("UserID", UserID);
		params.put("AuthKey", AuthKey);
		params.put("BlockUserID", BlockUserID);
		params.put("OnOff", OnOff);
	

		String returnString = SoapStaticMethod.getString(Caller.Call(params, "Account", "SetBlockList"), "SetBlockListResult");
		
		return returnString;
	}
	
	/**
	 * Logs the raw reply, then returns true only on an exact, case-sensitive match with "BLOCKED".
	 * Any other text, such as "blocked", gives false.
	 */
	public static boolean isBlocked(int UserID, String AuthKey, int TargetUserID) throws IOException, XmlPullParserException
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("UserID", UserID);
		params.put("AuthKey", AuthKey);
		params.put("TargetUserID", TargetUserID);
		
		
		
		String returnString = SoapStaticMethod.getString(Caller.Call(params, "Account", "isBlocked"), "isBlockedResult");
		
		StaticMethod.Log(returnString);
		return  returnString.equals("BLOCKED");
	}
}
