/*
 * Requests paged lists of How and Which content, filtered by gender and, in one method, by a
 * search term, and returns them as Java lists. Four methods call the "Look" remote service and
 * pass the response's first child to a static list parser. GetPopularContent_HOW_List instead
 * calls the "Main" service, fills a Content_List instance, and reads its ContentList field
 * afterwards. No state is shared between methods.
 */
package app.fendenia.soap;

import app.fendenia.models.Content_List;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.Content_Which_List;
import app.fendenia.models.Content_Which_Simple;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Look {
    // <editor-fold defaultstate="collapsed" desc="좋아요리스트-Search">

    public static List<Content_Simple> GetHowLovelyList(String SearchTerm, String Gender, int Page, int PageSize) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        // SearchTerm and Gender go into the map as given, with no trimming or null check here.
        params.put("SearchTerm", SearchTerm);
        params.put("Gender", Gender);
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        SoapObject soap = Caller.Call(params, "Look", "GetHowLovelyList");
        List<Content_Simple> Result = Content_List.getContent_SimpleArray((SoapObject) soap.getProperty(0));
        return Result;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="최신코디리스트-Look">
    public static List<Content_Simple> GetHowNewList(String Gender, int Page, int PageSize) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        // No search term is sent; only gender and paging narrow this list.
        params.put("Gender", Gender);
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        SoapObject soap = Caller.Call(params, "Look", "GetHowNewList");
        List<Content_Simple> Result = Content_List.getContent_SimpleArray((SoapObject) soap.getProperty(0));
        return Result;
    }
// </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Which?-관심list">
    public static List<Content_Which_Simple> GetWhichInterestingList(String Gender, int Page, int PageSize) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Gender", Gender);
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        SoapObject soap = Caller.Call(params, "Look", "GetWhichInterestingList");
        // Which lists go through the parser in Content_Which_List, while the How lists in this
        // class use Content_List.
        List<Content_Which_Simple> Result = Content_Which_List.getContent_Which_Simple((SoapObject) soap.getProperty(0));
        return Result;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Which?-최신list">
    public static List<Content_Which_Simple> GetWhichNewList(String Gender, int Page, int PageSize) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Gender", Gender);
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        SoapObject soap = Caller.Call(params, "Look", "GetWhichNewList");
        List<Content_Which_Simple> Result = Content_Which_List.getContent_Which_Simple((SoapObject) soap.getProperty(0));
        return Result;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="인기코디리스트-Look">
    public static List<Content_Simple> GetPopularContent_HOW_List(int Page, int PageSize) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        // Calls the "Main" service, not "Look", with the same remote method that
        // Main.GetPopularContent_HOW uses.
        SoapObject soap = Caller.Call(params, "Main", "GetPopularContent_HOW");
        Content_List Result = new Content_List();
        // The return value of getContent_List is not kept. The list is read afterwards from
        // Result.ContentList, so this relies on the call filling that field on Result itself.
        Result.getContent_List((SoapObject) soap.getProperty(0));
        return Result.ContentList;
    }
// </editor-fold>
}
