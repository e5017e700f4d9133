/*
 * Holds one archive entry decoded from a ksoap2 SoapObject: getArchive copies each named child
 * property into a public field through SoapStaticMethod and returns the same instance, so
 * ArchiveList can build entries with new Archive().getArchive(obj). String fields start as empty
 * strings and Integer fields start as null, and those starting values are what remain when the
 * node is null.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class Archive {

    public Integer InLovelyCnt;
    public Integer Rank;
    public String RankType = "";
    public String ResearchEDate = "";
    public String ResearchSDate = "";
    public Integer UserID;
    public String File1Url = "";
    public String File2Url = "";
    public String File3Url = "";
    public String File4Url = "";
    public String ThumnailUrl = "";
    public String ThumBigImgUrl = "";
    public Integer ContentID;
    public String Title = "";
    public String Description = "";
    public Integer ViewCnt;
    public Integer CommentCnt;
    public String CDatetime = "";

    /**
     * Mutates this object in place rather than creating a new one, so calling it twice on one
     * instance overwrites every field with the second node's values, and a null root leaves the
     * current values untouched.
     */
    public Archive getArchive(SoapObject root){

        if(root != null){

            InLovelyCnt = SoapStaticMethod.getInteger(root, "InLovelyCnt");
            Rank = SoapStaticMethod.getInteger(root, "Rank");
            RankType = SoapStaticMethod.getString(root, "RankType");
            ResearchEDate = SoapStaticMethod.getString(root, "ResearchEDate");
            ResearchSDate = SoapStaticMethod.getString(root, "ResearchSDate");
            UserID = SoapStaticMethod.getInteger(root,"UserID");

            File1Url = SoapStaticMethod.getString(root, "File1Url");
            File2Url = SoapStaticMethod.getString(root, "File2Url");
            File3Url = SoapStaticMethod.getString(root, "File3Url");
            File4Url = SoapStaticMethod.getString(root, "File4Url");

            ThumnailUrl = SoapStaticMethod.getString(root, "ThumnailUrl");
            ThumBigImgUrl = SoapStaticMethod.getString(root, "ThumBigImgUrl");

            ContentID = SoapStaticMethod.getInteger(root, "ContentID");
            Title = SoapStaticMethod.getString(root, "Title");
            Description = SoapStaticMethod.getString(root, "Description");

            ViewCnt = SoapStaticMethod.getInteger(root, "ViewCnt");
            CommentCnt = SoapStaticMethod.getInteger(root, "CommentCnt");

            CDatetime = SoapStaticMethod.getString(root, "CDatetime");
        }

        return this;
    }
}
