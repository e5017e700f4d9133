/*
 * Wraps three paged user lookups on the remote "Search" service. Each static method packs its
 * arguments into a map and hands it, with the service and operation names, to Caller.Call. It then
 * takes the first property of the reply as a SoapObject and lets a new FriendsList parse it. No
 * state is kept between calls, so the methods can run in any order.
 */
package app.fendenia.soap;

import app.fendenia.models.FriendsList;
import app.fendenia.models.RelationData;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Search{

    public static FriendsList Search_User(int UserID,String SearchTxt, String Gender, int Page, int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("SearchTxt",SearchTxt);
        params.put("Gender",Gender);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        // Property 0 of the reply is cast straight to SoapObject, so a reply whose first property
        // is anything else fails with ClassCastException.
        SoapObject soap=(SoapObject) Caller.Call(params,"Search","Search_User").getProperty(0);
        FriendsList friendsList=new FriendsList();
        return friendsList.getFriendsList(soap);
    }

    public static List<RelationData> Search_User2(int UserID, String SearchTxt, String Gender, int Page, int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        // The search text goes out under the key "SearchWord" here, not "SearchTxt" as in
        // Search_User.
        params.put("SearchWord",SearchTxt);
        params.put("Gender",Gender);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"Search","Search_User2").getProperty(0);
        FriendsList friendsList=new FriendsList();
        // Only the list field of the parsed FriendsList is returned, not the FriendsList itself.
        return friendsList.getFriendsList(soap).list;
    }

    public static List<RelationData> GetTopUserList(int UserID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"Search","GetTopUserList").getProperty(0);
        FriendsList friendsList=new FriendsList();
        return friendsList.getFriendsList(soap).list;
    }
}
