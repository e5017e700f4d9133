/*
 * Holds one visitor message read from a SoapObject, with the ids as Integers and the rest as
 * strings, each fetched by key. VisitorMessage_List builds one of these for each child of its
 * "VisitorMessageList" property.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import org.ksoap2.serialization.SoapObject;

public class VisitorMessage {

	public Integer VisitorMsgID;
	public String Gender = "";
	public Integer UserID;
	public Integer VisitorID;
	public String VisitorName = "";
	public String VisitorBuddyPic = "";
	public String Content = "";
	public String DelYN = "";
	/**
	 * CDatetime, DelYN and Readed keep the reply's raw strings; nothing here parses dates or
	 * converts flags.
	 */
	public String CDatetime = "";
	public String Readed = "";
	
	/**
	 * With null input the three ids stay null and the strings stay empty.
	 */
	public VisitorMessage getVisitorMessage(SoapObject oneObject) {
		if (oneObject != null) {
			this.VisitorMsgID = SoapStaticMethod.getInteger(oneObject, "VisitorMsgID");
			this.Gender = SoapStaticMethod.getString(oneObject, "Gender");
			this.UserID = SoapStaticMethod.getInteger(oneObject, "UserID");
			this.VisitorID = SoapStaticMethod.getInteger(oneObject, "VisitorID");
			this.VisitorName = SoapStaticMethod.getString(oneObject, "VisitorName");
			this.VisitorBuddyPic = SoapStaticMethod.getString(oneObject, "VisitorBuddyPic");
			this.Content = SoapStaticMethod.getString(oneObject, "Content");
			this.DelYN = SoapStaticMethod.getString(oneObject, "DelYN");
			this.CDatetime = SoapStaticMethod.getString(oneObject, "CDatetime");
			this.Readed = SoapStaticMethod.getString(oneObject, "Readed");
		}
		
		return this;
	}
}
