/*
 * Holds one fashion category read from a SOAP response object, with its numeric ID and its name.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class FashionCategory {
	public Integer FashionCategoryID;
	public String FashionCategoryName = "";

	public FashionCategory() {
	}

	/**
	 * Fills this instance in place and returns it; a null object leaves the ID null and the name
	 * empty.
	 */
	public FashionCategory getFashionCategory(SoapObject soap) {
		if (soap != null) {
			FashionCategoryID = SoapStaticMethod.getInteger(soap, "FashionCategoryID");
			FashionCategoryName = SoapStaticMethod.getString(soap, "FashionCategoryName");
		}
		return this;
	}
}
