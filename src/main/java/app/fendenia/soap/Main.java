/*
 * Groups app-level remote calls that span several services. Usage logging and popular and best
 * content go to "Main", the app version and notice settings come from "Common", and follow checks
 * and actions go to "You". Each method builds its own parameter map, or passes null when there are
 * none, calls Caller.Call, and reads either a named result property or the response's first child.
 * Follow results are reduced to booleans, while the log and version calls return the raw string.
 * The class holds no state.
 */
package app.fendenia.soap;

import app.fendenia.models.Content_Best_How;
import app.fendenia.models.Content_List;
import app.fendenia.models.NoticeAndSettings;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Main {
	public static String InsertAppUseLog
            (String ClientOSCode,
            String DeviceName,
            String OSVersion,
            String AppVersion,
            String SignYN,
            int UserID)throws IOException, XmlPullParserException{
		HashMap<String, Object> params = new HashMap<>();
                // All device details and SignYN are passed through as given strings; nothing here
                // checks their values.
                params.put("ClientOSCode", ClientOSCode);
                params.put("DeviceName", DeviceName);
                params.put("OSVersion", OSVersion);
                params.put("AppVersion", AppVersion);
                params.put("SignYN", SignYN);
                params.put("UserID", UserID);
                SoapObject soap = Caller.Call(params, "Main", "InsertAppUseLog");
                String returnStr = SoapStaticMethod.getString(soap, "InsertAppUseLogResult");
                return returnStr;
	}
	
	public static String GetAppVersion()throws IOException, XmlPullParserException{
                HashMap<String, Object> params = new HashMap<>();
                // DeviceType is fixed to "A", so the caller cannot ask for another device type.
                params.put("DeviceType", "A");
		SoapObject soap = Caller.Call(params, "Common", "GetAppVersion");
                String returnString = SoapStaticMethod.getString(soap, "GetAppVersionResult");
                return returnString;
	}	
	// <editor-fold defaultstate="collapsed" desc="공지-셋팅 설정 get">
	public static NoticeAndSettings GetNoticeAndSettings()throws IOException, XmlPullParserException{
		// No parameters are sent. The settings object is parsed from the response's first child
		// and replaced by the parser's return value.
		SoapObject soap = Caller.Call(null, "Common", "GetNoticeAndSettings");
                NoticeAndSettings result = new NoticeAndSettings();
                result = result.getNoticeAndSettings((SoapObject)soap.getProperty(0));
                return result;
	}
	// </editor-fold>
		
	// <editor-fold defaultstate="collapsed" desc="검색어로 베스트 content_how 1건 조회">
    public static Content_Best_How GetBestContent(String SearchTerm) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SearchTerm", SearchTerm);
        SoapObject obj = Caller.Call(params, "Main", "GetBestContent");
        Content_Best_How Result = new Content_Best_How();
        // Parses only the response's first child into one Content_Best_How, replacing the
        // placeholder instance.
        Result = Result.getContent_Best_How((SoapObject) obj.getProperty(0));
        return Result;
    }
    // </editor-fold>


    /* REGION ONAIR */
    // 팔로우 여부 - Feed -Common
    public static boolean IsFollowing(int MyID, int TargetID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("MyID", MyID);
        params.put("TargetID", TargetID);
        SoapObject soap = Caller.Call(params, "You", "IsFollowing");
        // Only a result of exactly 1 counts as following; 0, 2 or a negative value all give false.
        int returnInteger = SoapStaticMethod.getInteger(soap, "IsFollowingResult");
        return returnInteger == 1;
    }

    public static boolean SetFollow(int MyID, int TargetID, String AuthKey) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AuthKey", AuthKey);
        params.put("MyID", MyID);
        params.put("TargetID", TargetID);
        SoapObject soap = Caller.Call(params, "You", "SetFollow");
        // SetFollow and SetUnFollow send AuthKey with both ids and return true only on the exact
        // text "SUCCESS".
        String returnString = SoapStaticMethod.getString(soap, "SetFollowResult");
        return returnString.equals("SUCCESS");
    }

    public static boolean SetUnFollow(int MyID, int TargetID, String AuthKey) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AuthKey", AuthKey);
        params.put("MyID", MyID);
        params.put("TargetID", TargetID);
        SoapObject soap = Caller.Call(params, "You", "SetUnFollow");
        String returnString = SoapStaticMethod.getString(soap, "SetUnFollowResult");
        return returnString.equals("SUCCESS");
    }
    /* END REGION */
	// <editor-fold defaultstate="collapsed" desc="인기코디리스트-Look copy">
	public static Content_List GetPopularContent_HOW(int Page, int PageSize)throws IOException, XmlPullParserException{
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", Page);
        params.put("PageSize", PageSize);
		SoapObject soap = Caller.Call(params, "Main", "GetPopularContent_HOW");
		Content_List Result = new Content_List();
		// As in Look.GetPopularContent_HOW_List, the parser's return value is dropped and the
		// filled Result is used. Here the whole Result is returned, so callers get the
		// Content_List object rather than only its ContentList.
		Result.getContent_List((SoapObject) soap.getProperty(0));
		return Result;
	}
	// </editor-fold>
	
}
