/*
 * Decodes a comment page whose payload sits one level down: the outer node's first child carries
 * TotalCnt and, at position 1, the list node whose children each become a Comments object.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Comment_List {

    public List<Comments> CommentList;
    public Integer TotalCnt;

    public Comment_List getComment_List(SoapObject root){

        CommentList = new ArrayList<Comments>();

        if(root != null){

            // Unwraps by position, so the wrapper must be child 0 and the comment list child 1 of
            // it; another layout yields the wrong node or an index error.
            root = (SoapObject)root.getProperty(0);

            TotalCnt = SoapStaticMethod.getInteger(root, "TotalCnt");
            CommentList = getCommentList((SoapObject)root.getProperty(1));
        }

        return this;
    }

    public static List<Comments> getCommentList(SoapObject root){

        ArrayList<Comments> CommentsList = new ArrayList<Comments>();

        if(root != null){

            Comments unit;

            for(int i=0; i < root.getPropertyCount(); i++){
                SoapObject obj = (SoapObject) root.getProperty(i);
                unit = new Comments();
                CommentsList.add(unit.getComments(obj));
            }
        }

        return CommentsList;
    }

}
