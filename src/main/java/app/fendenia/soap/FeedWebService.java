/*
 * Fetches paged feed data from the "Feed" remote service and turns each response into a list of
 * model objects. Each method builds a parameter map, calls Caller.Call, and hands the first child
 * of the response to a static list parser on a model class.
 */
package app.fendenia.soap;

import app.fendenia.models.Content_List;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.Content_Which_List;
import app.fendenia.models.Content_Which_Simple;
import app.fendenia.models.Feed;
import app.fendenia.models.FeedActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class FeedWebService {

    // <editor-fold defaultstate="collapsed" desc="Feed 화면 상단 새로운 알림">
    public static List<Feed> GetActivityList(int UserID, int Page, int PageSize
    ) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", UserID);
        // DeviceCode is fixed to "A" rather than taken from a parameter. The remote method called
        // is "GetActivityList2", not the Java method's name.
        params.put("DeviceCode", "A");
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        SoapObject soap = Caller.Call(params, "Feed", "GetActivityList2");
        List<Feed> Result = FeedActivity.getFeedArray((SoapObject) soap.getProperty(0));
        return Result;
    }
// </editor-fold>

    public static List<Content_Which_Simple> GetFeedWhich(int UserID, String Gender, int Page, int PageSize) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", UserID);
        // Gender is sent as given, and Page and PageSize go through unchanged; this method does no
        // range check on them.
        params.put("Gender", Gender);
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        SoapObject soap = Caller.Call(params, "Feed", "GetFeedWhich");
        List<Content_Which_Simple> Result = Content_Which_List.getContent_Which_Simple((SoapObject) soap.getProperty(0));
        return Result;
    }

    public static List<Content_Simple> GetFeedHow(int UserID, String Gender, int Page, int PageSize) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", UserID);
        params.put("Gender", Gender);
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        SoapObject soap = Caller.Call(params, "Feed", "GetFeedHow");
        // Uses the same request shape as GetFeedWhich, but the response is parsed into
        // Content_Simple items instead.
        List<Content_Simple> Result = Content_List.getContent_SimpleArray((SoapObject) soap.getProperty(0));
        return Result;
    }
}
