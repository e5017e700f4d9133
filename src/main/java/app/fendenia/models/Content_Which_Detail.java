/*
 * Decodes the detail of a Which-type content: scalar fields come straight from named properties,
 * and the WhichItems child node becomes a list of Item objects through the static getItemArray.
 * The method fills and returns this instance.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Content_Which_Detail {

    public Integer ContentID;
    public String ContentType = "";
    public Integer UserID;
    public String UserName = "";
    public String Title = "";
    public String Description = "";
    public Integer LovelyCnt;
    public Integer ViewCnt;
    public Integer CommentCnt;
    public Integer FavoriteCnt;

    /**
     * One Item per child of the WhichItems node, in node order.
     */
    public List<Item> WhichItems;

    public Integer MyChosenItemID;

    public Content_Which_Detail getContent_Which_Detail(SoapObject root){

        // Reset before the null check so WhichItems is an empty list, not null, when root is null.
        WhichItems = new ArrayList<Item>();

        if(root != null){

            ContentID = SoapStaticMethod.getInteger(root, "ContentID");
            ContentType = SoapStaticMethod.getString(root, "ContentType");
            UserID = SoapStaticMethod.getInteger(root, "UserID");
            UserName = SoapStaticMethod.getString(root, "UserName");
            Title = SoapStaticMethod.getString(root, "Title");
            Description = SoapStaticMethod.getString(root, "Description");
            LovelyCnt = SoapStaticMethod.getInteger(root, "LovelyCnt");
            ViewCnt = SoapStaticMethod.getInteger(root, "ViewCnt");
            CommentCnt = SoapStaticMethod.getInteger(root, "CommentCnt");
            FavoriteCnt = SoapStaticMethod.getInteger(root, "FavoriteCnt");

            // The named child is cast to SoapObject; a primitive value there throws, leaving
            // MyChosenItemID unread while the fields above are already set.
            WhichItems = getItemArray((SoapObject)root.getProperty("WhichItems"));

            MyChosenItemID = SoapStaticMethod.getInteger(root, "MyChosenItemID");

        }

        return this;
    }

    /**
     * Each child is cast to SoapObject and decoded by a new Item's getItem; a null node yields an
     * empty list.
     */
    public static List<Item> getItemArray(SoapObject root){

        ArrayList<Item> ItemList = new ArrayList<Item>();

        if(root != null){

            Item unit;

            for(int i=0; i < root.getPropertyCount(); i++){
                SoapObject obj = (SoapObject) root.getProperty(i);
                unit = new Item();
                ItemList.add(unit.getItem(obj));
            }
        }

        return ItemList;
    }
}
