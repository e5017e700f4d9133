/*
 * Client-side wrappers for the remote "You" service, covering a user's profile, counts, follower
 * and following lists, visitor messages, content lists, archive and rankings. Each static method
 * builds a fresh parameter map and sends it through Caller.Call with the service and operation
 * names. All but PostVisitorsMessage cast property 0 of the reply to a SoapObject and parse it
 * with a new model object. PostVisitorsMessage instead reads a named integer field from the reply
 * itself. Nothing is shared between calls.
 */
package app.fendenia.soap;

import app.fendenia.models.ArchiveList;
import app.fendenia.models.Content_List;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.Content_Which_List;
import app.fendenia.models.DefaultInfo;
import app.fendenia.models.FriendsList;
import app.fendenia.models.MyFollowAndHowWhichCount;
import app.fendenia.models.RankingList;
import app.fendenia.models.UserProfile;
import app.fendenia.models.UserProfile_All;
import app.fendenia.models.VisitorMessage_List;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class You{

    /**
     * Sends only the user ID; the reply body at property 0 is parsed by a new UserProfile_All
     * through GetUserProfile_All.
     */
    public static UserProfile_All GetUserProfileWithCounts(int UserID)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetUserProfileWithCounts").getProperty(0);
        UserProfile_All Myprofile=new UserProfile_All();
        return Myprofile.GetUserProfile_All(soap);
    }

    /**
     * The remote operation called is "GetUserCounts", not a name matching this method, and its
     * first reply property is parsed into a MyFollowAndHowWhichCount.
     */
    public static MyFollowAndHowWhichCount getMyFollowAndHowWhichCount(int UserID)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetUserCounts").getProperty(0);
        MyFollowAndHowWhichCount counts=new MyFollowAndHowWhichCount();
        return counts.getMyFollowAndHowWhichCount(soap);
    }

    /**
     * Same single-ID request shape as GetUserProfileWithCounts, but the reply is parsed by
     * UserProfile.getUserProfile.
     */
    public static  UserProfile AboutMe(int UserID)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","AboutMe").getProperty(0);
        UserProfile profile=new UserProfile();
        return profile.getUserProfile(soap);
    }

    /**
     * Returns whatever DefaultInfo.getDefaultInfo builds from the first reply property for this
     * user ID.
     */
    public static  DefaultInfo DefaultInfoData(int UserID)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","DefaultInfoData").getProperty(0);
        DefaultInfo defaultInfo=new DefaultInfo();
        return defaultInfo.getDefaultInfo(soap);
    }

    /**
     * Page and PageSize are passed through unchanged, with no range check here, so paging limits
     * are left to the service.
     */
    public static FriendsList GetFollowerList(int UserID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetFollowerList").getProperty(0);
        FriendsList friendsList=new FriendsList();
        return friendsList.getFriendsList(soap);
    }

    /**
     * Differs from GetFollowerList only by also sending MyID as a separate parameter beside
     * UserID; the reply is parsed the same way into a FriendsList.
     */
    public static FriendsList GetFollowerList2(int UserID,int MyID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("MyID",MyID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetFollowerList2").getProperty(0);
        FriendsList friendsList=new FriendsList();
        return friendsList.getFriendsList(soap);
    }

    /**
     * Mirrors GetFollowerList with the "GetFollowingList" operation, and both share the
     * FriendsList parser.
     */
    public static FriendsList GetFollowingList(int UserID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetFollowingList").getProperty(0);
        FriendsList friendsList=new FriendsList();
        return friendsList.getFriendsList(soap);
    }

    /**
     * Adds MyID to the paged following request in the same way GetFollowerList2 does for
     * followers.
     */
    public static FriendsList GetFollowingList2(int UserID,int MyID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("MyID",MyID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetFollowingList2").getProperty(0);
        FriendsList friendsList=new FriendsList();
        return friendsList.getFriendsList(soap);
    }


    /**
     * Sends both UserID and VisitorID with the page values and parses the reply into a
     * VisitorMessage_List.
     */
    public static VisitorMessage_List GetVisitorsMessage(int UserID,int VisitorID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("VisitorID",VisitorID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetVisitorsMessage").getProperty(0);
        VisitorMessage_List visitorMessage_List=new VisitorMessage_List();
        return visitorMessage_List.getVisitorMessage_List(soap);
    }

    /**
     * Takes the first reply property as a single content item, parsed by Content_Simple rather
     * than by a list type.
     */
    public static Content_Simple MostLovelylook(int UserID)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","MostLovelylook").getProperty(0);
        Content_Simple contents=new Content_Simple();
        return contents.getContent_Simple(soap);
    }

    /**
     * The ranktype string is forwarded as given under the key "ranktype", and its value is not
     * checked before the call.
     */
    public static ArchiveList MyArchive(int UserID, String ranktype, int Page, int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("ranktype",ranktype);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","MyArchive").getProperty(0);
        ArchiveList archiveList=new ArchiveList();
        return archiveList.getArchiveList(soap);
    }

    /**
     * The four paged content calls from here on share one request shape of UserID, Page and
     * PageSize. The How calls parse into Content_List and the Which calls into Content_Which_List.
     */
    public static Content_List MyFavoritesHow(int UserID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","MyFavoritesHow").getProperty(0);
        Content_List content_List=new Content_List();
        return content_List.getContent_List(soap);
    }

    /**
     * Same request and parser as MyFavoritesHow, differing only in the "MyLooksHow" operation
     * name.
     */
    public static Content_List MyLooksHow(int UserID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","MyLooksHow").getProperty(0);
        Content_List content_List=new Content_List();
        return content_List.getContent_List(soap);
    }

    /**
     * Uses the Which-specific parser, so the reply goes through
     * Content_Which_List.getContent_Which_List.
     */
    public static Content_Which_List MyFavoritesWhich(int UserID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","MyFavoritesWhich").getProperty(0);
        Content_Which_List which_List=new Content_Which_List();
        return which_List.getContent_Which_List(soap);
    }

    /**
     * Same request and parser as MyFavoritesWhich, differing only in the "MyLooksWhich" operation
     * name.
     */
    public static Content_Which_List MyLooksWhich(int UserID,int Page,int PageSize)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("Page",Page);
        params.put("PageSize",PageSize);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","MyLooksWhich").getProperty(0);
        Content_Which_List which_List=new Content_Which_List();
        return which_List.getContent_Which_List(soap);
    }


    /**
     * Posts a message from VisitorID to UserID's page and turns the service's integer result code
     * into a boolean.
     */
    public static boolean PostVisitorsMessage(int UserID,int VisitorID,String Content)throws IOException, XmlPullParserException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("VisitorID",VisitorID);
        params.put("Content",Content);
        // Unlike the other calls, this reads the "PostVisitorsMessageResult" field from the reply
        // object itself instead of taking property 0 as a SoapObject.
        int returnInteger=SoapStaticMethod.getInteger(Caller.Call(params,"You","PostVisitorsMessage"),"PostVisitorsMessageResult");
        // Only a result of 0 maps to true; any other code, such as 1 or -1, gives false.
        return returnInteger==0 ?true:false;
    }

    /**
     * Sends only the user ID, and a new RankingList parses the ranking reply.
     */
    public static RankingList GetRankingList(int UserID)throws IOException, XmlPullParserException{
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetRankingList").getProperty(0);
        RankingList rankingList=new RankingList();
        return rankingList.getRankingList(soap);
    }

    /**
     * Parsed the same way as GetRankingList; dateString is forwarded unchanged, with no parsing or
     * format check here.
     */
    public static RankingList GetRankingHistory(int UserID,String dateString)throws IOException, XmlPullParserException{
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID",UserID);
        params.put("dateString",dateString);
        SoapObject soap=(SoapObject) Caller.Call(params,"You","GetRankingHistory").getProperty(0);
        RankingList rankingList=new RankingList();
        return rankingList.getRankingList(soap);
    }
}
