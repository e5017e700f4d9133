/*
 * Fills a colour-tag record from a SoapObject node, reading four named properties into fields and
 * returning the same instance; a null node leaves ColorRGB empty and the Integers unchanged.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class ColorTag {

    public String ColorRGB = "";
    public Integer ColorSeq;
    public Integer ColorRow;
    public Integer ColorCol;

    public ColorTag getColorTag(SoapObject root){

        if(root != null){


            ColorRGB = SoapStaticMethod.getString(root, "ColorRGB");
            ColorSeq = SoapStaticMethod.getInteger(root, "ColorSeq");
            ColorRow = SoapStaticMethod.getInteger(root, "ColorRow");
            ColorCol = SoapStaticMethod.getInteger(root, "ColorCol");

        }

        return this;
    }
}
