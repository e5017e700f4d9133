/*
 * Holds the summary form of one content entry, decoded from a SoapObject by name, and is the
 * element type shared by Content_List, Content_Best_How and DefaultInfo's How list.
 * getContent_Simple copies every property into the matching public field and returns this same
 * instance for chaining.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class Content_Simple {

    /**
     * Ids and counters are boxed, so null means no node has been decoded yet, while string fields
     * default to empty.
     */
    public Integer ContentID;
    public Integer UserID;

    public String UserName = "";
    public String ContentType = "";
    public String Title = "";

    public Integer ViewCnt;
    public Integer LovelyCnt;
    public Integer CommentCnt;
    public Integer ItemID;
    public String ItemType = "";
    public String File1Url = "";
    public String File2Url = "";
    public String File3Url = "";
    public String File4Url = "";
    public String ThumnailUrl = "";
    public String ThumBigImgUrl = "";
    public String CDatetime = "";

    /**
     * Read with getDouble rather than getInteger; both stay null until a node is decoded.
     */
    public Double Latitude;
    public Double Longitude;

    /**
     * Called on a fresh instance per node by the list builders; a null node returns this
     * unchanged, so the caller still gets a non-null object holding default values.
     */
    public Content_Simple getContent_Simple(SoapObject resultElement){

        if(resultElement != null){

            ContentID = SoapStaticMethod.getInteger(resultElement, "ContentID");
            UserID = SoapStaticMethod.getInteger(resultElement, "UserID");

            UserName = SoapStaticMethod.getString(resultElement, "UserName");
            ContentType = SoapStaticMethod.getString(resultElement, "ContentType");
            Title = SoapStaticMethod.getString(resultElement, "Title");

            ViewCnt = SoapStaticMethod.getInteger(resultElement, "ViewCnt");
            LovelyCnt = SoapStaticMethod.getInteger(resultElement, "LovelyCnt");
            CommentCnt = SoapStaticMethod.getInteger(resultElement, "CommentCnt");
            ItemID = SoapStaticMethod.getInteger(resultElement, "ItemID");
            ItemType = SoapStaticMethod.getString(resultElement, "ItemType");
            File1Url = SoapStaticMethod.getString(resultElement, "File1Url");
            File2Url = SoapStaticMethod.getString(resultElement, "File2Url");
            File3Url = SoapStaticMethod.getString(resultElement, "File3Url");
            File4Url = SoapStaticMethod.getString(resultElement, "File4Url");
            ThumnailUrl = SoapStaticMethod.getString(resultElement, "ThumnailUrl");
            ThumBigImgUrl = SoapStaticMethod.getString(resultElement, "ThumBigImgUrl");
            CDatetime = SoapStaticMethod.getString(resultElement, "CDatetime");

            Latitude = SoapStaticMethod.getDouble(resultElement, "Latitude");
            Longitude = SoapStaticMethod.getDouble(resultElement, "Longitude");
        }

        return this;
    }

}
