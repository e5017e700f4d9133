/*
 * Wraps the content-detail remote operations as static calls. Each method packs its arguments into
 * a HashMap keyed by parameter name and sends it with Caller.Call under the "ContentDetail"
 * service and a method name. It then converts the returned SoapObject into a Java value. Results
 * come back in two shapes: some methods open the first child with getProperty(0) and read a field
 * such as "ResultValueInt", while others read a "<Method>Result" property straight from the
 * response. The list readers size an array from the first child's property count and map each
 * child through a model's parser. IOException and XmlPullParserException are passed to the caller
 * unhandled.
 */
package app.fendenia.soap;

import app.fendenia.common.StaticMethod;
import app.fendenia.models.ColorTag;
import app.fendenia.models.ColorTags;
import app.fendenia.models.Comment_List;
import app.fendenia.models.Content_How_Detail;
import app.fendenia.models.Content_Which_Detail;
import app.fendenia.models.Currency;
import app.fendenia.models.FashionCategoryList;
import app.fendenia.models.Items;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no fields and all members are static, so calls need no setup in this class and can be made
 * in any order.
 */
public class ContentDetail {
    // <editor-fold defaultstate="collapsed" desc="명예의전당-베스트코디-등록">
    public static int UploadHowViaAndroid(
            int UserID,
            byte[] ImgByte,
            String Title,
            String Description,
            Items items,
            ColorTags ColorTags,
            String AuthKey) throws IOException, XmlPullParserException {
        // Each key is the parameter name handed to Caller.Call, so spelling and case matter:
        // "items" is lower-case while "ColorTags" is not. HashMap keeps no insertion order, so the
        // sequence of put calls fixes no order.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", UserID);
        params.put("ImgByte", ImgByte);
        params.put("Title", Title);
        params.put("Description", Description);
        params.put("items", items);
        params.put("ColorTags", ColorTags);
        params.put("AuthKey", AuthKey);
        // The service and remote method names are plain strings, so a typo still compiles but
        // names a different remote method.
        SoapObject soap = Caller.Call(params, "ContentDetail", "UploadHowViaAndroid");
        // The integer is not a top-level property here: the response's first child is cast to
        // SoapObject and its "ResultValueInt" field is read. UpdateHowAndroid instead reads its
        // result from the response itself. A first child that is not a SoapObject throws
        // ClassCastException.
        int returnInteger = SoapStaticMethod.getInteger((SoapObject) soap.getProperty(0), "ResultValueInt");
        return returnInteger;
    }
    // </editor-fold>


    public static String DeleteContent(String AuthKey, int UserID, int ContentID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AuthKey", AuthKey);
        params.put("UserID", UserID);
        params.put("ContentID", ContentID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "DeleteContent");
        // Returns the "DeleteContentResult" text as is and leaves the caller to interpret it.
        // LeaveComment and DeleteComment instead reduce their result strings to a boolean.
        String returnstr = SoapStaticMethod.getString(soap, "DeleteContentResult");
        return returnstr;
    }
    
    public static String DeleteContentForAdmin(int AdminID, String AuthKey, int UserID, int ContentID) throws IOException, XmlPullParserException {
        // Sends the same three values as DeleteContent plus AdminID, under a separate remote
        // method name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("AdminID", AdminID);
        params.put("AuthKey", AuthKey);
        params.put("UserID", UserID);
        params.put("ContentID", ContentID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "DeleteContentForAdmin");
        // The result property name is the remote method name with "Result" appended, as in the
        // other direct reads in this class.
        String returnstr = SoapStaticMethod.getString(soap, "DeleteContentForAdminResult");
        return returnstr;
    }
    
