/*
 * Decodes a content page: TotalCount from the root and the ContentList child node, whose children
 * each become a Content_Simple through the static getContent_SimpleArray.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Content_List {

    public List<Content_Simple> ContentList;
    public Integer TotalCount;

    public Content_List getContent_List(SoapObject root){

        // Starts empty so ContentList is never null on return, even when root is null and
        // TotalCount keeps its previous value.
        ContentList = new ArrayList<Content_Simple>();

        if(root != null){
            TotalCount = SoapStaticMethod.getInteger(root, "TotalCount");
            ContentList = getContent_SimpleArray((SoapObject)root.getProperty("ContentList"));
        }

        return this;
    }

    public static List<Content_Simple> getContent_SimpleArray(SoapObject root){

        ArrayList<Content_Simple> simpleLists = new ArrayList<Content_Simple>();

        if(root != null){

            Content_Simple simple;

            for(int i=0; i < root.getPropertyCount(); i++){
                // The result keeps the children's order in the node.
                SoapObject obj = (SoapObject) root.getProperty(i);
                simple = new Content_Simple();
                simpleLists.add(simple.getContent_Simple(obj));
            }
        }

        return simpleLists;
    }


}
