/*
 * Parses a page of visitor messages made of two counts and a nested list. The static
 * getVisitorMessageArray turns each child of that list into a VisitorMessage.
 */
package app.fendenia.models;

import app.fendenia.soap.SoapStaticMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class VisitorMessage_List {

	public List<VisitorMessage> VisitorMessageList;
	public Integer TotalCnt;
	public Integer NewCnt;

    public VisitorMessage_List() {
	}
	
	public VisitorMessage_List getVisitorMessage_List(SoapObject oneObject) {
		// The list is reset before the null check, so even a null input yields an empty list,
		// while the two counts stay null.
		this.VisitorMessageList = new ArrayList<VisitorMessage>();
		if (oneObject != null) {
			this.TotalCnt = SoapStaticMethod.getInteger(oneObject, "TotalCnt");
			this.NewCnt = SoapStaticMethod.getInteger(oneObject, "NewCnt");
			this.VisitorMessageList = getVisitorMessageArray((SoapObject) oneObject.getProperty("VisitorMessageList"));
		}

		return this;
	}

	/**
	 * Keeps the child order: for a property count of three, indexes 0, 1 and 2 become list entries
	 * 0, 1 and 2. A null argument gives an empty list. Each child is cast to SoapObject.
	 */
	public static List<VisitorMessage> getVisitorMessageArray(SoapObject fromArray) {
		List<VisitorMessage> visitorMessage = new ArrayList<VisitorMessage>();
		if (fromArray != null) {
			for (int i = 0; i < fromArray.getPropertyCount(); i++) {
				SoapObject oneObject = (SoapObject) fromArray.getProperty(i);
				VisitorMessage data = new VisitorMessage();
				visitorMessage.add(data.getVisitorMessage(oneObject));
			}
		}
		return visitorMessage;
	}
	
}