    // <editor-fold defaultstate="collapsed" desc="명예의전당-베스트코디-수정">
    public static int UpdateHowAndroid(
            int UserID,
            int ContentID,
            String Title,
            String Description,
            Items items,
            ColorTags ColorTags) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", UserID);
        params.put("ContentID", ContentID);
        params.put("Title", Title);
        params.put("Description", Description);
        params.put("items", items);
        params.put("ColorTags", ColorTags);
        SoapObject soap = Caller.Call(params, "ContentDetail", "UpdateHowAndroid");
        // Reads the result directly from the response rather than from a first child, and no
        // AuthKey is sent, unlike UploadHowViaAndroid.
        int returnInteger = SoapStaticMethod.getInteger(soap, "UpdateHowAndroidResult");
        return returnInteger;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Which?- 등록">
    public static int UploadWhich(
            int UserID,
            byte[] ImgByte1,
            byte[] ImgByte2,
            byte[] ImgByte3,
            String Title,
            String Description) throws IOException, XmlPullParserException {
        // Three separate image arrays are sent under ImgByte1 to ImgByte3. Whatever is passed for
        // each, null included, goes into the map unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", UserID);
        params.put("ImgByte1", ImgByte1);
        params.put("ImgByte2", ImgByte2);
        params.put("ImgByte3", ImgByte3);
        params.put("Title", Title);
        params.put("Description", Description);
        // The remote method is "UploadWhichAndroid" although the Java method is UploadWhich. The
        // result key follows the remote name, not the Java one.
        SoapObject soap = Caller.Call(params, "ContentDetail", "UploadWhichAndroid");
        int returnInteger = SoapStaticMethod.getInteger(soap, "UploadWhichAndroidResult");
        return returnInteger;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Which?- 수정">
    public static int UpdateWhich(
            int UserID,
            int ContentID,
            String Title,
            String Description) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", UserID);
        params.put("ContentID", ContentID);
        params.put("Title", Title);
        params.put("Description", Description);
        // Only the title and description are sent with the two ids; no image bytes are among these
        // parameters.
        SoapObject soap = Caller.Call(params, "ContentDetail", "UpdateWhich");
        int returnInteger = SoapStaticMethod.getInteger(soap, "UpdateWhichResult");
        return returnInteger;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="즐겨찾기등록">

    public static int AddFavorite(int ContentID, int UserID, String AuthKey) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        params.put("AuthKey", AuthKey);
        SoapObject soap = Caller.Call(params, "ContentDetail", "AddFavorite");
        // AddFavorite, CancelMyFavorite, AddLovely and CancelMyLovely share one shape. ContentID,
        // UserID and AuthKey go in, and the "ResultValueInt" field of the response's first child
        // comes back as an unmapped int.
        int returnInteger = SoapStaticMethod.getInteger((SoapObject) soap.getProperty(0), "ResultValueInt");
        return returnInteger;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="즐겨찾기취소">
    public static int CancelMyFavorite(int ContentID, int UserID, String AuthKey) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        params.put("AuthKey", AuthKey);
        SoapObject soap = Caller.Call(params, "ContentDetail", "CancelMyFavorite");
        int returnInteger = SoapStaticMethod.getInteger((SoapObject) soap.getProperty(0), "ResultValueInt");
        return returnInteger;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="좋아요등록">
    public static int AddLovely(int ContentID, int UserID, String AuthKey) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        params.put("AuthKey", AuthKey);
        SoapObject soap = Caller.Call(params, "ContentDetail", "AddLovely");
        int returnInteger = SoapStaticMethod.getInteger((SoapObject) soap.getProperty(0), "ResultValueInt");
        return returnInteger;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="좋아요취소">
    public static int CancelMyLovely(int ContentID, int UserID, String AuthKey) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        params.put("AuthKey", AuthKey);
        SoapObject soap = Caller.Call(params, "ContentDetail", "CancelMyLovely");
        int returnInteger = SoapStaticMethod.getInteger((SoapObject) soap.getProperty(0), "ResultValueInt");
        return returnInteger;
    }
// </editor-fold>

