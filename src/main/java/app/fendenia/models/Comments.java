/*
 * Maps one comment node onto public fields by property name and returns the same instance, which
 * is how Comment_List.getCommentList builds each list element.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class Comments {

    public Integer CommentID;
    public Integer ContentID;
    public String Gender = "";
    public Integer UserID;
    public String UserName = "";
    public String UserBuddyPic = "";
    public String Comment = "";
    public String DeletedYN = "";
    public String CDatetime = "";

    /**
     * With a null node nothing is read: the strings stay empty and the Integer ids stay null,
     * which callers see as a blank comment rather than an exception.
     */
    public Comments getComments(SoapObject root){

        if(root != null){

            CommentID = SoapStaticMethod.getInteger(root, "CommentID");
            ContentID = SoapStaticMethod.getInteger(root, "ContentID");
            Gender = SoapStaticMethod.getString(root, "Gender");
            UserID = SoapStaticMethod.getInteger(root, "UserID");
            UserName = SoapStaticMethod.getString(root, "UserName");
            UserBuddyPic = SoapStaticMethod.getString(root, "UserBuddyPic");
            Comment = SoapStaticMethod.getString(root, "Comment");
            DeletedYN = SoapStaticMethod.getString(root, "DeletedYN");
            CDatetime = SoapStaticMethod.getString(root, "CDatetime");
        }

        return this;
    }
}
