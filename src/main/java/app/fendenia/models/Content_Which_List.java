/*
 * Decodes a page of Which-type entries: TotalCount from the root, and each child of the
 * ContentList node turned into a Content_Which_Simple, which in turn carries its own Item list.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Content_Which_List {

    public List<Content_Which_Simple> ContentList;
    public Integer TotalCount;

    public Content_Which_List getContent_Which_List(SoapObject root){

        // Initialised first so ContentList is an empty list rather than null when root is null.
        ContentList = new ArrayList<Content_Which_Simple>();

        if(root != null){

            TotalCount = SoapStaticMethod.getInteger(root, "TotalCount");
            ContentList = getContent_Which_Simple((SoapObject)root.getProperty("ContentList"));

        }


        return this;
    }

    public static List<Content_Which_Simple> getContent_Which_Simple(SoapObject root){

        ArrayList<Content_Which_Simple> ContentList = new ArrayList<Content_Which_Simple>();

        if(root != null){
            Content_Which_Simple simpleUnit;

            for(int i=0; i < root.getPropertyCount(); i++){
                // Children must be SoapObject nodes; the cast fails otherwise.
                SoapObject obj = (SoapObject) root.getProperty(i);
                simpleUnit = new Content_Which_Simple();
                ContentList.add(simpleUnit.getContent_Which_Simple(obj));
            }
        }

        return ContentList;
    }
}