    public static boolean CheckMyFavorite(int ContentID, int UserID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "CheckMyFavorite");
        // Gets the "CheckMyFavoriteResult" property as a boolean through
        // SoapStaticMethod.getBoolean. No AuthKey is sent, so only the two ids describe the query.
        boolean Result = SoapStaticMethod.getBoolean(soap, "CheckMyFavoriteResult");
        return Result;
    }

    public static boolean CheckMyLovely(int ContentID, int UserID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "CheckMyLovely");
        // Same read as CheckMyFavorite, for the "CheckMyLovelyResult" property.
        boolean Result = SoapStaticMethod.getBoolean(soap, "CheckMyLovelyResult");
        return Result;
    }

    public static int CheckMyRecommendWhich(int ContentID, int UserID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "CheckMyRecommendWhich");
        // Returns the raw integer rather than a boolean, so callers see the full value and not
        // just zero versus non-zero.
        int returnInteger = SoapStaticMethod.getInteger(soap, "CheckMyRecommendWhichResult");
        return returnInteger;
    }

    public static ColorTag[] GetAllCurrency() throws IOException, XmlPullParserException {
        // Passes null in place of a parameter map because no arguments are sent. The list sits
        // under the response's first child.
        SoapObject soap = Caller.Call(null, "ContentDetail", "GetAllCurrency");
        SoapObject obj = (SoapObject) soap.getProperty(0);
        // The array length equals the first child's property count, so an empty list gives a
        // zero-length array, not null. With three children, the loop fills indexes 0, 1 and 2 in
        // child order.
        ColorTag[] ColorTagList = new ColorTag[obj.getPropertyCount()];

        for (int i = 0; i < ColorTagList.length; i++) {
            ColorTag colorTag = new ColorTag();
            SoapObject soapObject = (SoapObject) obj.getProperty(i);
            // The array holds the value that getColorTag returns for each child, not the fresh
            // colorTag object itself.
            ColorTagList[i] = colorTag.getColorTag(soapObject);
        }
        return ColorTagList;
    }

    public static Comment_List GetCommentList(int ContentID, int Page, int PageSize) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        SoapObject soap = Caller.Call(params, "ContentDetail", "GetCommentList");
        Comment_List Result = new Comment_List();
        // Result is replaced by what getComment_List returns from the whole response; the empty
        // instance created above only serves to make that call.
        Result = Result.getComment_List(soap);
        return Result;
    }

	public static Currency[] GetCurrencyCodeList() throws IOException, XmlPullParserException {
        SoapObject soap = Caller.Call(null, "ContentDetail", "GetCurrencyCodeList");
        SoapObject obj = (SoapObject) soap.getProperty(0);
        // Built like the array in GetAllCurrency: one Currency per child of the first response
        // property, in child order.
        Currency[] CurrencyList = new Currency[obj.getPropertyCount()];

        for (int i=0;i<CurrencyList.length;i++) {
            Currency currency = new Currency();
            SoapObject soapObject = (SoapObject) obj.getProperty(i);
            CurrencyList[i] = currency.getCurrency(soapObject);
        }
        return CurrencyList;
    }

    public static FashionCategoryList[] GetFashionCategoryList() throws IOException, XmlPullParserException {
        SoapObject soap = Caller.Call(null, "ContentDetail", "GetFashionCategoryList");
        SoapObject obj = (SoapObject) soap.getProperty(0);
        FashionCategoryList[] ListOfFashionCategoryList = new FashionCategoryList[obj.getPropertyCount()];

        for (int i=0;i<ListOfFashionCategoryList.length;i++) {
            // This local variable shadows the class name FashionCategoryList inside the loop, so
            // the call below is made on the new instance.
            FashionCategoryList FashionCategoryList = new FashionCategoryList();
            SoapObject soapObject = (SoapObject) obj.getProperty(i);
            ListOfFashionCategoryList[i] = FashionCategoryList.getFashionCategoryList(soapObject);
        }
        return ListOfFashionCategoryList;
    }

    // <editor-fold defaultstate="collapsed" desc="명예의전당-베스트코디-상세">
    public static Content_How_Detail GetHowDetail(int ContentID, int UserID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "GetHowDetail");
        // Unlike GetCommentList, which parses the whole response, the detail is read from the
        // first child only.
        SoapObject obj = (SoapObject) soap.getProperty(0);
        Content_How_Detail content_How_Detail = new Content_How_Detail();
        content_How_Detail = content_How_Detail.getContent_How_Detail(obj);
        return content_How_Detail;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Which?- 상세">
    public static Content_Which_Detail GetWhichDetail(int ContentID, int UserID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "GetWhichDetail");
        SoapObject obj = (SoapObject) soap.getProperty(0);
        Content_Which_Detail content_Which_Detail = new Content_Which_Detail();
        // Same pattern as GetHowDetail: the parser's return value replaces the placeholder
        // instance.
        content_Which_Detail = content_Which_Detail.getContent_Which_Detail(obj);
        return content_Which_Detail;
    }
// </editor-fold>

    public static boolean LeaveComment(int ContentID, int UserID, String Comment, String AuthKey) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AuthKey", AuthKey);
        params.put("ContentID", ContentID);
        params.put("UserID", UserID);
        params.put("Comment", Comment);
        SoapObject obj = Caller.Call(params, "ContentDetail", "LeaveComment");
        String returnString = SoapStaticMethod.getString(obj, "LeaveCommentResult");
        // Returns true only when the result is exactly "SUCCESS", case included. Any other text,
        // such as "success" or an error message, gives false.
        return returnString.equals("SUCCESS");
    }

    public static boolean RecommendWhich(int ContentID, int ItemID, int UserID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentID", ContentID);
        params.put("ItemID", ItemID);
        params.put("UserID", UserID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "RecommendWhich");
        // RecommendCnt is read from the first child and reduced to a boolean. A count of 3 gives
        // true, while 0 or a negative count gives false.
        int returnInteger = SoapStaticMethod.getInteger((SoapObject) soap.getProperty(0), "RecommendCnt");
        return returnInteger > 0;
    }

    public static boolean DeleteComment(String AuthKey, int CommentID, int UserID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AuthKey", AuthKey);
        params.put("CommentID", CommentID);
        params.put("UserID", UserID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "DeleteComment");
       
        String returnString = SoapStaticMethod.getString(soap, "DeleteCommentResult");
        return returnString.equals("SUCCESS");
    }
 
    public static boolean DeleteCommentForAdmin(int AdminID, String AuthKey, int CommentID, int UserID) throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AdminID", AdminID);
        params.put("AuthKey", AuthKey);
        params.put("CommentID", CommentID);
        params.put("UserID", UserID);
        SoapObject soap = Caller.Call(params, "ContentDetail", "DeleteCommentForAdmin");
       
        String returnString = SoapStaticMethod.getString(soap, "DeleteCommentForAdminResult");
        // Logs the raw result before reducing it, so texts other than "SUCCESS" that end up as
        // false still appear in the log.
        StaticMethod.Log("delete comment admin result : " +returnString);
        return returnString.equals("SUCCESS");
    }    
}
