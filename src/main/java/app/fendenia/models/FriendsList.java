/*
 * Parses a friends page from SOAP into a total count, the caller's own name, and a list of
 * RelationData entries taken from the child property named list.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class FriendsList {
    public Integer FullCount;
    public String MyName = "";
    public List<RelationData> list;

    public FriendsList() {
    }

    public FriendsList getFriendsList(SoapObject soap) {
        // Reset before the null check, so a call with null returns an empty list, a null FullCount
        // and an empty MyName.
        list = new ArrayList<RelationData>();
        if (soap != null) {
            FullCount = SoapStaticMethod.getInteger(soap, "FullCount");
            MyName = SoapStaticMethod.getString(soap, "MyName");
            list = getRelationDataArray((SoapObject) soap.getProperty("list"));
        }
        return this;
    }

    /**
     * Each child of the given object is cast to SoapObject and parsed by a new RelationData, in
     * order; a null object returns an empty list.
     */
    public static List<RelationData> getRelationDataArray(SoapObject soap) {
        ArrayList<RelationData> relations = new ArrayList<RelationData>();
        if (soap != null) {
            for (int i = 0; i < soap.getPropertyCount(); i++) {
                SoapObject subsoap = (SoapObject) soap.getProperty(i);
                RelationData data = new RelationData();
                relations.add(data.getRelationData(subsoap));
            }
        }
        return relations;
    }

}
