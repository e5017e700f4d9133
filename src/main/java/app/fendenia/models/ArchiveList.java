/*
 * Decodes a paged archive result: a full count plus a nested archive node whose children each
 * become an Archive through getArchive.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ArchiveList {

    public List<Archive> archive;
    public Integer FullCount;

    public ArchiveList getArchiveList(SoapObject root){
        // Reset first so archive is an empty list, not null, when root is null; FullCount then
        // keeps its prior value.
        archive = new ArrayList<Archive>();

        if(root!=null){
            FullCount = SoapStaticMethod.getInteger(root, "FullCount");
            archive = getArchiveArray((SoapObject)root.getProperty("archive"));
        }

        return this;
    }

    public static List<Archive> getArchiveArray(SoapObject root){

        ArrayList<Archive> archiveList = new ArrayList<Archive>();

        if(root != null){

            Archive data;

            for(int i=0; i < root.getPropertyCount(); i++){
                // Every child is cast to SoapObject, so a primitive child would throw
                // ClassCastException here.
                SoapObject obj = (SoapObject) root.getProperty(i);
                data = new Archive();
                archiveList.add(data.getArchive(obj));
            }
        }

        return archiveList;
    }

}
