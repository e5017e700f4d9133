/*
 * Decodes a full content detail from a SoapObject: scalar fields are copied by name through
 * SoapStaticMethod, and two nested collections are built by the static helpers, getItemInfoArray
 * turning each child node into an ItemInfo and getLinkColors turning each child into its string
 * form. getContent_How_Detail fills this instance and returns it, so a caller writes new
 * Content_How_Detail().getContent_How_Detail(node). Both lists are replaced on every call, while
 * scalars keep their prior values when the node is null.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Content_How_Detail{

    public Integer ContentID;
    public String ContentType = "";
    public Integer UserID;
    public String UserName = "";
    public String Title = "";
    public String Description = "";
    /**
     * Coordinates are boxed Doubles, so they stay null until a non-null node is decoded.
     */
    public Double Latitude;
    public Double Longitude;
    public Integer ItemID;
    public String ItemType = "";
    public String OriginFilePath = "";
    public String OriginFileUrl = "";
    public String File1Url = "";
    public String File2Url = "";
    public String File3Url = "";
    public String File4Url = "";
    public String File5Url = "";
    public String File1Path = "";
    public String File2Path = "";
    public String File3Path = "";
    public String File4Path = "";
    public String File5Path = "";
    public String ThumImgPath = "";
    public String ThumImgUrl = "";
    public String ThumBigImgPath = "";
    public String ThumBigImgUrl = "";
    public String CameraModel = "";
    public String CaptureDate = "";
    public Integer LovelyCnt;
    public Integer ViewCnt;
    public Integer CommentCnt;
    public Integer FavoriteCnt;
    /**
     * Built from the ItemInfos child node; never null after getContent_How_Detail returns, since
     * it is either a fresh empty list or the helper's result.
     */
    public List<ItemInfo> ItemInfos;
    /**
     * Each entry is the toString of one child of the LinkColors node, in node order.
     */
    public List<String> LinkColors;
    public String Status = "";
    public String CDatetime = "";
    public String BuddyPic = "";
    public String UploadDevice = "";


    public Content_How_Detail getContent_How_Detail(SoapObject root){

        // Both lists are reset before the null check so a null node, or a second call, never
        // leaves a stale or null list behind.
        ItemInfos = new ArrayList<ItemInfo>();
        LinkColors = new ArrayList<String>();


        if(root != null){


            ContentID = SoapStaticMethod.getInteger(root, "ContentID");
            ContentType = SoapStaticMethod.getString(root, "ContentType");
            UserID = SoapStaticMethod.getInteger(root, "UserID");
            UserName = SoapStaticMethod.getString(root, "UserName");
            Title = SoapStaticMethod.getString(root, "Title");
            Description = SoapStaticMethod.getString(root, "Description");
            Latitude = SoapStaticMethod.getDouble(root, "Latitude");
            Longitude = SoapStaticMethod.getDouble(root, "Longitude");
            ItemID = SoapStaticMethod.getInteger(root, "ItemID");
            ItemType = SoapStaticMethod.getString(root, "ItemType");

            OriginFilePath = SoapStaticMethod.getString(root, "OriginFilePath");
            OriginFileUrl = SoapStaticMethod.getString(root, "OriginFileUrl");

            File1Url = SoapStaticMethod.getString(root, "File1Url");
            File2Url = SoapStaticMethod.getString(root, "File2Url");
            File3Url = SoapStaticMethod.getString(root, "File3Url");
            File4Url = SoapStaticMethod.getString(root, "File4Url");
            File5Url = SoapStaticMethod.getString(root, "File5Url");

            File1Path = SoapStaticMethod.getString(root, "File1Path");
            File2Path = SoapStaticMethod.getString(root, "File2Path");
            File3Path = SoapStaticMethod.getString(root, "File3Path");
            File4Path = SoapStaticMethod.getString(root, "File4Path");
            File5Path = SoapStaticMethod.getString(root, "File5Path");
            ThumImgPath = SoapStaticMethod.getString(root, "ThumImgPath");
            ThumImgUrl = SoapStaticMethod.getString(root, "ThumImgUrl");
            ThumBigImgPath = SoapStaticMethod.getString(root, "ThumBigImgPath");
            ThumBigImgUrl = SoapStaticMethod.getString(root, "ThumBigImgUrl");
            CameraModel = SoapStaticMethod.getString(root, "CameraModel");
            CaptureDate = SoapStaticMethod.getString(root, "CaptureDate");

            LovelyCnt = SoapStaticMethod.getInteger(root, "LovelyCnt");
            ViewCnt = SoapStaticMethod.getInteger(root, "ViewCnt");
            CommentCnt = SoapStaticMethod.getInteger(root, "CommentCnt");
            FavoriteCnt = SoapStaticMethod.getInteger(root, "FavoriteCnt");

            // Both child nodes are fetched by name and cast to SoapObject; if either is a
            // primitive value the cast throws, the fields read above stay set and Status through
            // UploadDevice are left unread.
            ItemInfos = getItemInfoArray((SoapObject) root.getProperty("ItemInfos"));
            LinkColors = getLinkColors((SoapObject) root.getProperty("LinkColors"));

            Status = SoapStaticMethod.getString(root, "Status");
            CDatetime = SoapStaticMethod.getString(root, "CDatetime");
            BuddyPic = SoapStaticMethod.getString(root, "BuddyPic");
            UploadDevice = SoapStaticMethod.getString(root, "UploadDevice");
        }

        return this;
    }

    /**
     * Static so it needs no instance; returns an empty list for a null node, otherwise one
     * ItemInfo per child in node order.
     */
    public static List<ItemInfo> getItemInfoArray(SoapObject root){

        ArrayList<ItemInfo> ItemInfoList = new ArrayList<ItemInfo>();

        if(root!=null){
            ItemInfo unit;

            for(int i=0; i < root.getPropertyCount(); i++){
                // Each child must itself be a SoapObject; a primitive child fails this cast.
                SoapObject obj = (SoapObject) root.getProperty(i);
                unit = new ItemInfo();
                ItemInfoList.add(unit.getItemInfo(obj));
            }
        }

        return ItemInfoList;
    }

    /**
     * Unlike getItemInfoArray, children are not cast: any child, primitive or complex, is added as
     * its toString, so a node with children red and blue gives the list [red, blue].
     */
    public static List<String> getLinkColors(SoapObject root){

        ArrayList<String> LinkColorList = new ArrayList<String>();

        if(root != null){

            for(int i=0; i < root.getPropertyCount(); i++){
                LinkColorList.add(root.getProperty(i).toString());
            }
        }

        return LinkColorList;
    }
}
