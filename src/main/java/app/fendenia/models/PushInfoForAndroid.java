/*
 * Holds one push notification entry parsed from SOAP: its ID, type, acting user and creation time.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class PushInfoForAndroid {
	public Integer PushID;
	/**
	 * Unlike most models here, the string fields have no empty default, so they stay null when
	 * getPushInfoForAndroid receives null.
	 */
	public String PushType;
	public Integer ActionUserID;
	public String ActionUserName;
	public String CDatetime;

	public PushInfoForAndroid() {
	}

	public PushInfoForAndroid getPushInfoForAndroid(SoapObject soap) {

		if (soap != null) {
			PushID = SoapStaticMethod.getInteger(soap, "PushID");
			PushType = SoapStaticMethod.getString(soap, "PushType");
			ActionUserID = SoapStaticMethod.getInteger(soap, "ActionUserID");
			ActionUserName = SoapStaticMethod.getString(soap, "ActionUserName");
			CDatetime = SoapStaticMethod.getString(soap, "CDatetime");

		}
		return this;
	}
}
