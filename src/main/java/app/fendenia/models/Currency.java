/*
 * Reads a currency code and its symbol from a SoapObject into this instance and returns it; both
 * stay empty strings when the node is null.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class Currency {

    public String CurrencyCode = "";
    public String CurrencySimbol = "";

    public Currency getCurrency(SoapObject root){

        if(root != null){
            CurrencyCode = SoapStaticMethod.getString(root, "CurrencyCode");
            CurrencySimbol = SoapStaticMethod.getString(root, "CurrencySimbol");
        }

        return this;
    }
}
