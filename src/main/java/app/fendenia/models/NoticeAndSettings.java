/*
 * Holds a notice ID and URL plus a ShowLook setting, all read from one SOAP object.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class NoticeAndSettings {

	public Integer NoticeID;
	public String NoticeUrl = "";
	public String ShowLook = "";

	public NoticeAndSettings() {
	}

	/**
	 * Fills and returns this instance; null leaves NoticeID null and both strings empty.
	 */
	public NoticeAndSettings getNoticeAndSettings(SoapObject soap) {
		if (soap != null) {
			NoticeID = SoapStaticMethod.getInteger(soap, "NoticeID");
			NoticeUrl = SoapStaticMethod.getString(soap, "NoticeUrl");
			ShowLook = SoapStaticMethod.getString(soap, "ShowLook");
		}
		return this;
	}
}
