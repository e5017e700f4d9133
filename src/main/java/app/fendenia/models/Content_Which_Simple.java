/*
 * Holds the summary of one Which-type entry together with its Item list, decoded from a SoapObject
 * by name; getContent_Which_Simple fills this instance and hands the Items child node to
 * getItemArray.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Content_Which_Simple {

    public Integer UserID;
    public Integer ContentID;
    public String UserName = "";
    public String ContentType = "";
    public String Title = "";
    public Integer ViewCnt;
    public Integer CommentCnt;
    public String CDatetime = "";
    public List<Item> Items;

    public Content_Which_Simple getContent_Which_Simple(SoapObject root){

        // Items is replaced on each call, so it is an empty list rather than null when root is
        // null.
        Items = new ArrayList<Item>();

        if(root != null){

            UserID = SoapStaticMethod.getInteger(root, "UserID");
            ContentID = SoapStaticMethod.getInteger(root, "ContentID");
            UserName = SoapStaticMethod.getString(root, "UserName");
            ContentType = SoapStaticMethod.getString(root, "ContentType");
            Title = SoapStaticMethod.getString(root, "Title");
            ViewCnt = SoapStaticMethod.getInteger(root, "ViewCnt");
            CommentCnt = SoapStaticMethod.getInteger(root, "CommentCnt");
            CDatetime = SoapStaticMethod.getString(root, "CDatetime");

            Items = getItemArray((SoapObject)root.getProperty("Items"));
        }

        return this;
    }

    /**
     * Reads no fields of this object; builds one Item per child in node order and returns an empty
     * list for a null node.
     */
    public List<Item> getItemArray(SoapObject root){

        ArrayList<Item> Items = new ArrayList<Item>();

        if(root != null){

            Item item;

            for(int i=0; i < root.getPropertyCount();i++){

                SoapObject obj = (SoapObject)root.getProperty(i);
                item = new Item();

                Items.add(item.getItem(obj));
            }
        }

        return Items;
    }
}
